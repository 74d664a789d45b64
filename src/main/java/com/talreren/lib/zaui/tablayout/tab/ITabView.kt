package com.talreren.lib.zaui.tablayout.tab

/**
 * 顶部 Tab 可单独设置标题、选中和未选中态的图标的接口
 */
interface ITabView {

    /**
     * 选中状态时 Tab 图标
     */
    var tabSelectedIcon: Int?

    /**
     * 未选中状态时 Tab 图标
     */
    var tabUnselectedIcon: Int?

    /**
     * 单个 Tab 文本
     */
    var textTitle:String
}
