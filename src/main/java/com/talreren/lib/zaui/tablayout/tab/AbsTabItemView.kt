/*
 * Base for one tab view: a ConstraintLayout that exposes its title, its optional icon and its
 * optional red dot views, and that receives pager scroll callbacks.
 */
package com.talreren.lib.zaui.tablayout.tab

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talreren.lib.zaui.tablayout.view.RedDotView

/**
 * Desc 多 Tab 容器基类
 */
abstract class AbsTabItemView(context: Context) : ConstraintLayout(context), ITabView {

    abstract val titleView: TextView

    abstract val iconView: ImageView?

    abstract fun onPageScrolled(position: Int, positionOffset: Float)

    abstract val redDotView:RedDotView?
}
