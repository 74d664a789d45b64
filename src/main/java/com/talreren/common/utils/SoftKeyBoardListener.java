package com.talreren.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard of an activity opens and closes, from the visible height of its
 * window: a drop of more than {@link #MIN_KEYBOARD_HEIGHT_DP} dp counts as an open keyboard of
 * that height.
 */
public class SoftKeyBoardListener {

    private static final int MIN_KEYBOARD_HEIGHT_DP = 150;

    public interface OnSoftKeyBoardChangeListener {
        /**
         * @param height keyboard height in pixels
         */
        void keyBoardShow(int height);

        /**
         * @param height the height the keyboard had
         */
        void keyBoardHide(int height);
    }

    private final View mRootView;
    private final int mThreshold;
    private int mKeyboardHeight;
    private int mFullHeight;
    private int mRootHeight;
    private OnSoftKeyBoardChangeListener mListener;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onLayout();
        }
    };

    private SoftKeyBoardListener(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mThreshold = (int) (MIN_KEYBOARD_HEIGHT_DP * activity.getResources().getDisplayMetrics().density);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * Starts listening on {@code activity}'s window. Nothing happens for a null activity.
     *
     * @return the listener, to {@link #release()} it early; null for a null activity
     */
    public static SoftKeyBoardListener setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        SoftKeyBoardListener keyBoardListener = new SoftKeyBoardListener(activity);
        keyBoardListener.mListener = listener;
        return keyBoardListener;
    }

    /**
     * Stops listening.
     */
    public void release() {
        mListener = null;
        ViewTreeObserver observer = mRootView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(mLayoutListener);
        }
    }

    private void onLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mRootView.getRootView().getHeight();
        if (rootHeight <= 0) {
            return;
        }
        if (rootHeight != mRootHeight) {
            mRootHeight = rootHeight;
            mFullHeight = 0;
        }
        // The window bottom without a keyboard (it may exclude the navigation bar).
        if (mKeyboardHeight == 0) {
            mFullHeight = Math.max(mFullHeight, visible.bottom);
        }
        int full = mFullHeight > 0 ? mFullHeight : rootHeight;
        int keyboard = full - visible.bottom;
        OnSoftKeyBoardChangeListener listener = mListener;
        if (keyboard > mThreshold) {
            if (keyboard != mKeyboardHeight) {
                mKeyboardHeight = keyboard;
                if (listener != null) {
                    listener.keyBoardShow(keyboard);
                }
            }
        } else if (mKeyboardHeight != 0) {
            int height = mKeyboardHeight;
            mKeyboardHeight = 0;
            if (listener != null) {
                listener.keyBoardHide(height);
            }
        }
    }
}
