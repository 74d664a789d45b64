package com.talreren.common.widget.no_3d_wheelview;

/**
 * 滚轮选择，数据改变监听器。
 */
public interface OnWheelChangedListener {
    /**
     * 监听滚动改变事件
     *
     * wheel     选择轮
     * oldValue  旧的选择索引
     * newValue  新的选择索引
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
