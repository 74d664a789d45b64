/*
 * A horizontally scrolling tab strip that follows a ViewPager. setViewPager registers this view as
 * the page-change listener and fills its single LinearLayout child with the given tab views. After
 * that, page callbacks drive everything: onPageScrolled stores position and offset, scrolls the
 * strip so the current tab sits near the middle, optionally interpolates title size and color, and
 * invalidates so onDraw recomputes and paints the indicator through the pluggable
 * IndicatorInterface. onPageSelected applies the selected style in one step when gradual scaling
 * is off. Styling comes from XML attributes read in init before the line indicator and its
 * gradient drawable are built, and red dots are handled by TabItemController.
 */
package com.talreren.lib.zaui.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.ViewPager
import com.talreren.lib.zaui.R
import com.talreren.lib.zaui.tablayout.ext.dp2px
import com.talreren.lib.zaui.tablayout.ext.sp2px
import com.talreren.lib.zaui.tablayout.indicator.IndicatorInterface
import com.talreren.lib.zaui.tablayout.indicator.LineIndicator
import com.talreren.lib.zaui.tablayout.interf.ZClickListener
import com.talreren.lib.zaui.tablayout.tab.AbsTabItemView
import com.talreren.lib.zaui.tablayout.tab.OnTabSelectListener
import com.talreren.lib.zaui.tablayout.tab.TabItem
import com.talreren.lib.zaui.tablayout.tab.TabItemController
import com.talreren.lib.zaui.tablayout.utils.ZLogUtil
import com.talreren.lib.zaui.tablayout.view.RedDotView
import com.talreren.lib.zaui.tablayout.view.ScaleTextView
import kotlin.annotation.AnnotationRetention

/**
 * Raw integer values for the attributes and setters below; the code compares plain numbers, so
 * mode == 1 is MODE_FIXED, colorOrientation 1 is TOP_BOTTOM, and textBold 0, 1, 2 follow the
 * TEXT_BOLD constants.
 */
const val MODE_SCROLLABLE = 0
const val MODE_FIXED = 1
const val LEFT_RIGHT = 0
const val TOP_BOTTOM = 1
const val STYLE_LINE = 0
const val STYLE_BLOCK = 1
const val changeFactor=0.5f
const val TEXT_BOLD_NONE=0
const val TEXT_BOLD_WHEN_SELECT=1
const val TEXT_BOLD_BOTH=2

/**
 * Extends HorizontalScrollView so the tab row can be wider than the screen, and is itself the
 * ViewPager's page-change listener.
 */
class ZTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {
    /**
     * Assigned only in setViewPager, which is also the only path that creates tabs, so tab click
     * handlers find it set.
     */
    private lateinit var mViewPager: ViewPager
    private var mListener: OnTabSelectListener? = null

    /** 下划线  */
    private lateinit var mIndicatorDrawable: GradientDrawable

    /**
     * Equals mTabItemList.size after setViewPager and bounds every per-tab loop.
     */
    var mTabCount: Int = 0
    /** 当前Tab */
    private var mCurrentTabPosition: Int = 0
    /** 当前Tab偏移量  */
    private var mCurrentPositionOffset: Float = 0f
    /**
     * Last x passed to scrollTo; it lets scrollToCurrentTab skip repeated scrolls to the same
     * position.
     */
    private var mLastScrollX: Int = 0
    /**
     * Page last reported by onPageSelected, used by the style setters to restyle. It differs from
     * mCurrentTabPosition, which is the left page of an ongoing scroll.
     */
    private var mPosition: Int = 0
    /** 标志点击事件触发滚动*/
    private var mSnapOnTabClick: Boolean = false
    /** TabContainer */
    lateinit var mTabsContainer: LinearLayout
    /** TabItem  */
    var mTabItemList = ArrayList<AbsTabItemView>()
    /** Indicator矩形  */
    private var mIndicatorRect: Rect = Rect()
    /**
     * Stays 0 when the view is built without attributes, but defaults to 1 when read from XML; in
     * mode 1 the tabs split the width by weight.
     */
    @Mode var mode: Int = 0
    private var mTabWidth: Int = 0 // 默认无
    @IndicatorStyle var indicatorStyle: Int = 0 // 默认类型
    private var zTabPaddingLeft: Int = 0
    private var zTabPaddingRight: Int = 0
    private var zIndicatorEqualTitle = true
    private var zIndicatorScrollScale: Boolean = false
    private var zIndicatorWidth: Int = 0
    private var zIndicatorHeight: Int = 0
    private var zIndicatorMarginLeft: Int = 0
    private var zIndicatorMarginTop: Int = 0
    private var zIndicatorMarginRight: Int = 0
    private var zIndicatorMarginBottom: Int = 0
    private var zIndicatorCornerRadius: Int = 0
    @ColorOrientation var colorOrientation: Int = 0
    private var zRedDotFixed: Boolean = true
    private var zIndicatorStartColor: Int = Color.BLACK
    private var zIndicatorEndColor: Int = Color.BLACK
    private var zTitleScaleGradually: Boolean = false
    var zUnSelectedTextSize: Float = sp2px(14f).toFloat()
    private var zSelectedTextSize: Float = sp2px(18f).toFloat()
    private var zUnSelectedTextColor: Int = Color.BLACK
    private var zSelectedTextColor: Int = Color.RED
    /**
     * 0 never bold, 1 bold only when selected, 2 always bold; other values leave the paint's bold
     * flag unchanged in updateTabs.
     */
    @TextBold var textBold = 0
    /**
     * Built with this during construction, before the init block runs.
     */
    private val tabItemController = TabItemController(this)

