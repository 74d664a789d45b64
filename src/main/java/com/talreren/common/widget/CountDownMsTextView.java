/*
 * Shows a countdown or count-up in whole seconds, driven by messages on a Handler bound to the
 * looper of the thread that built the view. startCountDown or resetSecond posts the first
 * COUNT_DOWN message. Each COUNT_DOWN schedules the next one 300 ms later, shows the current value
 * rounded up through the optional TextFormat, notifies the listener, then recomputes the time from
 * the wall-clock time elapsed since startTiming. When counting down with one second or less left,
 * a single COUNT_DOWN_END is scheduled instead, which shows zero and reports completion. Call
 * setTotalTime before setLeftTime, because setLeftTime reads the total.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talreren.log.LogUtils;

/**
 * 毫秒倒计时TextView
 */
public class CountDownMsTextView extends AppCompatTextView implements Handler.Callback {

    /**
     * Message codes for the Handler; pauseCountDown removes pending messages of both kinds
     * together.
     */
    private final int COUNT_DOWN = 1;
    private final int COUNT_DOWN_END = 2;
    private int totalMilliSecond;  //总时长
    private int leftTimeMilliSeconds;  //保存初始剩余时间(ms)
    /**
     * This is the value shown at the next tick, because it is refreshed only after each tick has
     * shown its text.
     */
    private int currentMilliSecond;    //保存当前时间(ms)
    private TextFormat mTextFormat;    //高自定义文本格式化
    private String remainText;
    private long startTiming;
    private Handler mH;
    private int lastSeconds;

    private boolean numIsIncrease;  //（默认数字递减）
    private boolean isAutoSetText = true; //是否自动设置文字

    public CountDownMsTextView(Context context) {
        this(context, null);
    }

