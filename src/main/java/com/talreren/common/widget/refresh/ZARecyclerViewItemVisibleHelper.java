package com.talreren.common.widget.refresh;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.lib.zaui.refresh.util.RecyclerViewItemVisibleHelper;

/**
 * The refresh layouts' name for {@link RecyclerViewItemVisibleHelper}: reports the list positions
 * that come into view.
 */
public class ZARecyclerViewItemVisibleHelper extends RecyclerViewItemVisibleHelper {

    public ZARecyclerViewItemVisibleHelper(RecyclerView recyclerView) {
        super(recyclerView);
    }
}
