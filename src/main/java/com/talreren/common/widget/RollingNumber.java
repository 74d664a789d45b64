package com.talreren.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One digit column of RollingNumberView. It only ever steps upward, wrapping from 9 to 0. It draws
 * the current digit with the next digit one slot below it.
 */
public class RollingNumber {

    /** 当前值 */
    private int mCurrentNumber;

    /** 当前值字符串表示形式 */
    private String mCurrentNumberStr;

    /** 下一次滚动到的值字符串表示形式 */
    private String mNextNumberStr;

    /** 这个滚动器显示在字符串中的index */
    private int mDigitIndex;

    /** 数字之间的间隔 */
    private float mVerticalSpacing;

    /** 字符的高 */
    private float mCharHeight;

    /** 每次滚动的位移量 */
    private int mRollingUnit;

    /** 目标数字滚动的圈数 */
    private int mTargetRollTimes;

    /** 当前已经滚动的圈数 */
    private int mRolledTimes;

    /** 当前已经滚动总共的位移量 */
    private int mRolledOffset;

    public RollingNumber(float verticalSpacing, float charHeight, int rollingUnit) {
        mVerticalSpacing = verticalSpacing;
        mCharHeight = charHeight;
        this.mRollingUnit = rollingUnit;
    }

    public void setDigitIndex(int index) {
        mDigitIndex = index;
    }

    /**
     * 设置目标数字
     *
     * @param target       目标数字
     * @param withRolling  是否带滚动
     * @param afterRolling 是否已经为滚动数字字符
     */
    public void setTargetNumber(int target, boolean withRolling, boolean afterRolling) {
        if (withRolling) {
            prepareRolling(target, afterRolling);
        } else {
            withoutRolling(target);
        }
    }

    public boolean willRoll() {
        return mTargetRollTimes > 0;
    }

    public boolean isFinished() {
        return mRolledTimes == mTargetRollTimes;
    }

    /** 模拟数字瀑布滚动 */
    public void rollByUnit() {
        mRolledOffset += mRollingUnit;
        // A step completes once the offset passes half the spacing plus the glyph height, i.e.
        // once the current glyph has left the top. With spacing 10, height 20 and unit 1, that
        // takes 25 calls.
        if ((mVerticalSpacing / 2 + mCharHeight - mRolledOffset) <= 0) {
            // 数字滚动一圈 继续滚动下一圈
            mRolledOffset = 0;
            mRolledTimes++;
            updateNumber(mCurrentNumber + 1);
        }
    }

    /**
     * Draw the rolling digit with an offset relative to the standard ascent position.
     *
     * @param canvas    the canvas on which the text will be drawn
     * @param paint     the Paint object used for drawing text
     * @param charWidth the width of a single character
     * @param ascent    the y position of the ascent line, from which we calculate the actual drawing position
     */
    public void draw(Canvas canvas, Paint paint, float charWidth, float ascent) {
        float x = charWidth * mDigitIndex;
        // This is the top of the current glyph; the next glyph sits one slot (height plus spacing)
        // lower. Each glyph is skipped when it lies wholly outside the canvas.
        float base = mVerticalSpacing / 2 - mRolledOffset;
        if (base + mCharHeight > 0) {
            canvas.drawText(mCurrentNumberStr, x, base + ascent, paint);
        }
        base += (mVerticalSpacing + mCharHeight);
        if (base < canvas.getHeight()) {
            canvas.drawText(mNextNumberStr, x, base + ascent, paint);
        }
    }

    /**
     * 准备滚动
     *
     * @param target       目标数字
     * @param afterRolling 是否已经为滚动数字字符
     */
    private void prepareRolling(int target, boolean afterRolling) {
        if (target > mCurrentNumber) {
            mTargetRollTimes = target - mCurrentNumber;
        } else if (!afterRolling && target == mCurrentNumber) {
            mTargetRollTimes = 0;
        } else {
            // Always counts forward through the wrap: from 7 to 2 is 10 - 5 = 5 steps (8, 9, 0, 1,
            // 2). An equal target after a rolling neighbour gives a full 10-step turn.
            mTargetRollTimes = 10 - Math.abs(mCurrentNumber - target);
        }
        mRolledTimes = 0;
        // Only refreshes the strings. mRolledOffset is kept, so a digit already mid-step continues
        // from there.
        updateNumber(mCurrentNumber);
    }

    private void withoutRolling(int target) {
        updateNumber(target);
        mTargetRollTimes = 0;
        mRolledTimes = 0;
        mRolledOffset = 0;
    }

    private void updateNumber(int number) {
        mCurrentNumber = ifLargerThan9(number);
        mCurrentNumberStr = String.valueOf(mCurrentNumber);
        mNextNumberStr = String.valueOf(ifLargerThan9(mCurrentNumber + 1));
    }

    /**
     * Input here is at most 10, so only 10 wraps to 0; a 9 therefore shows "0" as its next digit.
     */
    private int ifLargerThan9(int number) {
        return number > 9 ? 0 : number;
    }

}
