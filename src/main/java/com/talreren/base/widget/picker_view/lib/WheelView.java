/*
 * A vertical picker wheel. It keeps one continuous pixel offset, mScrollOffset, where row i sits
 * at i * mItemHeight, and drawing, hit-testing and selection are all derived from that offset.
 * onTouchEvent turns drags into offset changes and, on release, starts either an OverScroller
 * fling or a snap. computeScroll advances the scroller on each frame, and when it stops, settle()
 * fixes mCurrentItem and posts the listener call. setAdapter and setCurrentItem jump without
 * animation and stop any running scroll. While mScrolling or mDragging is set, getCurrentItem
 * reads the item from the live offset instead of mCurrentItem.
 */
package com.talreren.base.widget.picker_view.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.talreren.base.widget.picker_view.adapter.ArrayWheelAdapter;
import com.talreren.base.widget.picker_view.listener.OnItemSelectedListener;

/**
 * A flat picker wheel: the items of an {@link ArrayWheelAdapter} scroll vertically and the one
 * between the two divider lines is the selected item. Drags, flings and taps on an item move it;
 * the wheel always comes to rest on an item, then the {@link OnItemSelectedListener} is told.
 */
public class WheelView extends View {

    /**
     * Rows shown at once; odd, so the selected row sits in the middle.
     */
    private static final int VISIBLE_ITEMS = 7;

    /**
     * Row height as a multiple of the text size.
     */
    private static final float LINE_SPACING = 1.8f;

    /**
     * Converted to pixels in the constructor, and the row height is derived from it.
     */
    private static final int TEXT_SIZE_SP = 18;

    private static final int COLOR_TEXT_OUT = 0xFFAAAAAA;
    private static final int COLOR_TEXT_CENTER = 0xFF222222;
    private static final int COLOR_DIVIDER = 0xFFE5E5E5;

    /**
     * Duration in milliseconds of each startScroll snap.
     */
    private static final int SNAP_DURATION = 200;

    /**
     * mPaintOuter draws rows outside the centre band, mPaintCenter draws the part inside it and
     * the label, and mPaintDivider draws the two lines.
     */
    private final TextPaint mPaintOuter = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mPaintCenter = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Drives both flings and snaps. It works in whole pixels, so the offset is rounded or
     * truncated when handed to it.
     */
    private final OverScroller mScroller;
    /**
     * Obtained lazily on the first touch event and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private ArrayWheelAdapter<?> mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private String mLabel;
    private boolean mCyclic;

    /**
     * For example, 18sp at a density of 3 with no font scaling is 54px, which gives a row height
     * of 97.2px.
     */
    private float mItemHeight;

    /**
     * Scroll position in pixels: item i is centred at i * mItemHeight. Unbounded when cyclic.
     */
    private float mScrollOffset;

    /**
     * The settled index, always within 0..count-1 (0 when empty). Only setCurrentItem and settle()
     * write it.
     */
    private int mCurrentItem;