    public CountDownMsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownMsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mH = new Handler(this);
    }

    /**
     * 设置倒计时时长(毫秒)
     */
    public void setTotalTime(int totalMilliSecond) {
        this.totalMilliSecond = totalMilliSecond;
    }

    /**
     * 设置初始剩余时长(毫秒),如剩余3.2秒: millisecond:3200
     */
    public void setLeftTime(int millisecond) {
        this.leftTimeMilliSeconds = millisecond;
        currentMilliSecond = millisecond;
        // Rounds the total, not the argument, up to whole seconds; for example 3200 ms leaves 200
        // and gives 3 whole seconds, so the result is 4.
        int second = totalMilliSecond % 1000;
        int remainder = totalMilliSecond / 1000;
        lastSeconds = second == 0 ? remainder : remainder + 1;
    }

    /**
     * 获取当前剩余时长
     */
    public int getCurrentMilliSecond() {
        return currentMilliSecond;
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // Clears any pending tick first, so repeated calls never run two tick chains at once.
        pauseCountDown();
        // A negative time starts nothing; when counting down, zero still shows one tick and then
        // finishes straight away.
        if (currentMilliSecond >= 0) {
            startTiming = System.currentTimeMillis();
            mH.sendEmptyMessage(COUNT_DOWN);
        }
    }

    /**
     * 外部设置时间格式
     */
    public void setTextFormat(TextFormat format) {
        mTextFormat = format;
    }

    /**
     * 暂停定时器
     */
    public void pauseCountDown() {
        mH.removeCallbacksAndMessages(null);
    }

    /**
     * 释放资源
     */
    public void release() {
        pauseCountDown();
        mListener = null;
    }

    /**
     * 重新开始
     *
     * @param millisecond 毫秒
     */
    public void resetSecond(int millisecond) {
        // Unlike startCountDown, this also replaces the total and the starting value and skips the
        // negative check, so a countdown's progress starts again at 100 percent.
        pauseCountDown();
        this.totalMilliSecond = millisecond;
        this.leftTimeMilliSeconds = millisecond;
        currentMilliSecond = millisecond;
        startTiming = System.currentTimeMillis();
        mH.sendEmptyMessage(COUNT_DOWN);
    }

    /**
     * 设置数字是否自增（默认为自减）
     */
    public void setNumIsIncrease(boolean increase) {
        numIsIncrease = increase;
    }

    /**
     * 是否自动设置text
     */
    public void isAutoSetText(boolean autoSetText) {
        isAutoSetText = autoSetText;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case COUNT_DOWN:
                // When counting up this branch is never taken, so ticks continue until paused or
                // released.
                if (currentMilliSecond <= 1000 && !numIsIncrease) {//不超过1000毫秒判定为结束
                    // The end message fires after the remaining milliseconds, so 800 ms left ends
                    // 800 ms later; no further COUNT_DOWN is scheduled.
                    mH.sendEmptyMessageDelayed(COUNT_DOWN_END, currentMilliSecond);
                } else {
                    mH.sendEmptyMessageDelayed(COUNT_DOWN, 300);
                }
                // Rounds up to whole seconds, so 2001 ms shows 3 and exactly 2000 ms shows 2.
                int remainder = currentMilliSecond % 1000;
                int second = currentMilliSecond / 1000;
                second = remainder == 0 ? second : second + 1;
                LogUtils.d("countdownmstextview:" + second);
                if (second != lastSeconds) {
                    lastSeconds = second;
                }
                remainText = String.valueOf(second);
                if (mTextFormat != null) {
                    remainText = mTextFormat.parseDefaultFormat(second);
                }
                setInnerText(remainText);
                if (mListener != null) {
                    // Percentage of the total still left, or reached when counting up; 3200 of
                    // 10000 gives 32.0.
                    float countDownProgress = currentMilliSecond * 100.0F / totalMilliSecond;
                    mListener.onCountDown(this, remainText, currentMilliSecond, countDownProgress, numIsIncrease);
                }
                // Elapsed time is measured from startTiming and applied to the starting value
                // instead of being subtracted tick by tick, so late messages do not add up to
                // drift.
                int mCurrentReduceTime = (int) (System.currentTimeMillis() - startTiming);
                LogUtils.d("countdownmstextview:" + mCurrentReduceTime);
                //更新计时（ms）
                if (numIsIncrease) {
                    currentMilliSecond = leftTimeMilliSeconds + mCurrentReduceTime;
                } else {
                    currentMilliSecond = leftTimeMilliSeconds - mCurrentReduceTime;
                }
                break;
            case COUNT_DOWN_END:
                // Formatters get 0 here, which FullFormat turns into its fixed zero string.
                String zero = String.valueOf(0);
                if (mTextFormat != null) {
                    zero = mTextFormat.parseDefaultFormat(0);
                }
                setInnerText(zero);
                if (mListener != null) {
                    mListener.onCountDownFinish(this);
                }
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 格式化时间
     */
    public interface TextFormat {
        /**
         * handleMessage passes whole seconds here, not milliseconds.
         */
        String parseDefaultFormat(long leftTime);
    }

    /**
     * 倒计时回调接口（每次计时及倒计时结束时回调）
     */
    private OnCountDownListener mListener;

    public interface OnCountDownListener {
        /**
         * remainMsTime is the value before this tick's elapsed-time update.
         */
        void onCountDown(CountDownMsTextView countDown, String remainStr, long remainMsTime, float countDownProgress, boolean numIsIncrease);

        void onCountDownFinish(CountDownMsTextView countDown);
    }

    /**
     * Only one listener is held; each call replaces the previous one.
     */
    public void addCountDownListener(OnCountDownListener l) {
        mListener = l;
    }

    /**
     * 设置text
     */
    private void setInnerText(String text) {
        if (isAutoSetText) {
            setText(text);
        }
    }

    /**
     * 默认格式，时间间隔超过1小时，显示为00:00:00;
     */
    public static class FullFormat implements TextFormat {
        private boolean mHourRequired;

        /**
         * Reused across calls and cleared before each string is built.
         */
        private StringBuilder mStringBuilder = new StringBuilder();

        /**
         * 时间间隔不足1小时，是否显示为00:00:00
         * 默认为不显示00:,而只显示00:00
         */
        public void setHourRequired(boolean hourRequired) {
            mHourRequired = hourRequired;
        }

        @Override
        public String parseDefaultFormat(long leftTime) {
            if (leftTime > 0) {
                mStringBuilder.delete(0, mStringBuilder.length());
                // The input is in seconds; 3725 gives hour 1 with 125 left over, then minute 2 and
                // second 5, producing 01:02:05.
                long hour = leftTime / 3600;
                long minute;
                long second;
                // Under one hour the hour field appears only when mHourRequired is set, so 125
                // gives 02:05, or 00:02:05 with the flag.
                if (hour == 0) {
                    if (mHourRequired) {
                        mStringBuilder.append("00:");
                    }
                } else {
                    add0IfNeed(mStringBuilder, hour);
                    mStringBuilder.append(hour).append(":");
                }
                leftTime = leftTime % 3600;
                minute = leftTime / 60;
                add0IfNeed(mStringBuilder, minute);
                mStringBuilder.append(minute).append(":");
                second = leftTime % 60;
                add0IfNeed(mStringBuilder, second);
                mStringBuilder.append(second);
                return mStringBuilder.toString();
            } else {
                // Zero and negative inputs both give this fixed string.
                return mHourRequired ? "00:00:00" : "00:00";
            }
        }

        /**
         * Pads single digits so each field is at least two characters wide.
         */
        private void add0IfNeed(StringBuilder sb, long time) {
            if (time < 10) {
                sb.append(0);
            }
        }
    }

    /**
     * 只输出当前剩余时间
     */
    public static class SecondOnlyFormat implements TextFormat {
        @Override
        public String parseDefaultFormat(long leftTime) {
            // Prints the number unchanged, like the text shown when no format is set.
            return String.valueOf(leftTime);
        }
    }
}
