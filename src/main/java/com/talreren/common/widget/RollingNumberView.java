/*
 * Shows a non-negative integer as a row of digit columns, one RollingNumber per digit, each
 * scrolling upward to its new digit. setValue adds or removes columns at the front, the most
 * significant side, then setDigits gives each column its target. A fresh RollingThread then steps
 * every unfinished column every 10 ms and posts redraws until all are done. onDraw asks each
 * column to draw itself at its own x offset. The view sizes itself to the column count and one
 * character height plus spacing; mCurrentValue of -1 means nothing is shown yet.
 */
package com.talreren.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.talreren.base.util.DensityUtils;
import com.talreren.common.R;

import java.util.ArrayList;
import java.util.List;

public class RollingNumberView extends View {

    /**
     * 数字之间的间隔 默认为0
     **/
    private float mVerticalSpacing;

    /**
     * 数字之间的真实间隔
     * mRealVerticalSpacing = getMeasuredHeight() - mCharHeight;
     **/
    private float mRealVerticalSpacing;

    /** 画笔 */
    private Paint mPaint;

    /** 单个字符的宽度 */
    private float mCharWidth;

    /** 单个字符的高度 */
    private float mCharHeight;

    /** 每次滚动的位移量 */
    private int mRollingUnit;

    /** 最大的ascent */
    private float mMaxAscent;

    /** 当前值 */
    private int mCurrentValue = -1;

    /** 滚动线程 */
    private RollingThread mThread;

    /** 所有数字滚动器 */
    private List<RollingNumber> mRollingNumbers;

    /**
     * 滚动线程
     * 每10毫秒触发一次
     */
    private class RollingThread extends Thread {

        /**
         * Volatile so that a cancel() from the UI thread is seen by this worker; the loop exits at
         * its next check, at most one 10 ms sleep later.
         */
        private volatile boolean mIsCanceled = false;

        public RollingThread() {
            super();
            mIsCanceled = false;
        }

        @Override
        public void run() {
            try {
                boolean stop = false;
                // Each pass steps every unfinished column by one rolling unit. Columns that are
                // finished are left alone, so they rest on their final digit.
                while (!mIsCanceled && !stop) {
                    boolean hasUnfinished = false;
                    for (RollingNumber number : mRollingNumbers) {
                        if (!number.isFinished()) {
                            hasUnfinished = true;
                            number.rollByUnit();
                        }
                    }
                    // When nothing rolls, as after a change without animation, the thread still
                    // makes one pass, posts one redraw and exits. That single redraw is how such a
                    // change reaches the screen.
                    stop = !hasUnfinished;
                    // postInvalidate is used because this runs off the UI thread; sleep can throw
                    // InterruptedException, which the catch below absorbs.
                    postInvalidate();
                    sleep(10);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void cancel() {
            mIsCanceled = true;
        }
    }

    public RollingNumberView(Context context) {
        this(context, null, 0);
    }

    public RollingNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollingNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The rolling unit is read as a pixel size with a default of 1, so each 10 ms step moves a
        // column 1 px; vertical spacing defaults to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RollingNumberView);
        int textSize = typedArray.getDimensionPixelSize(R.styleable.RollingNumberView_rollingNumber_textSize,
                DensityUtils.sp2px(context, 8));
        int textColor = typedArray.getColor(R.styleable.RollingNumberView_rollingNumber_textColor, Color.BLACK);
        int rollingUnit = typedArray.getDimensionPixelSize(R.styleable.RollingNumberView_rollingNumber_rollingUnit,
                1);
        float verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.RollingNumberView_rollingNumber_verticalSpacing,
                0);
        typedArray.recycle();

        mRollingUnit = rollingUnit;
        mVerticalSpacing = verticalSpacing;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        mPaint.setTypeface(Typeface.MONOSPACE);
        // With the monospace typeface, dw + mw works out to measureText("00") - measureText("0").
        // That is the advance one more digit adds, including any gap between glyphs.
        float dw = mPaint.measureText("0");
        float mw = mPaint.measureText("00") - 2 * dw;
        mCharWidth = dw + mw;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Height spans font top to bottom, and mMaxAscent = -top is what RollingNumber adds to its
        // y so that a glyph's top sits at that y.
        mCharHeight = fontMetrics.bottom - fontMetrics.top;
        mMaxAscent = -fontMetrics.top;

        mRollingNumbers = new ArrayList<>();
    }

    public void setTextColor(int textColor) {
        mPaint.setColor(textColor);
    }

