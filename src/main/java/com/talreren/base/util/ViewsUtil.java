package com.talreren.base.util;

import android.os.SystemClock;
import android.view.View;

/**
 * View helpers.
 */
public class ViewsUtil {

    /** Clicks on the same view closer together than this are dropped, in ms. */
    public static final long MIN_CLICK_INTERVAL = 500L;

    private ViewsUtil() {
    }

    /**
     * Sets listener as the view's click listener, dropping a click that comes within
     * {@link #MIN_CLICK_INTERVAL} ms of the last accepted click on that view. Null view does
     * nothing; null listener clears the click listener.
     */
    public static void preventRepeatedClicks(View view, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        if (listener == null) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long mLastClickTime;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;
                }
                mLastClickTime = now;
                listener.onClick(v);
            }
        });
    }
}
