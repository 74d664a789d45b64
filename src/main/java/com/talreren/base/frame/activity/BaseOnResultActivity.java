package com.talreren.base.frame.activity;

import android.content.Intent;

import com.talreren.base.frame.view.IResultListenerView;

/**
 * Title activity that forwards every activity result to the listener last registered with
 * {@link #setOnActivityResultListener}, after its own handling.
 */
public abstract class BaseOnResultActivity extends BaseTitleActivity implements IResultListenerView {

    private OnActivityResultListener mOnActivityResultListener;

    @Override
    public void setOnActivityResultListener(OnActivityResultListener listener) {
        mOnActivityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mOnActivityResultListener != null) {
            mOnActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
