/*
 * Tab view that inflates layout_tab_item into itself, keeps the title and icon ids from its
 * constructors, and inflates a red dot from a ViewStub on first access. Its TextPaint is
 * configured once and handed to the title view whenever the pager scrolls.
 */
package com.talreren.lib.zaui.tablayout.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.ViewStub
import android.widget.ImageView
import com.talreren.lib.zaui.R
import com.talreren.lib.zaui.tablayout.view.RedDotView
import com.talreren.lib.zaui.tablayout.view.ScaleTextView

/**
 * Desc 带文本 title 的单项 Tab
 */
class TabItem: AbsTabItemView {
    override var textTitle: String = ""
    override var tabSelectedIcon: Int? = null
    override var tabUnselectedIcon: Int? = null
    /**
     * Public, so changes to this same instance reach the title on the next onPageScrolled.
     */
    var mPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var mViewStubRedDot:ViewStub
    private var redDotViewCache: RedDotView? = null

    // tab_layout 默认 Tab
    constructor(context: Context, title: String) : this(context, title, null, null)

    /**
     * tab_layout for bottom_navigation_view 默认 Tab
     */
    constructor(context: Context, tabSelectedIcon: Int, tabUnSelectedIcon: Int) : this(context, "", tabSelectedIcon, tabUnSelectedIcon)

    // tab_layout for bottom_navigation_view 用于动态修改 title 的 Tab
    constructor(
        context: Context,
        textTitle: String,
        tabSelectedIcon: Int?,
        tabUnselectedIcon: Int?
    ) : super(context) {
        // Inflation must come first, or the stub lookup returns null and the non-null field
        // assignment fails.
        LayoutInflater.from(context).inflate(R.layout.layout_tab_item, this)
        this.textTitle = textTitle
        this.tabSelectedIcon = tabSelectedIcon
        this.tabUnselectedIcon = tabUnselectedIcon
        mViewStubRedDot = findViewById(R.id.viewStubRedDot)
        mPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.BLACK
            isFakeBoldText = false
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * Looked up by id on every access, not cached.
     */
    override val titleView: ScaleTextView
        get() = findViewById(R.id.titleTab)

    override val iconView: ImageView?
        get() = findViewById(R.id.iv_icon)

    /**
     * Ignores position and offset and only reapplies mPaint, then forces a redraw.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float) {
        titleView.mPaint = mPaint
        titleView.invalidate()
    }

    override val redDotView: RedDotView?
        get() {
            // A ViewStub loses its parent once inflated, so this inflates only on the first call
            // and later calls return the cache; a result that is not a RedDotView stays null.
            if (mViewStubRedDot.parent!=null){
                val inflate = mViewStubRedDot.inflate()
                redDotViewCache = if (inflate is RedDotView){
                    inflate
                }else{
                    null
                }
            }
            return redDotViewCache
        }
}
