/*
 * Draws a round check mark that always measures itself to exactly SIZE_DP dp, whatever size the
 * parent offers. Whether it looks picked depends on the mode: countable reads mCheckedNum,
 * otherwise mChecked. setCountable does not invalidate, so it has to be called before the state
 * setters, which do. MediaGrid.bindMedia keeps that order.
 */
package com.talreren.album.internal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talreren.album.R;

/**
 * The round check mark of a media cell: an empty ring, or a filled disc with the pick's order
 * number (countable) or a tick.
 */
public class CheckView extends View {

    private static final int SIZE_DP = 24;

    /**
     * Pixels per dp, used for the size, the stroke width and the text size.
     */
    private final float mDensity;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private boolean mCountable;
    private boolean mChecked;
    /**
     * Integer.MIN_VALUE means not picked, matching SelectedItemCollection.UNCHECKED.
     */
    private int mCheckedNum = Integer.MIN_VALUE;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        // A 2 dp ring; the mark paint below uses the same stroke width for the tick.
        mRingPaint.setStrokeWidth(2 * mDensity);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mFillPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mMarkPaint.setColor(ContextCompat.getColor(context, R.color.white));
        mMarkPaint.setStrokeWidth(2 * mDensity);
        mMarkPaint.setTextSize(12 * mDensity);
        mMarkPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides are forced to 24 dp, for example 24 × 3.0 = 72 px on a screen of density 3.
        int size = MeasureSpec.makeMeasureSpec((int) (SIZE_DP * mDensity), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    /** true: a picked cell shows its order number ({@link #setCheckedNum}); false: a tick. */
    public void setCountable(boolean countable) {
        mCountable = countable;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    /**
     * @param checkedNum 1-based order of the pick, or Integer.MIN_VALUE when not picked
     */
    public void setCheckedNum(int checkedNum) {
        mCheckedNum = checkedNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = getWidth() / 2f;
        // The radius is inset by the stroke width so the ring stays inside the view: at 72 px, c =
        // 36 and the stroke is 6, so the radius is 30 and the stroke reaches 33.
        float radius = c - mRingPaint.getStrokeWidth();
        // Countable mode ignores mChecked, and tick mode ignores mCheckedNum.
        boolean picked = mCountable ? mCheckedNum != Integer.MIN_VALUE : mChecked;
        if (!picked) {
            canvas.drawCircle(c, c, radius, mRingPaint);
            return;
        }
        canvas.drawCircle(c, c, radius, mFillPaint);
        if (mCountable) {
            // mMarkPaint is shared by the number and the tick, so its style is set on every draw.
            mMarkPaint.setStyle(Paint.Style.FILL);
            // ascent is negative and descent positive, so subtracting half their sum centres the
            // digits vertically on c.
            float baseline = c - (mMarkPaint.descent() + mMarkPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mCheckedNum), c, baseline, mMarkPaint);
        } else {
            mMarkPaint.setStyle(Paint.Style.STROKE);
            // rewind clears the reused path without dropping its storage.
            mTick.rewind();
            // The tick's points depend on the radius: with c = 36 and radius 30 they run (21, 36)
            // → (32.25, 46) → (51, 26).
            mTick.moveTo(c - radius / 2, c);
            mTick.lineTo(c - radius / 8, c + radius / 3);
            mTick.lineTo(c + radius / 2, c - radius / 3);
            canvas.drawPath(mTick, mMarkPaint);
        }
    }
}
