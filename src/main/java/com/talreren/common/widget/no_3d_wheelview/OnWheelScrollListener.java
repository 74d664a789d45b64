package com.talreren.common.widget.no_3d_wheelview;

/**
 * 滚动监听器。
 */
public interface OnWheelScrollListener {

    /**
     * 滚动开始回调
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动完成回调
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
