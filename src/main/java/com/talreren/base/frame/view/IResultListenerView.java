package com.talreren.base.frame.view;

import android.content.Intent;

/**
 * A view (activity or fragment) that forwards its onActivityResult to one registered listener, so
 * helpers that start other screens for a result can receive it.
 */
public interface IResultListenerView extends BaseView {

    /**
     * Replaces the listener set before; null stops forwarding.
     */
    void setOnActivityResultListener(OnActivityResultListener listener);

    interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
