package com.talreren.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.concurrent.TimeUnit;

/**
 * A {@link CountDownMsTextView} that counts down a time given in any unit and shows it between a
 * text before and a text after: as 00:00 (00:00:00 with the full hour format) when showFormatTime
 * is set, else as whole seconds.
 */
public class CountDownTextView extends CountDownMsTextView {

    private String mTextBefore = "";
    private String mTextAfter = "";
    private boolean mShowFormatTime;
    private boolean mFullHourFormat;
    private boolean mCloseKeepCountDown;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountDownText(String textBefore, String textAfter) {
        mTextBefore = textBefore;
        mTextAfter = textAfter;
    }

    public boolean getShowFormatTime() {
        return mShowFormatTime;
    }

    public void setShowFormatTime(boolean showFormatTime) {
        mShowFormatTime = showFormatTime;
    }

    public boolean isFullHourFormat() {
        return mFullHourFormat;
    }

    public void setFullHourFormat(boolean fullHourFormat) {
        mFullHourFormat = fullHourFormat;
    }

    /**
     * Whether the count goes on while the view is detached from its window; by default it stops.
     */
    public boolean getCloseKeepCountDown() {
        return mCloseKeepCountDown;
    }

    public void setCloseKeepCountDown(boolean closeKeepCountDown) {
        mCloseKeepCountDown = closeKeepCountDown;
    }

    /**
     * With the formatted time: true shows minutes and seconds only (00:00), the opposite of setFullHourFormat(true).
     */
    public void setFullMinuteFormat(boolean fullMinuteFormat) {
        mFullHourFormat = !fullMinuteFormat;
    }

    /** Counts down {@code seconds}. */
    public void startCountDown(long seconds) {
        startCountDown(seconds, TimeUnit.SECONDS);
    }

    public void stop() {
        pauseCountDown();
    }

    /** What is left to count, in milliseconds. */
    public int getCurrentCountMillis() {
        return getCurrentMilliSecond();
    }

    public void setOnCountDownFinishListener(final OnCountDownFinishListener listener) {
        addCountDownListener(new OnCountDownListener() {
            @Override
            public void onCountDown(CountDownMsTextView countDown, String remainStr, long remainMsTime,
                                    float countDownProgress, boolean numIsIncrease) {
            }

            @Override
            public void onCountDownFinish(CountDownMsTextView countDown) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public void startCountDown(long time, TimeUnit timeUnit) {
        final TextFormat timeFormat;
        if (mShowFormatTime) {
            FullFormat fullFormat = new FullFormat();
            fullFormat.setHourRequired(mFullHourFormat);
            timeFormat = fullFormat;
        } else {
            timeFormat = new SecondOnlyFormat();
        }
        setTextFormat(new TextFormat() {
            @Override
            public String parseDefaultFormat(long leftTime) {
                return mTextBefore + timeFormat.parseDefaultFormat(leftTime) + mTextAfter;
            }
        });
        int milliseconds = (int) timeUnit.toMillis(time);
        setTotalTime(milliseconds);
        setLeftTime(milliseconds);
        startCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!mCloseKeepCountDown) {
            pauseCountDown();
        }
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }
}
