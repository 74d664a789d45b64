package com.talreren.lib.zaui.tablayout.tab

/**
 * Every callback receives the position of the tapped tab. Select, reselect and double tap are
 * reported separately.
 */
interface OnTabSelectListener {
    /**
     * 单击某个顶部 Tab
     */
    fun onTabSelect(position: Int)

    /**
     * 重复单击某个顶部 Tab
     */
    fun onTabReselect(position: Int)
    /**
     * 双击某个顶部 Tab
     */
    fun onTabDoubleTap(position: Int)
}
