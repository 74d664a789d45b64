/*
 * Reports the adapter positions that newly come into view in a RecyclerView to one listener. The
 * constructor reads the layout manager once, so it must be set before the helper is built; if it
 * is null, no scroll listener is added. Once startRecord(true) is called, each time scrolling goes
 * idle record() picks one of three strategies. Each strategy asks the layout manager for the first
 * and last positions and passes them to dealValue. dealValue reports only the positions beyond the
 * range stored from the previous call, then stores the new range.
 */
package com.talreren.lib.zaui.refresh.util;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * item可见辅助
 */
public class RecyclerViewItemVisibleHelper {

    /**
     * Receives the helper's own reused list, which is cleared on the next record, so a listener
     * that keeps the positions must copy them.
     */
    public interface OnItemVisibleListener {

        void onItemVisible(List<Integer> visiblePosList);
    }

    /**
     * Source-only marker for the setDealStrategy argument; it checks no values, and any int other
     * than ONLY_VISIBLE or COMPLETE_VISIBLE falls to the custom strategy in record().
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VisibleStrategy {
    }

    /**
     * Counts an item as soon as any part of it is on screen.
     */
    public static final int ONLY_VISIBLE = 0;
    /**
     * Counts only items that are fully on screen.
     */
    public static final int COMPLETE_VISIBLE = 1;
    /**
     * Default: counts a partly shown edge item only when at least half of it is shown, and only
     * while the range grows.
     */
    public static final int CUSTOM_REGULAR = 2;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private OnItemVisibleListener mListener;
    /**
     * Gates only the idle-scroll trigger; recordOnce records whatever this flag is.
     */
    private boolean startRecord = false;
    private int spanCount;
    /**
     * Reused for every report and handed directly to the listener.
     */
    private List<Integer> visiblePosList = new ArrayList<>();
    /**
     * The range stored by the last dealValue call; -1/-1 means nothing has been recorded since
     * creation or reset.
     */
    private int previousStart = -1, previousEnd = -1;
    private int visibleStrategy = CUSTOM_REGULAR;

    /**
     * These per-span arrays are allocated only for a staggered grid and are filled in place by the
     * find*Positions calls, one entry per span.
     */
    private int[] firstVisibleItemPositions;
    private int[] lastVisibleItemPositions;
    private int[] firstCompleteVisibleItemPositions;
    private int[] lastCompleteVisibleItemPositions;

    public RecyclerViewItemVisibleHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mLayoutManager = mRecyclerView.getLayoutManager();
        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) mLayoutManager).getSpanCount();
            firstVisibleItemPositions = new int[spanCount];
            lastVisibleItemPositions = new int[spanCount];
            firstCompleteVisibleItemPositions = new int[spanCount];
            lastCompleteVisibleItemPositions = new int[spanCount];
        }
        registerListener();
    }

    private void registerListener() {
        if (mRecyclerView == null || mLayoutManager == null) {
            return;
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Recording only on SCROLL_STATE_IDLE gives one record per settled scroll rather
                // than one per scrolled frame.
                if (startRecord && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    record();
                }
            }
        });
    }

    private void record() {
        if (visibleStrategy == ONLY_VISIBLE) {
            onlyVisibleStrategy();
        } else if (visibleStrategy == COMPLETE_VISIBLE) {
            completeVisibleStrategy();
        } else {
            customVisibleStrategy();
        }
    }

    public void startRecord(boolean start) {
        startRecord = start;
    }

    public void recordOnce() {
        // Posted to the view's queue so reset and record run together on the main thread after the
        // current work.
        mRecyclerView.post(() -> {
            reset();
            record();
        });
    }

    /**
     * Forgets the positions already reported, so the next record reports every visible one again.
     */
    public void reset() {
        previousStart = -1;
        previousEnd = -1;
    }

    public void addListener(OnItemVisibleListener listener) {
        this.mListener = listener;
    }

    public void setDealStrategy(@VisibleStrategy int strategy) {
        visibleStrategy = strategy;
    }

    /**
     * Used with the per-span "last" arrays: the largest last position across spans is the end of
     * the visible range.
     */
    private static int getMax(int[] arr) {
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] > max) {
                max = arr[i];
            }
        }
        return max;
    }

    /**
     * Used with the per-span "first" arrays: the smallest first position across spans is the start
     * of the range.
     */
    private int getMin(int[] arr) {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] < min) {
                min = arr[i];
            }
        }
        return min;
    }

    private void onlyVisibleStrategy() {
        int firstPosition = 0;
        int lastPosition = 0;
        // GridLayoutManager extends LinearLayoutManager, so it is tested first. Any other layout
        // manager type leaves both positions at 0.
        if (mLayoutManager instanceof GridLayoutManager) {
            firstPosition = ((GridLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            lastPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) mLayoutManager).findFirstVisibleItemPositions(firstVisibleItemPositions);
            ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(lastVisibleItemPositions);
            firstPosition = getMin(firstVisibleItemPositions);
            lastPosition = getMax(lastVisibleItemPositions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            firstPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            lastPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        dealValue(firstPosition, lastPosition);
    }

    private void completeVisibleStrategy() {
        int firstPosition = 0;
        int lastPosition = 0;
        if (mLayoutManager instanceof GridLayoutManager) {
            firstPosition = ((GridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
            lastPosition = ((GridLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPositions(firstCompleteVisibleItemPositions);
            ((StaggeredGridLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPositions(lastCompleteVisibleItemPositions);
            firstPosition = getMin(firstCompleteVisibleItemPositions);
            lastPosition = getMax(lastCompleteVisibleItemPositions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            firstPosition = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
            lastPosition = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
        }
        dealValue(firstPosition, lastPosition);
    }

    private void customVisibleStrategy() {
        int firstPosition = 0;
        int lastPosition = 0;
        int firstCompletePosition = 0;
        int lastCompletePosition = 0;
        if (mLayoutManager instanceof GridLayoutManager) {
            firstPosition = ((GridLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            lastPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            firstCompletePosition = ((GridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
            lastCompletePosition = ((GridLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) mLayoutManager).findFirstVisibleItemPositions(firstVisibleItemPositions);
            ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(lastVisibleItemPositions);
            ((StaggeredGridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPositions(firstCompleteVisibleItemPositions);
            ((StaggeredGridLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPositions(lastCompleteVisibleItemPositions);
            firstPosition = getMin(firstVisibleItemPositions);
            lastPosition = getMax(lastVisibleItemPositions);
            firstCompletePosition = getMin(firstCompleteVisibleItemPositions);
            lastCompletePosition = getMax(lastCompleteVisibleItemPositions);
        } else if (mLayoutManager instanceof LinearLayoutManager) {
            firstPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            lastPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
            firstCompletePosition = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
            lastCompletePosition = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
        }
        // Trimming is applied only on the side where the range grows: the bottom when scrolling
        // forward, the top when scrolling back.
        if (lastPosition > previousEnd) {
            // For example, with a list height of 1000 and a last view whose top is 900 and height
            // 300, the shown 100 is less than 150, so that item is dropped. With top 800, the
            // shown 200 is enough and it is kept.
            if (lastPosition > lastCompletePosition) {
                View view = mLayoutManager.findViewByPosition(lastPosition);
                // 判断底部超出视图部分的高度是否超过一半，超过则移除
                if (Math.abs(mRecyclerView.getHeight() - view.getTop()) < view.getHeight() / 2) {
                    lastPosition = lastCompletePosition;
                }
            }
        } else if (firstPosition < previousStart) {
            // For example, a first view with top -200 and height 300 has 200 hidden, more than
            // 150, so the range starts at the first complete item instead.
            if (firstPosition < firstCompletePosition) {
                View view = mLayoutManager.findViewByPosition(firstPosition);
                // 判断顶部超出视图部分的高度是否超过一半，超过则移除
                if (view != null && Math.abs(view.getTop()) > view.getHeight() / 2) {
                    firstPosition = firstCompletePosition;
                }
            }
        }
        // After trimming, the range may no longer grow. In that case dealValue is skipped and the
        // stored range stays as it was, unlike the other two strategies, which always store the
        // new range.
        if (lastPosition > previousEnd || firstPosition < previousStart) {
            dealValue(firstPosition, lastPosition);
        }
    }

    private void dealValue(int startPosition, int endPosition) {
        visiblePosList.clear();
        // Only one direction is reported per call: if the end grew, only the new tail is reported
        // even when the start also moved back.
        if (endPosition > previousEnd) {
            // For example, stored 0..5 and new 3..9 reports 6,7,8,9. After a reset (-1/-1), the
            // loop starts at 0, so a range of 0..4 reports 0 through 4.
            for (int i = previousEnd + 1; i <= endPosition; ++i) {
                if (valueIsValid(i)) {
                    visiblePosList.add(i);
                }
            }
        } else if (startPosition < previousStart) {
            // Walks downward, so positions are reported nearest-first. For example, stored 3..9
            // and new 1..7 reports 2, then 1.
            for (int i = previousStart - 1; i >= startPosition; --i) {
                if (valueIsValid(i)) {
                    visiblePosList.add(i);
                }
            }
        }
        if (visiblePosList.size() > 0 && mListener != null) {
            mListener.onItemVisible(visiblePosList);
        }
        // The range is stored even when nothing was reported. In the non-custom strategies, moving
        // from 0..9 to 2..7 and back to 2..9 reports 8 and 9 a second time.
        previousStart = startPosition;
        previousEnd = endPosition;
    }

    /**
     * Filters out -1, which the find methods return when nothing is found, and any position at or
     * past the current item count.
     */
    private boolean valueIsValid(int value) {
        return value >= 0 && value < mLayoutManager.getItemCount();
    }
}
