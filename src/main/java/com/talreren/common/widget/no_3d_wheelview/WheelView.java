/*
 * Keeps a selected index plus a pixel offset (mScrollingOffset) instead of one scroll position.
 * Touch drags and the Scroller both feed doScroll, which shifts the offset and moves the selection
 * whenever the offset passes half an item. computeScroll reads the Scroller frame by frame, and
 * once it stops, justify animates the remaining offset back to zero. Each frame, drawing asks the
 * adapter for views, reusing them slot by slot in mItemViews, and places them in rows around the
 * centre. Adapter, size and style changes clear the cached item height so it is measured again.
 */
package com.talreren.common.widget.no_3d_wheelview;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talreren.common.widget.no_3d_wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat (no 3D effect) wheel picker. The items come from a {@link WheelViewAdapter}; the selected
 * item sits in the middle between two divider lines. Drag or fling to scroll, tap an item to
 * move to it. The wheel always comes to rest on an item.
 * <p>
 * Text colors: the selected item keeps the adapter's color, the two items next to it take
 * {@link #setSelectedRoundTextColor(int)} and the others {@link #setFontColor(int)} (the round
 * color falls back to the font color). Color setters take a color or a color resource id.
 * <p>
 * {@link OnWheelChangedListener}s are told each time the selected item changes (also while
 * scrolling, and on {@link #setCurrentItem}); changing the adapter does not notify.
 */
public class WheelView extends View {

    /**
     * Row count used only for the wanted height in onMeasure; drawing fills whatever height the
     * view actually gets.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Fallback item height when the measured item is 1 px or less, or when there are no items.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /**
     * Milliseconds used for justify, tap and animated setCurrentItem scrolls.
     */
    private static final int SCROLL_DURATION = 250;
    private static final int DEFAULT_LINE_COLOR = 0x1A000000;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem = 0;
    private boolean mCyclic = false;
    private final int mVisibleItems = DEFAULT_VISIBLE_ITEMS;

    /** Height of one item in px; 0 until measured. */
    private int mItemHeight = 0;
    /** How far (px) the items are moved down from their rest position. */
    private int mScrollingOffset = 0;

    /**
     * Null until set; while null, bindItem leaves the text color of unselected items alone.
     */
    private Integer mFontColor;
    /**
     * When null, the two neighbours fall back to mFontColor, because bindItem checks distance 1
     * first and then distance of at least 1.
     */
    private Integer mSelectedRoundColor;
    /** In sp; 0 keeps the adapter's size. */
    private int mFontSize = 0;
    /** Vertical padding of the item text in dp; -1 keeps the item's own. */
    private int mFontPadding = -1;
    private int mLineColor = DEFAULT_LINE_COLOR;
    private int mLineHeight = 1;
    /** -1: full width. */
    private int mLineWidth = -1;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Parent handed to the adapter when it makes item views (never attached). */
    private final LinearLayout mItemsParent;
    /** Item views of the last frame, reused slot by slot. */
    private final List<View> mItemViews = new ArrayList<>();

    /**
     * Runs fling, justify and item scrolls; computeScroll turns its Y position into deltas.
     */
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * Scroller Y at the previous frame; each scroll starts at 0, so this is reset to 0 with it.
     */
    private int mLastScrollY;
    /**
     * True while computeScroll must keep polling the Scroller.
     */
    private boolean mScrollerActive;
    /** The running scroll ends on an item (justify / scroll to an item), no further justify. */
    private boolean mJustifying;
    /**
     * True between the scroll-started and scroll-finished notifications, so each notification is
     * sent once per scroll.
     */
    private boolean mIsScrollingPerformed;

    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<>();

    /**
     * Any change or invalidation from the adapter resets scrolling, the cached views and the item
     * height.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemsParent = new LinearLayout(context);
        mItemsParent.setOrientation(LinearLayout.VERTICAL);
        // The decelerating interpolator shapes the startScroll moves (justify and item scrolls); a
        // fling follows the Scroller's own deceleration.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mGestureDetector = new GestureDetector(context, new GestureListener());
        // Long press is off, so a finger held still and then dragged still reaches onScroll.
        mGestureDetector.setIsLongpressEnabled(false);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(mLineColor);
    }

    // ---------------------------------------------------------------- adapter and selection

    public WheelViewAdapter getViewAdapter() {
        return mViewAdapter;
    }

    /**
     * Shows {@code viewAdapter}'s items. The selected index is kept when still valid, otherwise
     * moved to the nearest valid one, without notifying.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter is unregistered so its later changes no longer reset this wheel.
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        // Scroll state is dropped first because the offset and cached views belong to the old
        // items; this may send a scroll-finished notification.
        stopScrolling();
        mItemViews.clear();
        mItemHeight = 0;
        // Example: with 7 selected and a new adapter of 5 items, the index becomes 4 on a flat
        // wheel and 2 on a cyclic one.
        mCurrentItem = clampIndex(mCurrentItem);
        requestLayout();
        invalidate();
    }

    /**
     * Same reset as in setViewAdapter, but it leaves the observer registration as it is.
     */
    private void onDataChanged() {
        stopScrolling();
        mItemViews.clear();
        mItemHeight = 0;
        mCurrentItem = clampIndex(mCurrentItem);
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    /**
     * Index of the selected item (0 when the wheel is empty).
     */
    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Selects item {@code index}: wrapped into range on a cyclic wheel, clamped otherwise.
     *
     * @param animated scroll to it instead of jumping
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        // An empty wheel only resets the index; no listener is told.
        if (count == 0) {
            mCurrentItem = 0;
            return;
        }
        index = mCyclic ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
        // Returns early only when the wheel is already at rest on that item; if an offset is left
        // over, the wheel still re-centres.
        if (index == mCurrentItem && mScrollingOffset == 0) {
            return;
        }
        if (animated) {
            // Example on a cyclic wheel of 10 items: going from 1 to 9 is 8 steps, which is more
            // than 5, so it becomes -2 and the wheel scrolls back through 0.
            int steps = index - mCurrentItem;
            if (mCyclic) {
                // the shorter way round
                if (steps > count / 2) {
                    steps -= count;
                } else if (steps < -count / 2) {
                    steps += count;
                }
            }
            // The selection changes during the scroll, through doScroll, so listeners are told of
            // each item passed.
            scrollItems(steps, SCROLL_DURATION);
        } else {
            stopScrolling();
            // Jumps straight there: listeners get a single change from the old index to the new
            // one.
            changeCurrentItem(index);
            invalidate();
        }
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    /**
     * Cyclic wheels continue from the last item to the first one.
     */
    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    private int clampIndex(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        return mCyclic ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
    }

    /**
     * Java's % keeps the sign of the dividend, so a negative remainder is shifted up: wrap(-1, 5)
     * gives 4 and wrap(12, 5) gives 2.
     */
    private static int wrap(int index, int count) {
        int wrapped = index % count;
        return wrapped < 0 ? wrapped + count : wrapped;
    }

    private void changeCurrentItem(int index) {
        int old = mCurrentItem;
        mCurrentItem = index;
        if (old != index) {
            // Iterates over a copy, so a listener may add or remove listeners during its callback.
            for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    // ---------------------------------------------------------------- style

    /**
     * Text color of the items right above and below the selected one.
     */
    public WheelView setSelectedRoundTextColor(int color) {
        mSelectedRoundColor = resolveColor(color);
        invalidate();
        return this;
    }

    /**
     * Text color of the items that are not selected.
     */
    public WheelView setFontColor(int color) {
        mFontColor = resolveColor(color);
        invalidate();
        return this;
    }

    /**
     * Text size of the items, in sp.
     */
    public WheelView setFontSize(int sp) {
        mFontSize = sp;
        // The text size changes the item height, so the cached height is cleared and the view is
        // measured again.
        mItemHeight = 0;
        requestLayout();
        invalidate();
        return this;
    }

    /**
     * Space above and below the item text, in dp.
     */
    public WheelView setFontPadding(int dp) {
        mFontPadding = dp;
        // Padding changes the item height in the same way as setFontSize.
        mItemHeight = 0;
        requestLayout();
        invalidate();
        return this;
    }

    public WheelView setLineColor(int color) {
        mLineColor = resolveColor(color);
        mLinePaint.setColor(mLineColor);
        invalidate();
        return this;
    }

    /**
     * Thickness of the divider lines in px (0 hides them).
     */
    public WheelView setLineHeight(int px) {
        // Negative values are stored as 0, which drawLines treats as no lines.
        mLineHeight = Math.max(0, px);
        invalidate();
        return this;
    }

    /**
     * Length of the divider lines in px, centred; -1 for the full width.
     */
    public WheelView setLineWidth(int px) {
        mLineWidth = px;
        invalidate();
        return this;
    }

    /**
     * A color resource id gives its color; any other value is a color.
     */
    private int resolveColor(int value) {
        // getResourceTypeName throws NotFoundException for a value that is no resource id; the
        // catch then lets the value through as a color.
        try {
            Resources resources = getResources();
            if ("color".equals(resources.getResourceTypeName(value))) {
                return ContextCompat.getColor(getContext(), value);
            }
        } catch (Resources.NotFoundException ignored) {
            // not a resource: a color value
        }
        return value;
    }

    // ---------------------------------------------------------------- listeners

    public void addChangingListener(OnWheelChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // event.
        if (listener != null && !mChangingListeners.contains(listener)) {
            mChangingListeners.add(listener);
        }
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        if (listener != null && !mScrollingListeners.contains(listener)) {
            mScrollingListeners.add(listener);
        }
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        if (listener != null && !mClickingListeners.contains(listener)) {
            mClickingListeners.add(listener);
        }
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.remove(listener);
    }

    // ---------------------------------------------------------------- measuring and drawing

    private int getContentWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private int getItemHeight() {
        // A positive cached value is used as it is; 0 means the height must be measured again.
        if (mItemHeight > 0) {
            return mItemHeight;
        }
        return computeItemHeight(getContentWidth());
    }

    private int computeItemHeight(int contentWidth) {
        int height = 0;
        if (getItemsCount() > 0) {
            // Measures the selected item through slot 0, which also stores its view in the slot
            // cache.
            View view = bindItem(0, mCurrentItem, 0);
            if (view != null) {
                // Before the first layout the content width is 0, so the item is measured without
                // a width limit.
                int widthSpec = contentWidth > 0
                        ? MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }
        }
        // A height of 0 or 1 px counts as unmeasurable and is replaced by the default height.
        if (height <= 1) {
            height = dp2px(DEFAULT_ITEM_HEIGHT_DP);
            if (getItemsCount() == 0) {
                // don't keep the default while there is nothing to measure
                return height;
            }
        }
        mItemHeight = height;
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        // AT_MOST takes the whole offered width instead of wrapping to the items.
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            width = widthSize;
        } else {
            // With an unspecified width, the view asks for the widest item plus horizontal
            // padding.
            width = getPaddingLeft() + getPaddingRight() + measureMaxItemWidth();
        }
        width = Math.max(width, getSuggestedMinimumWidth());

        // The cache is cleared so the item height is measured at the width just chosen.
        mItemHeight = 0;
        int itemHeight = computeItemHeight(width - getPaddingLeft() - getPaddingRight());
        // Example: 40 px items, five rows and 10 px padding at top and bottom give a wanted height
        // of 220 px.
        int desired = itemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desired, heightSize);
        } else {
            height = desired;
        }
        setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
    }

    private int measureMaxItemWidth() {
        int count = getItemsCount();
        int max = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // At most the first 50 items count toward the width.
        for (int i = 0; i < count && i < 50; i++) {
            // Every item is bound into slot 0, so the adapter is offered the same cached view for
            // each one.
            View view = bindItem(0, i, 0);
            if (view != null) {
                view.measure(unspecified, unspecified);
                max = Math.max(max, view.getMeasuredWidth());
            }
        }
        return max;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change can change how the item text wraps, so only then is the height
        // cleared.
        if (w != oldw) {
            mItemHeight = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int centerY = contentTop + contentHeight / 2;
        int count = getItemsCount();
        if (count > 0) {
            int contentWidth = getContentWidth();
            // Items drawn on each side of the middle: as many as fit in half the height, plus two
            // to cover items moved in by the offset. Example: 200 px of content with 40 px items
            // gives 2 + 2 = 4, so 9 rows are tried.
            int half = contentHeight / 2 / itemHeight + 2;
            int widthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
            // Slots count only the items actually drawn, so the cache follows the drawing order,
            // not the item index.
            int slot = 0;
            canvas.save();
            // The clip keeps partly visible items out of the padding.
            canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentTop + contentHeight);
            for (int i = -half; i <= half; i++) {
                int index = mCurrentItem + i;
                if (mCyclic) {
                    // On a cyclic wheel with few items, the same index can be drawn in more than
                    // one row.
                    index = wrap(index, count);
                } else if (index < 0 || index >= count) {
                    continue;
                }
                // Row i sits i item heights from the middle row, shifted by the offset. Example:
                // centerY 100, 40 px items and offset 10 give row 1 a top of 100 - 20 + 40 + 10 =
                // 130.
                int top = centerY - itemHeight / 2 + i * itemHeight + mScrollingOffset;
                // Rows that lie wholly outside the content area are skipped and use no slot.
                if (top >= contentTop + contentHeight || top + itemHeight <= contentTop) {
                    continue;
                }
                // The absolute row distance selects the text color in bindItem.
                View view = bindItem(slot++, index, Math.abs(i));
                if (view == null) {
                    continue;
                }
                // Measured and laid out on every frame, because the view is drawn straight onto
                // the canvas without being attached.
                view.measure(widthSpec, heightSpec);
                view.layout(0, 0, contentWidth, itemHeight);
                canvas.save();
                canvas.translate(getPaddingLeft(), top);
                view.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }
        drawLines(canvas, centerY, itemHeight);
    }

    private void drawLines(Canvas canvas, int centerY, int itemHeight) {
        if (mLineHeight <= 0) {
            return;
        }
        int width = getWidth();
        // Negative values, or values wider than the view, mean the full view width (not the
        // content width).
        int lineWidth = mLineWidth < 0 || mLineWidth > width ? width : mLineWidth;
        float left = (width - lineWidth) / 2f;
        float right = left + lineWidth;
        // The lines frame the middle row, each drawn just inside its top or bottom edge.
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        canvas.drawRect(left, top, right, top + mLineHeight, mLinePaint);
        canvas.drawRect(left, bottom - mLineHeight, right, bottom, mLinePaint);
    }

    /**
     * The view of item {@code index} for drawing slot {@code slot}, styled for its distance from
     * the selected item.
     */
    private View bindItem(int slot, int index, int distance) {
        if (mViewAdapter == null) {
            return null;
        }
        // The slot's previous view is offered to the adapter for reuse, and whatever view it
        // returns takes the slot.
        View cached = slot < mItemViews.size() ? mItemViews.get(slot) : null;
        View view = mViewAdapter.getItem(index, cached, mItemsParent);
        if (view == null) {
            return null;
        }
        if (slot < mItemViews.size()) {
            mItemViews.set(slot, view);
        } else {
            // Any gap before the slot is filled with null, so that the list index always equals
            // the slot.
            while (mItemViews.size() < slot) {
                mItemViews.add(null);
            }
            mItemViews.add(view);
        }
        // Styling reaches only the first TextView found depth-first; any other text in the item
        // keeps its own style.
        TextView textView = firstTextView(view);
        if (textView != null) {
            if (mFontSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
            }
            if (mFontPadding >= 0) {
                int padding = dp2px(mFontPadding);
                textView.setPadding(textView.getPaddingLeft(), padding, textView.getPaddingRight(), padding);
            }
            // Distance 0, the selected item, gets no color here.
            if (distance == 1 && mSelectedRoundColor != null) {
                textView.setTextColor(mSelectedRoundColor);
            } else if (distance >= 1 && mFontColor != null) {
                textView.setTextColor(mFontColor);
            }
        }
        return view;
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, plus 0.5 gives 26 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---------------------------------------------------------------- scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel returns false and does not consume the gesture.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // On down the parent is asked not to intercept, so a scrolling container leaves
                // the vertical drag to the wheel; the request is released on up or cancel.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // After a release that no fling or tap handled, or after a cancel, the wheel settles
        // unless the Scroller is already running.
        if ((action == MotionEvent.ACTION_UP && !handled) || action == MotionEvent.ACTION_CANCEL) {
            if (!mScrollerActive) {
                justify();
            }
        }
        // Always consumes the event, so the rest of the gesture after down stays with this view.
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // A finger down stops any fling or settle in place and leaves the offset where it was.
            if (mScrollerActive) {
                mScroller.forceFinished(true);
                mScrollerActive = false;
                mJustifying = false;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // GestureDetector gives the distance as previous minus current, so it is negated:
            // dragging down gives a positive delta.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mLastScrollY = 0;
            mJustifying = false;
            // Flings from 0 with very wide bounds; computeScroll turns the Y into deltas, and
            // doScroll holds them at the ends of a flat wheel.
            mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            mScrollerActive = true;
            startScrolling();
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int itemHeight = getItemHeight();
            int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            int centerY = getPaddingTop() + contentHeight / 2;
            // Rows from the middle to the tap point once the offset is taken out. Example: centre
            // at 100, 40 px items, no offset and a tap at y 175 give 75 / 40 = 1.875, which rounds
            // to 2.
            int steps = Math.round((e.getY() - centerY - mScrollingOffset) / (float) itemHeight);
            int count = getItemsCount();
            int index = mCurrentItem + steps;
            if (mCyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                justify();
                return true;
            }
            // Listeners get the tapped index, already wrapped, before the scroll to it starts.
            for (OnWheelClickedListener listener : new ArrayList<>(mClickingListeners)) {
                listener.onItemClicked(WheelView.this, index);
            }
            if (steps != 0) {
                scrollItems(steps, SCROLL_DURATION);
            } else {
                justify();
            }
            return true;
        }
    }

    /**
     * Moves the items by {@code delta} px (positive: down, towards the previous items), changing
     * the selected item each time another item gets closer to the middle.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // At least 2, so that each pass of the loops below changes the offset and the loops end.
        int itemHeight = Math.max(getItemHeight(), 2);
        int offset = mScrollingOffset + delta;
        int item = mCurrentItem;
        // Example: 40 px items, offset 15 and delta 10 give 25, which is more than 20, so the
        // selection moves to the previous item and the offset becomes -15.
        while (offset > itemHeight / 2) {
            if (!mCyclic && item <= 0) {
                break;
            }
            item--;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2) {
            if (!mCyclic && item >= count - 1) {
                break;
            }
            item++;
            offset += itemHeight;
        }
        if (!mCyclic) {
            // at the ends the wheel may be pulled at most one item further
            if (item == 0 && offset > itemHeight) {
                offset = itemHeight;
                stopFlingAtEdge();
            } else if (item == count - 1 && offset < -itemHeight) {
                offset = -itemHeight;
                stopFlingAtEdge();
            }
        } else {
            item = wrap(item, count);
        }
        mScrollingOffset = offset;
        if (item != mCurrentItem) {
            changeCurrentItem(item);
        }
        invalidate();
    }

    private void stopFlingAtEdge() {
        // Only a fling is cut short; a justify or an item scroll runs to its end.
        if (mScrollerActive && !mJustifying) {
            mScroller.forceFinished(true);
        }
    }

    /**
     * Scrolls so that the item {@code steps} away from the selected one comes to the middle.
     */
    private void scrollItems(int steps, int duration) {
        int itemHeight = getItemHeight();
        // The distance brings the wanted item to the middle and also removes the current offset.
        // Example: 2 steps, 40 px items and an offset of 10 give -80 - 10 = -90 px, an upward
        // move.
        int distance = -steps * itemHeight - mScrollingOffset;
        mScroller.forceFinished(true);
        mLastScrollY = 0;
        // Marks the scroll as ending on an item, so that when it stops computeScroll only corrects
        // any remaining offset.
        mJustifying = true;
        startScrolling();
        mScroller.startScroll(0, 0, 0, distance, duration);
        mScrollerActive = true;
        postInvalidateOnAnimation();
    }

    /**
     * Brings the nearest item to rest in the middle.
     */
    private void justify() {
        // Already centred: only the finished notification is left to send.
        if (mScrollingOffset == 0) {
            finishScrolling();
            return;
        }
        mScroller.forceFinished(true);
        mLastScrollY = 0;
        mJustifying = true;
        // Scrolls by exactly the negative of the offset, which brings it to zero.
        mScroller.startScroll(0, 0, 0, -mScrollingOffset, SCROLL_DURATION);
        mScrollerActive = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!mScrollerActive) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            // The Scroller reports Y measured from the start of the scroll, so only the change
            // since the last frame is passed on.
            int delta = y - mLastScrollY;
            mLastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
        }
        if (mScroller.isFinished()) {
            mScrollerActive = false;
            // After a justify or an item scroll, any offset still left gets one more justify;
            // otherwise scrolling is reported as finished.
            if (mJustifying) {
                mJustifying = false;
                if (mScrollingOffset != 0) {
                    justify();
                } else {
                    finishScrolling();
                }
            } else {
                // When a fling ends, the wheel always settles onto an item.
                justify();
            }
        } else {
            // Asks for another animation frame, which calls computeScroll again.
            postInvalidateOnAnimation();
        }
    }

    private void startScrolling() {
        if (!mIsScrollingPerformed) {
            mIsScrollingPerformed = true;
            // Iterates over a copy, as changeCurrentItem does, so listeners may change the list.
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (mIsScrollingPerformed) {
            mIsScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(mScrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Stops any scroll and puts the selected item at rest in the middle.
     */
    private void stopScrolling() {
        mScroller.forceFinished(true);
        mScrollerActive = false;
        mJustifying = false;
        // Zeroing the offset snaps the selected item to the middle without animation.
        mScrollingOffset = 0;
        finishScrolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running scroll is stopped on detach, which also sends scroll-finished.
        if (mScrollerActive) {
            stopScrolling();
        }
    }
}
