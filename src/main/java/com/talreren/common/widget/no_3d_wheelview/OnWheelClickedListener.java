package com.talreren.common.widget.no_3d_wheelview;

/**
 * 滚轮被点击监听器
 */
public interface OnWheelClickedListener {

    /**
     * 点击监听滚轮事件
     * @param wheel   滚轮
     * @param itemIndex  节点索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