    /** 字体画笔 */
    private val mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val redDotTextPaint = TextPaint()

    /** Indicator Config */
    private var mIndicatorInterface: IndicatorInterface? = null
    /**
     * Publicly readable, assigned only by buildLineIndicatorConfig during init.
     */
    lateinit var lineIndicatorBuilder: LineIndicator.Builder
        private set

    /**
     * Must run after initAttrs because it reads the attribute colors, and before any draw because
     * onDraw uses the lateinit drawable; any value other than 1 gives a LEFT_RIGHT gradient.
     */
    private fun initIndicatorColor() {
        mIndicatorDrawable = when (colorOrientation) {
            1 -> GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(zIndicatorStartColor, zIndicatorEndColor))
            0 -> GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(zIndicatorStartColor, zIndicatorEndColor))
            else -> GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(zIndicatorStartColor, zIndicatorEndColor))
        }
    }

    /**
     * Order matters: attributes are read first, because both the indicator builder and the
     * gradient drawable copy those fields.
     */
    init {
        initAttrs(attrs)
        mIndicatorInterface = buildLineIndicatorConfig().build()
        initIndicatorColor()
        setHorizontalScrollBarEnabled(false)
        // Stretches the container to at least the view width, which mode 1 weights need in order
        // to share the full width.
        setFillViewport(true)
        // onDraw paints the indicator, so drawing must stay enabled for this container.
        setWillNotDraw(false)
        // Lets children and the indicator draw outside their own bounds and into the padding area.
        setClipChildren(false)
        setClipToPadding(false)
        // The only child of the scroll view; every tab is added to this row.
        mTabsContainer = LinearLayout(context)
        addView(mTabsContainer)
    }

    /**
     * Without an AttributeSet the field initialisers stay in effect; otherwise each value falls
     * back to the shown default, and the TypedArray is recycled afterwards.
     */
    private fun initAttrs(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val ta = getContext().obtainStyledAttributes(attrs, R.styleable.ZTabLayout)
        mode = ta.getInt(R.styleable.ZTabLayout_zTabMode, 1)
        indicatorStyle = ta.getInt(R.styleable.ZTabLayout_zIndicatorStyle, 0)
        mTabWidth = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zTabWidth, dp2px(0f))
        zTabPaddingLeft = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zTabPaddingLeft, dp2px(0f))
        zTabPaddingRight = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zTabPaddingRight, dp2px(0f))
        zIndicatorEqualTitle = ta.getBoolean(R.styleable.ZTabLayout_zIndicatorEqualTitle, true)
        zIndicatorScrollScale = ta.getBoolean(R.styleable.ZTabLayout_zIndicatorScrollScale, false)
        zIndicatorWidth = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zIndicatorWidth, dp2px(0f))
        zIndicatorHeight = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zIndicatorHeight, dp2px(2f))
        zIndicatorMarginLeft = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zIndicatorMarginLeft, dp2px(0f))
        zIndicatorMarginTop = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zIndicatorMarginTop, dp2px(0f))
        zIndicatorMarginRight = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zIndicatorMarginRight, dp2px(0f))
        zIndicatorMarginBottom = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zIndicatorMarginBottom, dp2px(0f))
        zIndicatorCornerRadius = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zIndicatorCornerRadius, dp2px(0f))
        colorOrientation = ta.getInt(R.styleable.ZTabLayout_zIndicatorColorOrientation, 0)
        zIndicatorStartColor = ta.getColor(R.styleable.ZTabLayout_zIndicatorStartColor, Color.BLACK)
        zIndicatorEndColor = ta.getColor(R.styleable.ZTabLayout_zIndicatorEndColor, Color.BLACK)
        zTitleScaleGradually = ta.getBoolean(R.styleable.ZTabLayout_zTitleScaleGradually, false)
        zUnSelectedTextSize = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zUnSelectedTextSize, sp2px(14f)).toFloat()
        zSelectedTextSize = ta.getDimensionPixelSize(R.styleable.ZTabLayout_zSelectedTextSize, sp2px(18f)).toFloat()
        zUnSelectedTextColor = ta.getColor(R.styleable.ZTabLayout_zUnSelectedTextColor, Color.BLACK)
        zSelectedTextColor = ta.getColor(R.styleable.ZTabLayout_zSelectedTextColor, Color.RED)
        textBold = ta.getInt(R.styleable.ZTabLayout_zTextBold, 0)
        zRedDotFixed = ta.getBoolean(R.styleable.ZTabLayout_zRedDotFixed, true)
        ta.recycle()
    }

    /**
     * Stores the builder in lineIndicatorBuilder and returns it, so init can call build() on the
     * same configured instance.
     */
    private fun buildLineIndicatorConfig(): LineIndicator.Builder {
        lineIndicatorBuilder = LineIndicator.Builder()
            .indicatorEqualTitle(zIndicatorEqualTitle)
            .indicatorScrollScale(zIndicatorScrollScale)
            .indicatorWidth(zIndicatorWidth)
            .indicatorHeight(zIndicatorHeight)
            .indicatorMarginLeft(zIndicatorMarginLeft)
            .indicatorMarginTop(zIndicatorMarginTop)
            .indicatorMarginRight(zIndicatorMarginRight)
            .indicatorMarginBottom(zIndicatorMarginBottom)
            .indicatorCornerRadius(zIndicatorCornerRadius)
            .colorOrientation(0)
            .indicatorStartColor(zIndicatorStartColor)
            .zIndicatorEndColor(zIndicatorEndColor)
        return lineIndicatorBuilder
    }

    /**
     * An empty list throws IllegalStateException. Removing before adding keeps this view
     * registered once when setViewPager is called again.
     */
    fun setViewPager(vp: ViewPager, tabViews: ArrayList<TabItem>) {
        if (tabViews.isEmpty()) {
            throw IllegalStateException("TabViews can not be EMPTY !")
        }
        mViewPager = vp
        vp.removeOnPageChangeListener(this)
        vp.addOnPageChangeListener(this)
        addAllTabsAndUpdate(tabViews)
    }

    /**
     * Rebuilds from scratch. It styles with mCurrentTabPosition, which is 0 on first use and
     * otherwise the last scrolled page.
     */
    private fun addAllTabsAndUpdate(tabViews: ArrayList<TabItem>) {
        mTabItemList.clear()
        mTabItemList.addAll(tabViews)
        mTabsContainer.removeAllViews()
        mTabCount = mTabItemList.size
        for (i in 0 until mTabCount) {
            addTab(i, mTabItemList[i])
        }
        updateTabs(mCurrentTabPosition)
    }

    /**
     * Prepares one tab: title and initial icon, a click listener that drives the ViewPager,
     * horizontal padding, and layout params from the current mode and mTabWidth.
     */
    private fun addTab(index: Int, tabItem: AbsTabItemView) {
        val titleView = tabItem.titleView
        // A tab with empty text has its title hidden, leaving only the icon.
        if (!TextUtils.isEmpty(tabItem.textTitle)) {
            titleView.text = tabItem.textTitle
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }
        val iconView = tabItem.iconView
        val tabUnselectedIcon = tabItem.tabUnselectedIcon
        // Tabs start with the unselected icon; updateTabs swaps icons afterwards.
        if (tabUnselectedIcon != null && iconView != null) {
            iconView.setImageResource(tabUnselectedIcon)
        }
        tabItem.setOnClickListener(object : ZClickListener() {
            override fun onNoDoubleClick(view: View?) {
                // The index is looked up from the tab's place in the container at click time, not
                // captured from the loop.
                val index = mTabsContainer.indexOfChild(view)
                if (index != -1) {
                    if (mViewPager.getCurrentItem() != index) {
                        // With mSnapOnTabClick the page jumps without smooth scrolling.
                        if (mSnapOnTabClick) {
                            mViewPager.setCurrentItem(index, false)
                        } else {
                            mViewPager.currentItem = index
                        }
                        if (mListener != null) {
                            mListener!!.onTabSelect(index)
                        }
                    } else {
                        // Tapping the tab that is already current reports a reselect instead of
                        // changing the page.
                        if (mListener != null) {
                            mListener!!.onTabReselect(index)
                        }
                    }
                }
            }

            override fun onDoubleClick(view: View?) {
                val index = mTabsContainer.indexOfChild(view)
                if (mListener != null) {
                    mListener!!.onTabDoubleTap(index)
                }
            }
        })
        // Only horizontal padding is applied; vertical padding is always 0.
        tabItem.setPadding(zTabPaddingLeft, 0, zTabPaddingRight, 0)
        mTabsContainer.addView(tabItem, index, createLayoutParamsForTabs())
        setTitleScale(tabItem)
    }

    /**
     * Pushes the current zTitleScaleGradually flag into every title and redraws each tab.
     */
    private fun updateAllTitleScale() {
        for (i in 0 until mTabCount) {
            val tabView = mTabItemList[i]
            setTitleScale(tabView)
            tabView.invalidate()
        }
    }

    /**
     * Only titles that are ScaleTextView take the flag; other title views are left as they are.
     */
    private fun setTitleScale(tabItem: AbsTabItemView) {
        val titleView = tabItem.titleView
        if (titleView is ScaleTextView) {
            titleView.setMScale(zTitleScaleGradually)
        }
    }

    /**
     * Applies selected or unselected color, pixel text size, bold flag and icon to each tab,
     * comparing each index with position.
     */
    private fun updateTabs(position: Int) {
        for (i in 0 until mTabCount) {
            val tabView = mTabItemList[i]
            val titleView = tabView.titleView
            val isSelect = i == position
            titleView.setTextColor(if (isSelect) zSelectedTextColor else zUnSelectedTextColor)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (isSelect) zSelectedTextSize else zUnSelectedTextSize)
            // 0: 不加粗, 1: 选中加粗, 2: 全部加粗
            when (textBold) {
                1 -> titleView.paint.isFakeBoldText = isSelect
                0 -> titleView.paint.isFakeBoldText = false
                2 -> titleView.paint.isFakeBoldText = true
            }
            val iconView = tabView.iconView
            val tabSelectedIcon = tabView.tabSelectedIcon
            val tabUnselectedIcon = tabView.tabUnselectedIcon
            // Icons swap only when both icons and the icon view exist; otherwise the icon set in
            // addTab stays.
            if (tabSelectedIcon != null && tabUnselectedIcon != null && iconView != null) {
                val icon = if (isSelect) tabSelectedIcon else tabUnselectedIcon
                iconView.setImageResource(icon)
            }
            // Runs after setTextSize, so the title paint already carries the new size when red
            // dots are repositioned.
            val tp = titleView.paint
            updateRedDotLayout(tabView, tp)
        }
    }

    private fun createLayoutParamsForTabs(): LinearLayout.LayoutParams {
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        updateTabViewLayoutParams(lp)
        return lp
    }

    /**
     * Example: mTabWidth 120 in mode 0 gives each tab 120 px; mode 1 overrides that with width 0
     * and weight 1, so four tabs each get a quarter of the row.
     */
    private fun updateTabViewLayoutParams(lp: LinearLayout.LayoutParams) {
        if (mTabWidth > 0) {
            lp.width = mTabWidth
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // 均分
        if (mode == 1) {
            lp.width = 0
            lp.weight = 1F
        }
    }

    /**
     * Resets only the title sizes for position, then repositions red dots against those sizes.
     */
    private fun initRedDotLayout(position: Int) {
        for (i in 0 until mTabCount) {
            val tabView = mTabItemList[i]
            val titleView = tabView.titleView
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (i == position) zSelectedTextSize else zUnSelectedTextSize)
            val tp = titleView.paint
            updateRedDotLayout(tabView, tp)
        }
    }

    /**
     * With red dots fixed, nothing is recomputed when text sizes change.
     */
    private fun updateRedDotLayout(tabItem: AbsTabItemView, paint: TextPaint) {
        if (!zRedDotFixed) {
            tabItemController.relayoutRedLayout(tabItem, paint)
        }
    }

    /**
     * Every invalidate from onPageScrolled reaches here, so the indicator rect is recomputed on
     * each frame of a page scroll.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // draw line
        if (!isInEditMode && mTabCount > 0) {
            if (mIndicatorInterface != null) {
                calculateIndicatorRect()
                val indicatorRect = mIndicatorInterface!!.drawIndicatorRect(this, mIndicatorRect)
                // The bounds come from the rect the indicator returns, not directly from
                // mIndicatorRect.
                mIndicatorDrawable.setBounds(indicatorRect.left, indicatorRect.top, indicatorRect.right, indicatorRect.bottom)
                mIndicatorDrawable.cornerRadius = zIndicatorCornerRadius.toFloat()
                mIndicatorDrawable.draw(canvas)
            }
        }
    }

    /**
     * With gradual scaling on, styling comes from drawScaleText, so only mPosition is updated
     * here.
     */
    override fun onPageSelected(position: Int) {
        ZLogUtil.log("[onPageSelected] position:$position")
        mPosition = position
        if (!zTitleScaleGradually) {
            updateTabs(position)
        }
    }

    /**
     * The indicator is told first, then the position and offset are stored for scrolling, scaling
     * and the following draw.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        ZLogUtil.log("[onPageScrolled] mCurrentTabPosition:$position----mCurrentPositionOffset:$positionOffset---positionOffsetPixels:$positionOffsetPixels")
        mIndicatorInterface?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        mCurrentTabPosition = position
        mCurrentPositionOffset = positionOffset
        scrollToCurrentTab()
        if (zTitleScaleGradually) {
            drawScaleText()
        }
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Keeps the current point of the scroll near the middle. Example: tab left 1200, width 200,
     * offset 0.5, view width 1080 and no padding gives 1200 + 100 − 540 = 760.
     */
    private fun scrollToCurrentTab() {
        if (mTabCount <= 0) {
            return
        }
        val offset = (mCurrentPositionOffset * mTabsContainer.getChildAt(mCurrentTabPosition).width).toInt()
        var newScrollX = mTabsContainer.getChildAt(mCurrentTabPosition).left + offset
        // For the first tab at rest there is no centering, so scrollX is that tab's left edge.
        if (mCurrentTabPosition > 0 || offset > 0) {
            newScrollX -= width / 2 - paddingLeft
        }
        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX
            ZLogUtil.log("[scrollToCurrentTab] newScrollX:$newScrollX")
            scrollTo(newScrollX, 0)
        }
    }

    /**
     * Interpolates the current tab down and the next tab up in size. Example: selected 54 px,
     * unselected 42 px, offset 0.5 gives both tabs 48 px.
     */
    private fun drawScaleText() {
        var offset = mCurrentPositionOffset
        // Offsets within 0.1 of either end snap to 0 or 1, so the sizes settle exactly before the
        // scroll ends.
        if (offset > 0.9) {
            offset = 1f
        } else if (offset < 0.1) {
            offset = 0f
        }
        mTabItemList.forEachIndexed { index, any ->
            val item = any as? TabItem
            item?.let {
                if (index == mCurrentTabPosition) {
                    // The color flips at the halfway point using the raw offset, not the snapped
                    // one.
                    item.mPaint.color = if (mCurrentPositionOffset <= 0.5f) zSelectedTextColor else zUnSelectedTextColor
                    // 此时为逐渐减小
                    item.mPaint.textSize = zSelectedTextSize - (zSelectedTextSize - zUnSelectedTextSize) * offset
                } else if (index == mCurrentTabPosition + 1) {
                    item.mPaint.color = if (mCurrentPositionOffset > 0.5f) zSelectedTextColor else zUnSelectedTextColor
                    item.mPaint.textSize = zUnSelectedTextSize + (zSelectedTextSize - zUnSelectedTextSize) * offset
                } else {
                    item.mPaint.color = zUnSelectedTextColor
                    item.mPaint.textSize = zUnSelectedTextSize
                }
                item.onPageScrolled(mCurrentTabPosition, mCurrentPositionOffset)
                updateRedDotLayout(item, it.mPaint)
            }
        }
    }

    /** Rect 计算  */
    private fun calculateIndicatorRect() {
        // With gradual scaling the indicator gets the unselected size, otherwise the selected
        // size, in the paint it is handed.
        val indicatorInterface = mIndicatorInterface
        if (indicatorInterface != null) {
            mTextPaint.textSize = if (zTitleScaleGradually) zUnSelectedTextSize else zSelectedTextSize
            // A null result (nothing computed) keeps the previous rect.
            mIndicatorRect = indicatorInterface.calculateIndicatorRect(mTextPaint, mTabItemList) ?: mIndicatorRect
        }
    }

    /**
     * A null indicator makes onDraw skip drawing entirely.
     */
    fun setIndicator(indicatorInterface: IndicatorInterface?) {
        mIndicatorInterface = indicatorInterface
    }

    fun setNoIndicator() {
        setIndicator(null)
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        this.mListener = listener
    }

    /** RedDot Controller*/
    fun showRedDot(
        position: Int, num: Int = 0, rightMargin: Float = 0f, topMargin: Float = 0f,
        initRedDotPosition: Boolean = false, unit: String = "+"
    ) {
        // Without gradual scaling, title sizes are reset from mPosition so the new dot is placed
        // against the right text size.
        tabItemController.showRedDot(position, num, rightMargin, topMargin, unit)
        if (!zTitleScaleGradually) {
            initRedDotLayout(mPosition)
        }
    }

    fun hideRedDot(position: Int) {
        tabItemController.hideRedDot(position)
    }

    fun getRedDotView(position: Int): RedDotView? {
        return tabItemController.getRedDotView(position)
    }

    /**
     * mode is only read when tab layout params are built in addTab, so a new mode shapes tabs
     * added by a later setViewPager; invalidate only redraws.
     */
    fun setTabMode(@Mode mode: Int, invalidate: Boolean = true) {
        this.mode = mode
        if (invalidate) {
            invalidate()
        }
    }

    fun setIndicatorStyle(@IndicatorStyle indicatorStyle: Int, invalidate: Boolean = true) {
        this.indicatorStyle = indicatorStyle
        if (invalidate) {
            invalidate()
        }
    }

    /**
     * Stored only; updateTabs reads it on the next page selection or text setter.
     */
    fun setTextBold(@TextBold textBold: Int, invalidate: Boolean = true) {
        this.textBold = textBold
        if (invalidate) {
            invalidate()
        }
    }

    /** 动态设置缩放 */
    fun setTitleScale(titleScale: Boolean, invalidate: Boolean = false) {
        // The flag switches the onPageSelected and onPageScrolled paths at once. ScaleTextView
        // titles only receive it when invalidate is true, or when tabs are added again.
        this.zTitleScaleGradually = titleScale
        if (invalidate) {
            updateAllTitleScale()
        }
    }

    /**
     * This and the next three setters only store the value; it shows on the next updateTabs or
     * drawScaleText.
     */
    fun setUnSelectedTextSize(unSelectedTextSize: Float) {
        this.zUnSelectedTextSize = unSelectedTextSize
    }

    fun setSelectedTextSize(selectedTextSize: Float) {
        this.zSelectedTextSize = selectedTextSize
    }

    fun setSelectedTextColor(selectedTextColor: Int) {
        this.zSelectedTextColor = selectedTextColor
    }

    fun setUnSelectedTextColor(unSelectedTextColor: Int) {
        this.zUnSelectedTextColor = unSelectedTextColor
    }

    /**
     * Unlike the single setters, this one restyles every tab at once for mPosition.
     */
    fun setTextColor(selectedTextColor: Int, unSelectedTextColor: Int) {
        this.zSelectedTextColor = selectedTextColor
        this.zUnSelectedTextColor = unSelectedTextColor
        updateTabs(mPosition)
    }

    fun setTextSize(selectedTextSize: Float, unSelectedTextSize: Float) {
        this.zSelectedTextSize = selectedTextSize
        this.zUnSelectedTextSize = unSelectedTextSize
        updateTabs(mPosition)
    }

    fun updateIndexTab(index: Int, text: String, @DrawableRes tabSelectedIcon: Int?, @DrawableRes tabUnselectedIcon: Int?) {
        tabItemController.updateIndexTab(index, text, tabSelectedIcon, tabUnselectedIcon)
    }

    /**
     * Source-only marker annotations; they add no check at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode

    @Retention(AnnotationRetention.SOURCE)
    annotation class IndicatorStyle

    @Retention(AnnotationRetention.SOURCE)
    annotation class TextBold

    @Retention(AnnotationRetention.SOURCE)
    annotation class ColorOrientation

}
