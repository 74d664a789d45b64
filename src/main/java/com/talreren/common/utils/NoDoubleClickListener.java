/*
 * Lets onNoDoubleClick run only when more than MIN_CLICK_DELAY_TIME milliseconds have passed since
 * the last accepted click.
 */
package com.talreren.common.utils;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener{

    //两次点击时间间隔，单位milliseconds
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {

        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict, so a click exactly 1000 ms later is ignored. Ignored clicks do
        // not reset the timer, and the initial 0 lets the first click through.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(view);
        }
    }

    /** 响应点击事件 */
    protected abstract void onNoDoubleClick(View v);
}