    /**
     * mScrolling means the scroller owns the offset; mDragging means the finger does.
     * computeScroll does nothing while dragging.
     */
    private boolean mScrolling;
    private boolean mDragging;
    /**
     * mDownY is used for the touch-slop test; mLastY gives the per-move delta.
     */
    private float mDownY;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        mPaintOuter.setTextSize(textSize);
        mPaintOuter.setColor(COLOR_TEXT_OUT);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintCenter.setTextSize(textSize);
        mPaintCenter.setColor(COLOR_TEXT_CENTER);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintDivider.setColor(COLOR_DIVIDER);
        // Half a density unit but never thinner than 1px. For example, density 1.5 gives 0.75,
        // which becomes 1.
        mPaintDivider.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density * 0.5f));
        mItemHeight = textSize * LINE_SPACING;

        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Shows these items. The selected index is kept when it still exists, otherwise the last item
     * is selected. Does not notify the listener.
     */
    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        // Re-applying mCurrentItem clamps the old index to the new count. For example, index 5
        // with a new list of 3 items becomes 2, and any position in the middle of a scroll is
        // dropped.
        mAdapter = adapter;
        mScroller.forceFinished(true);
        mScrolling = false;
        setCurrentItem(mCurrentItem);
        // The measured width depends on the item texts, so a new list needs a new layout.
        requestLayout();
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * Jumps to this item, clamped to the items that exist. Does not notify the listener.
     */
    public void setCurrentItem(int index) {
        // An empty list or a negative index gives 0, and an index past the end gives the last
        // item. The index is clamped even when the wheel is cyclic.
        int count = getItemsCount();
        if (count == 0 || index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        mScroller.forceFinished(true);
        mScrolling = false;
        mCurrentItem = index;
        // The offset is an exact row multiple, so no snap is needed afterwards.
        mScrollOffset = index * mItemHeight;
        invalidate();
    }

    /**
     * The selected item; while the wheel moves, the item nearest the middle.
     */
    public int getCurrentItem() {
        if (mScrolling || mDragging) {
            return indexAt(mScrollOffset);
        }
        return mCurrentItem;
    }

    /**
     * Goes back through setCurrentItem, which stops any fling or snap and puts the offset at index
     * * mItemHeight inside the plain range.
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        setCurrentItem(getCurrentItem());
    }

    /**
     * Text drawn after the selected item, such as a unit.
     */
    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * The item centred at this scroll position.
     */
    private int indexAt(float offset) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Rounds to the nearest row. For example, with mItemHeight 100, an offset of 260 gives row
        // 3. On a cyclic wheel with 5 items, an offset of -130 rounds to -1, and ((-1 % 5) + 5) %
        // 5 gives 4.
        int index = Math.round(offset / mItemHeight);
        if (mCyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        return index;
    }

    private float clampOffset(float offset) {
        if (mCyclic) {
            return offset;
        }
        // A non-cyclic offset stays between the first and last rows. With zero or one item it is
        // pinned at 0.
        float max = Math.max(0, getItemsCount() - 1) * mItemHeight;
        return Math.max(0, Math.min(max, offset));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Seven rows plus padding. For example, 97.2 * 7 = 680.4, which rounds up to 681px.
        int desiredHeight = (int) Math.ceil(mItemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        float maxTextWidth = 0;
        // Only the first 200 items are measured, to bound the cost. Longer text further down is
        // ellipsized in drawItems instead.
        int count = Math.min(getItemsCount(), 200);
        for (int i = 0; i < count; i++) {
            maxTextWidth = Math.max(maxTextWidth, mPaintCenter.measureText(mAdapter.getItemText(i)));
        }
        if (!TextUtils.isEmpty(mLabel)) {
            // The label is counted twice: once for its place on the right and once as matching
            // space on the left, so the item text stays centred.
            maxTextWidth += mPaintCenter.measureText(mLabel) * 2;
        }
        // One row height is added as horizontal margin around the widest text.
        int desiredWidth = (int) Math.ceil(maxTextWidth + mItemHeight) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The selection band is one row high and centred in the padded height; the dividers sit on
        // its edges.
        float centerY = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2f;
        float bandTop = centerY - mItemHeight / 2;
        float bandBottom = centerY + mItemHeight / 2;

        if (getItemsCount() > 0) {
            // Rows outside the band are drawn grey, the part inside it dark, so a row crossing a
            // divider changes colour exactly at the line.
            canvas.save();
            canvas.clipRect(0, 0, width, bandTop);
            drawItems(canvas, centerY, mPaintOuter);
            canvas.restore();

            canvas.save();
            canvas.clipRect(0, bandBottom, width, height);
            drawItems(canvas, centerY, mPaintOuter);
            canvas.restore();

            canvas.save();
            canvas.clipRect(0, bandTop, width, bandBottom);
            drawItems(canvas, centerY, mPaintCenter);
            canvas.restore();

            if (!TextUtils.isEmpty(mLabel)) {
                // The label follows the text of the row nearest the middle. Text is
                // centre-aligned, so x is the label's own centre: half the item text, plus a
                // space, plus half the label to the right of the content centre.
                String centerText = mAdapter.getItemText(indexAt(mScrollOffset));
                float x = contentCenterX() + mPaintCenter.measureText(centerText) / 2
                        + mPaintCenter.measureText(" ") + mPaintCenter.measureText(mLabel) / 2;
                canvas.drawText(mLabel, x, baseline(centerY, mPaintCenter), mPaintCenter);
            }
        }

        // The dividers are drawn even when the wheel has no items.
        canvas.drawLine(getPaddingLeft(), bandTop, width - getPaddingRight(), bandTop, mPaintDivider);
        canvas.drawLine(getPaddingLeft(), bandBottom, width - getPaddingRight(), bandBottom, mPaintDivider);
    }

    private float contentCenterX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private static float baseline(float centerY, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this shifts the baseline until the middle of the glyph box lands
        // on centerY.
        return centerY - (fm.ascent + fm.descent) / 2;
    }

    private void drawItems(Canvas canvas, float centerY, TextPaint paint) {
        int count = getItemsCount();
        // position is a fractional row index. With half = 4 rows past the visible three on each
        // side, a position of 2.4 draws rows -2 to 7, and a non-cyclic wheel skips -2 and -1.
        float position = mScrollOffset / mItemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        int first = (int) Math.floor(position) - half;
        int last = (int) Math.ceil(position) + half;
        float halfHeight = getHeight() / 2f;
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        if (!TextUtils.isEmpty(mLabel)) {
            // The label space is removed on both sides, as in onMeasure.
            available -= paint.measureText(mLabel) * 2;
        }
        float x = contentCenterX();
        // The paints are shared by the three clip passes, so the alpha changed per row is restored
        // after the loop.
        int baseAlpha = paint.getAlpha();
        for (int i = first; i <= last; i++) {
            int index = i;
            if (mCyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + (i - position) * mItemHeight;
            float distance = Math.abs(y - centerY);
            // Rows fade out towards the edges.
            float fraction = Math.max(0.2f, 1f - distance / (halfHeight + mItemHeight));
            // Alpha is 1 at the centre and falls linearly with distance, never below 0.2.
            paint.setAlpha((int) (baseAlpha * fraction));
            CharSequence text = mAdapter.getItemText(index);
            // Before layout the width can be zero or negative, and then the text is drawn
            // unshortened.
            if (available > 0) {
                text = TextUtils.ellipsize(text, paint, available, TextUtils.TruncateAt.END);
            }
            canvas.drawText(text, 0, text.length(), x, baseline(y, paint), paint);
        }
        paint.setAlpha(baseAlpha);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel falls back to default handling and never creates a velocity
        // tracker.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger going down stops any fling or snap where it is.
                mScroller.forceFinished(true);
                if (mScrolling) {
                    // Catching a moving wheel continues from where it is.
                    mDragging = true;
                    mScrolling = false;
                }
                mDownY = mLastY = event.getY();
                if (getParent() != null) {
                    // This keeps a scrolling parent from taking over vertical drags on the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                // The wheel moves only after the finger has moved past the touch slop, so small
                // jitter on a tap does not scroll it.
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Moving the finger down lowers the offset, which brings earlier rows into the
                    // middle.
                    mScrollOffset = clampOffset(mScrollOffset - (y - mLastY));
                    invalidate();
                }
                mLastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (mDragging) {
                    // The velocity is in pixels per second, capped at the platform maximum fling
                    // velocity.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocity = mVelocityTracker.getYVelocity();
                    mDragging = false;
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // The velocity is negated because the offset moves opposite to the finger.
                        fling(-velocity);
                    } else {
                        // Snaps to the nearest row. While dragging, the offset was already clamped
                        // when the wheel is not cyclic.
                        snapTo(Math.round(mScrollOffset / mItemHeight) * mItemHeight);
                    }
                } else {
                    // A tap on a row above or below the middle brings that row to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Counts rows from the middle. For example, a tap 150px below the centre with
                    // mItemHeight 100 gives round(1.5) = 2 rows down.
                    int rows = Math.round((event.getY() - centerY) / mItemHeight);
                    float target = (Math.round(mScrollOffset / mItemHeight) + rows) * mItemHeight;
                    // Clamped so that a tap past the first or last row stops at that row.
                    snapTo(clampOffset(target));
                    // A tap on the middle row only straightens the wheel and is not reported as a
                    // click.
                    if (rows != 0) {
                        performClick();
                    }
                }
                recycleVelocityTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancelled gesture gets no fling; the wheel only returns to the nearest row.
                snapTo(Math.round(mScrollOffset / mItemHeight) * mItemHeight);
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(float velocity) {
        int min;
        int max;
        if (mCyclic) {
            // A cyclic wheel has no real limits, so the fling is given half the int range on each
            // side.
            min = Integer.MIN_VALUE / 2;
            max = Integer.MAX_VALUE / 2;
        } else {
            min = 0;
            // The scroller stops a non-cyclic fling between the first and last rows.
            max = (int) ((getItemsCount() - 1) * mItemHeight);
        }
        // Only y moves, so x and its bounds are all 0.
        mScroller.fling(0, (int) mScrollOffset, 0, (int) velocity, 0, 0, min, max);
        mScrolling = true;
        postInvalidateOnAnimation();
    }

    private void snapTo(float target) {
        float distance = target - mScrollOffset;
        // Already within a pixel of the row, so the wheel settles right away without an animation
        // frame.
        if (Math.abs(distance) < 1) {
            mScrollOffset = target;
            mScrolling = true;
            settle();
            return;
        }
        // Both values are rounded to whole pixels, and computeScroll corrects any remaining gap
        // when the scroll ends.
        mScroller.startScroll(0, Math.round(mScrollOffset), 0, Math.round(distance), SNAP_DURATION);
        mScrolling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Runs only while the scroller owns the offset, not while idle or while dragging.
        if (!mScrolling || mDragging) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mScrollOffset = mScroller.getCurrY();
            postInvalidateOnAnimation();
            return;
        }
        // The fling or snap has ended; line up on the nearest row, then report it.
        float target = Math.round(mScrollOffset / mItemHeight) * mItemHeight;
        // A fling stops at an arbitrary pixel, so a second short snap lines the wheel up before
        // the selection is reported.
        if (Math.abs(target - mScrollOffset) >= 1) {
            mScroller.startScroll(0, Math.round(mScrollOffset), 0, Math.round(target - mScrollOffset), SNAP_DURATION);
            postInvalidateOnAnimation();
            return;
        }
        mScrollOffset = target;
        settle();
    }

    private void settle() {
        mScrolling = false;
        // indexAt also wraps cyclic offsets. For example, with 5 items and mItemHeight 100, an
        // offset of 700 is row 7, which wraps to 2, and the offset becomes 200.
        mCurrentItem = indexAt(mScrollOffset);
        // A cyclic wheel keeps its position small, so it never runs out of range.
        mScrollOffset = mCurrentItem * mItemHeight;
        invalidate();
        // The index is captured now, so the posted call reports this settle even if the wheel
        // moves again before it runs.
        final int selected = mCurrentItem;
        if (mOnItemSelectedListener != null) {
            // Posted, so listeners that change other wheels do not run inside this draw pass.
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the listener may have been cleared between posting and
                    // running.
                    if (mOnItemSelectedListener != null) {
                        mOnItemSelectedListener.onItemSelected(selected);
                    }
                }
            });
        }
    }
}
