/*
 * Classifies how far a RecyclerView list is from its top and acts on that. onScroll reads visible
 * positions from a linear or two-column staggered layout manager, stores one of the three
 * SCROLL_STATE values in scrollState and reports it through onScrollChanged. callback then acts on
 * the stored state by calling onRefresh or a scroll-to-top method; after a scroll-to-top it posts
 * another onScroll to re-evaluate once the list has moved. release clears the callback and
 * references so nothing fires afterwards.
 */
package com.talreren.common.utils;

import android.view.View;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talreren.base.widget.recyclerview.xrecylerview.ArrowRefreshHeader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclerViewScrollHelper {

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Reused buffers for the staggered grid queries, two entries each, one per column; onScroll
     * reads exactly indices 0 and 1.
     */
    private int[] firstCompletelyVisibleItemPositions;
    private int[] firstVisibleItemPositions;
    private int[] lastVisibleItemPositions;
    private CallBack callBack;
    /**
     * 最后一次的滚动状态
     */
    private int scrollState;

    public static final int STATE_REFRESH = 0;//刷新
    public static final int STATE_QUICK_SCROLL_TOP = 1;//快速回到顶部
    public static final int STATE_SCROLL_TOP = 2;//慢慢回到顶部

    @IntDef({STATE_REFRESH, STATE_QUICK_SCROLL_TOP, STATE_SCROLL_TOP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SCROLL_STATE {}

    public RecyclerViewScrollHelper(RecyclerView recyclerView) {
        // Takes the layout manager the view has at construction time; a manager set on the view
        // later is not seen.
        this.layoutManager = recyclerView.getLayoutManager();
        this.recyclerView = recyclerView;
        init();
    }

    public RecyclerViewScrollHelper(RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        init();
    }

    private void init() {
        firstCompletelyVisibleItemPositions = new int[2];
        firstVisibleItemPositions = new int[2];
        lastVisibleItemPositions = new int[2];
    }

    /**
     * 根据滚动状态计算并记录滚动状态
     */
    public void onScroll() {
        int firstCompletelyVisibleItemPosition;
        // The smaller value across both columns is the topmost fully visible item of the grid.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(firstCompletelyVisibleItemPositions);
            firstCompletelyVisibleItemPosition = firstCompletelyVisibleItemPositions[0] < firstCompletelyVisibleItemPositions[1] ? firstCompletelyVisibleItemPositions[0] : firstCompletelyVisibleItemPositions[1];//取两列中的最小值
            //最小位置为1且第0项是刷新头时，视为已在顶部
            if (firstCompletelyVisibleItemPosition == 1) {
                // findViewByPosition returns null when item 0 is not laid out, and in that case
                // position 1 does not count as the top.
                View headView = layoutManager.findViewByPosition(0);
                if (headView != null && headView instanceof ArrowRefreshHeader) {
                    firstCompletelyVisibleItemPosition -= 1;
                }
            }
        } else {
            // Any manager that is not staggered is cast to LinearLayoutManager, so it must be a
            // LinearLayoutManager or a subclass such as GridLayoutManager.
            firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }

        // onScrollChanged fires on every call, even when the state has not changed.
        if (firstCompletelyVisibleItemPosition == 0) {
            scrollState = STATE_REFRESH;
            if (callBack != null) {
                callBack.onScrollChanged(scrollState);
            }
        } else {
            boolean isLarge = false;//是否离顶部较近，可慢慢回到顶部
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstVisibleItemPositions);
                int minValue = firstVisibleItemPositions[0] < firstVisibleItemPositions[1] ? firstVisibleItemPositions[0] : firstVisibleItemPositions[1];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastVisibleItemPositions);
                int maxValue = lastVisibleItemPositions[0] > lastVisibleItemPositions[1] ? lastVisibleItemPositions[0] : lastVisibleItemPositions[1];
                // Grid: near the top when the first visible item is past 0 and the last is below
                // 20. Positions 2 to 15 give STATE_SCROLL_TOP, and 2 to 25 give
                // STATE_QUICK_SCROLL_TOP.
                if (minValue > 0 && maxValue < 20) isLarge = true;
            } else {
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                // List: near the top only when the first visible item is at least 3 and the last
                // is under 10. Positions 4 to 8 scroll slowly, while 12 to 18 and also 1 to 5 fall
                // to a quick scroll.
                if (firstVisibleItemPosition >= 3 && lastVisibleItemPosition < 10) {
                    isLarge = true;
                }
            }

            if (isLarge) {
                scrollState = STATE_SCROLL_TOP;
                if (callBack != null) {
                    callBack.onScrollChanged(scrollState);
                }
            } else {
                scrollState = STATE_QUICK_SCROLL_TOP;
                if (callBack != null) {
                    callBack.onScrollChanged(scrollState);
                }
            }
        }
    }

    /**
     * 根据当前滚动状态回调接口函数
     */
    public void callback() {
        // Acts on the state from the last onScroll, so onScroll should run first; before that,
        // scrollState is 0, which is STATE_REFRESH.
        if (callBack == null) return;
        switch (scrollState) {
            case STATE_REFRESH:
                callBack.onRefresh();
                break;
            case STATE_QUICK_SCROLL_TOP:
                callBack.onQuickScrollToTop();
                // Posting runs onScroll later on the view's thread, so the state reflects the list
                // after the callback has acted. The layoutManager check makes the posted task do
                // nothing if release ran in between.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutManager != null) onScroll();
                    }
                });
                break;
            case STATE_SCROLL_TOP:
                callBack.onScrollToTop();
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (layoutManager != null) onScroll();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 要在activity的onDestroy中调用,避免页面销毁却还是回调了onRefresh方法
     */
    public void release() {
        // After this, callback() returns at once and re-checks that were already posted skip
        // onScroll.
        callBack = null;
        recyclerView = null;
        layoutManager = null;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public int getScrollState() {
        return scrollState;
    }

    public interface CallBack {
        /**
         * @param scrollState onScrollChanged方法获取的状态
         */
        void onScrollChanged(@SCROLL_STATE int scrollState);

        /**
         * 刷新
         */
        void onRefresh();

        /**
         * 快速回到顶部
         */
        void onQuickScrollToTop();

        /**
         * 缓慢回到顶部
         */
        void onScrollToTop();
    }


}
