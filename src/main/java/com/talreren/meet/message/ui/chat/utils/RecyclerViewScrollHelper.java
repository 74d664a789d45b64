/*
 * Scrolls a RecyclerView so that a given adapter position ends up at the top of the list, either
 * smoothly or at once. A target that is already visible is moved up by its child's top offset, and
 * a target above the first visible item is scrolled into view directly. A target below the last
 * visible item takes two steps: the first scroll brings it into view, and the scroll listener then
 * aligns its top. mPosition and mIsMoving carry the target and the pending second step from
 * startMove to that listener, and release detaches it.
 */
package com.talreren.meet.message.ui.chat.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talreren.log.LogUtils;

public class RecyclerViewScrollHelper {
    public static final String TAG = "ScrollHelper";
    private RecyclerView mRecyclerView;
    private boolean mIsMoving = false;
    private int mPosition = 0;
    private RecyclerScrollListener mRecyclerScrollListener;
    LinearLayoutManager mLinearLayoutManager;

    public RecyclerViewScrollHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerScrollListener = new RecyclerScrollListener();
        mRecyclerView.addOnScrollListener(mRecyclerScrollListener);
        // The layout manager must already be set, and must be a LinearLayoutManager, when the
        // helper is built, because the cast happens only here.
        mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    }

    public void startMove(int position, boolean smooth) {
        if (position < 0) {
            LogUtils.i(TAG, "position is invalidate");
            return;
        }

        mPosition = position;
        // Stopping any running scroll first keeps a fling from moving the list after the visible
        // range is read below.
        mRecyclerView.stopScroll();
        if (smooth) {
            smoothMoveToPosition(position);
        } else {
            moveToPosition(position);
        }
    }

    private void smoothMoveToPosition(int position) {
        int firstChildPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastChildPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstChildPosition) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastChildPosition) {
            // The child index is the offset from the first visible item: with items 10 to 15 on
            // screen, target 13 is child 3, and scrolling by its top, say 240 px, lifts it to the
            // top edge.
            View v = mRecyclerView.getChildAt(position - firstChildPosition);
            int top = v.getTop();
            mRecyclerView.smoothScrollBy(0, top);
        } else {
            mRecyclerView.smoothScrollToPosition(position);
            // Scrolling down stops once the target is visible at the bottom edge, so this flag
            // asks the listener for a second scroll that moves it to the top.
            mIsMoving = true;
        }
    }

    private void moveToPosition(int position) {
        int firstChildPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastChildPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstChildPosition) {
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastChildPosition) {
            View v = mRecyclerView.getChildAt(position - firstChildPosition);
            int top = v.getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(position);
            mIsMoving = true;
        }
    }

    public void release() {
        mRecyclerView.removeOnScrollListener(mRecyclerScrollListener);
        mRecyclerScrollListener = null;
    }

    class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (mIsMoving && newState == RecyclerView.SCROLL_STATE_IDLE) {
                mIsMoving = false;
                int n = mPosition - mLinearLayoutManager.findFirstVisibleItemPosition();
                // The range check skips alignment when the target is still not among the laid-out
                // children.
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    View v = mRecyclerView.getChildAt(n);
                    int top = v.getTop();
                    mRecyclerView.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The instant scrollToPosition path never leaves the idle state, so this check while
            // idle finishes its alignment, while smooth scrolls are skipped here because they are
            // still settling.
            if (mIsMoving && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                mIsMoving = false;
                int n = mPosition - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    View v = mRecyclerView.getChildAt(n);
                    int top = v.getTop();
                    mRecyclerView.scrollBy(0, top);
                }
            }
        }
    }
}
