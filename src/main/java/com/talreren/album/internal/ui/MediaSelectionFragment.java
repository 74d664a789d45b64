package com.talreren.album.internal.ui;

import androidx.fragment.app.Fragment;

import com.talreren.album.internal.model.SelectedItemCollection;

/**
 * A page of media to pick from; its host provides the picks so far.
 */
public class MediaSelectionFragment extends Fragment {

    public interface SelectionProvider {
        SelectedItemCollection provideSelectedItemCollection();
    }
}