    public void setTextSize(int textSize) {
        mPaint.setTextSize(textSize);

        float dw = mPaint.measureText("0");
        float mw = mPaint.measureText("00") - 2 * dw;
        mCharWidth = dw + mw;
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mCharHeight = fontMetrics.bottom - fontMetrics.top;
        mMaxAscent = -fontMetrics.top;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width depends on the column count, which is why setValue calls requestLayout when digits
        // are added or removed. For example, 3 columns of 10.2 px give round(31.1) = 31, plus
        // padding.
        int width = Math.round(mCharWidth * mRollingNumbers.size() + 0.5f) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mCharHeight + mVerticalSpacing + getPaddingTop() + getPaddingBottom());
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // This includes the top and bottom padding. Columns created later are given this value as
        // their spacing.
        mRealVerticalSpacing = getMeasuredHeight() - mCharHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (RollingNumber number : mRollingNumbers) {
            number.draw(canvas, mPaint, mCharWidth, mMaxAscent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRolling();
        // Clearing the columns and resetting mCurrentValue to -1 means the next setValue rebuilds
        // every column from scratch.
        if (mRollingNumbers != null) {
            mRollingNumbers.clear();
        }
        mCurrentValue = -1;
    }

    public void setValue(int value) {
        // Negative values hide the view instead of being drawn; others always animate.
        if (value < 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setValue(value, true);
        }
    }

    /**
     * 设置值
     *
     * @param value         值
     * @param withRollAnime 是否使用滚动的方式变化数字
     */
    public void setValue(int value, boolean withRollAnime) {
        // Negative values and repeats are ignored, so setting the same value twice does not
        // restart the animation.
        if (value < 0 || value == mCurrentValue) {
            return;
        }

        String currentValueStr = String.valueOf(value);
        int newLen = currentValueStr.length();
        // oldLen stays 0 when nothing is shown yet, so every digit gets a new column.
        int oldLen = 0;
        if (mCurrentValue >= 0) {
            String oldValueStr = String.valueOf(mCurrentValue);
            oldLen = oldValueStr.length();
        }
        mCurrentValue = value;

        // New columns go in at index 0 and start on digit 0. For 99 to 100, one column is added;
        // it rolls 0 to 1. The two old 9s each roll once, 9 to 0, because their left neighbour
        // rolls.
        if (newLen > oldLen) {
            for (int i = oldLen; i < newLen; i++) {
                RollingNumber rollingNumber = new RollingNumber(mRealVerticalSpacing, mCharHeight, mRollingUnit);
                mRollingNumbers.add(0, rollingNumber);
            }
            setDigits(currentValueStr, withRollAnime);
            cancelRolling();
            requestLayout();
            startRolling();
        } else if (newLen == oldLen) {
            setDigits(currentValueStr, withRollAnime);
            cancelRolling();
            startRolling();
        } else {
            // Columns are dropped from the front. For 100 to 99, the first column is removed and
            // the remaining two, both on 0, each roll 9 turns up to 9.
            while (mRollingNumbers.size() > newLen) {
                mRollingNumbers.remove(0);
            }
            setDigits(currentValueStr, withRollAnime);
            cancelRolling();
            requestLayout();
            startRolling();
        }

    }

    /**
     * Digits are assigned from left to right, so willRoll carries whether the column to the left
     * will roll. A lower target wraps past 9: for 7 to 2, the column rolls 10 - 5 = 5 turns.
     */
    private void setDigits(String digits, boolean withRollingAnim) {
        int len = digits.length();
        boolean willRoll = false;

        for (int i = 0; i < len; i++) {
            if (i < mRollingNumbers.size()) {
                RollingNumber number = mRollingNumbers.get(i);
                number.setDigitIndex(i);
                char ch = digits.charAt(i);
                // If the left neighbour rolls and this digit stays the same, the column makes a
                // full 10-turn loop instead of staying still. For example, 15 to 25 loops the 5.
                number.setTargetNumber(ch - '0', withRollingAnim, willRoll && withRollingAnim);
                willRoll = number.willRoll();
            }
        }
    }

    private void cancelRolling() {
        // A cancelled thread is only flagged; it is dropped from mThread at once, so startRolling
        // can run a new one while the old one finishes its last pass.
        if (mThread != null && mThread.getState() != Thread.State.TERMINATED) {
            mThread.cancel();
            mThread = null;
        }
    }

    private void startRolling() {
        mThread = new RollingThread();
        mThread.start();
    }

}
