/*
 * Manages per-tab red dots and title updates for a ZTabLayout, reading its tab count, item list
 * and container. The public calls clamp the index, then show, hide or fetch the dot. Showing a dot
 * also hands the count to DotUtil and positions the dot beside the icon if there is one, otherwise
 * beside the title text. Positioning is posted to the layout so that sizes are measured before
 * margins are computed, and relayoutRedLayout repeats the text placement using margins stored on
 * the dot.
 */
package com.talreren.lib.zaui.tablayout.tab

import android.graphics.Paint
import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.talreren.lib.zaui.tablayout.ZTabLayout
import com.talreren.lib.zaui.tablayout.ext.dp2px
import com.talreren.lib.zaui.tablayout.utils.DotUtil
import com.talreren.lib.zaui.tablayout.view.RedDotView

class TabItemController(private val zTabLayout: ZTabLayout) {
    /**
     * Scratch paint, used to measure titles at the unselected text size.
     */
    private var mTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    fun showRedDot(index: Int,num:Int = 0,rightMargin: Float = 0f,topMargin:Float = 0f,unit: String) {
        // An index at or past mTabCount is clamped to the last tab, so 7 with 5 tabs becomes 4.
        var position = index
        if (position >= zTabLayout!!.mTabCount) {
            position = zTabLayout!!.mTabCount - 1
        }
        val tabItem = zTabLayout!!.mTabItemList!![position]
        val redDotView = tabItem.redDotView
        // Margins are applied after DotUtil.showDot because setRedDotMargin does nothing for a dot
        // that is GONE.
        redDotView?.num = num
        DotUtil.showDot(redDotView, num, unit)
        setRedDotMargin(position,rightMargin,topMargin)
    }

    fun hideRedDot(index: Int) {
        var position = index
        if (position >= zTabLayout!!.mTabCount) {
            position = zTabLayout!!.mTabCount - 1
        }
        val tabItem = zTabLayout!!.mTabItemList!![position]
        val redDotView = tabItem.redDotView
        redDotView?.visibility = View.GONE
    }

    fun getRedDotView(index: Int):RedDotView?{
        var position = index
        if (position >= zTabLayout!!.mTabCount) {
            position = zTabLayout!!.mTabCount - 1
        }
        val tabItem = zTabLayout!!.mTabItemList!![position]
        return tabItem.redDotView
    }

    private fun setRedDotMargin(index: Int,rightMargin: Float,topMargin:Float){
        var position = index
        if (position >= zTabLayout!!.mTabCount) {
            position = zTabLayout!!.mTabCount - 1
        }
        val tabItem = zTabLayout!!.mTabItemList!![position]
        val redDotView = tabItem.redDotView
        if (redDotView!= null && redDotView.visibility!= View.GONE) {
            // Stored as given, in dp, so that relayoutRedLayout can reuse them; they are converted
            // only at layout time.
            redDotView.rightMargin = rightMargin
            redDotView.topMargin = topMargin
            val tabTitleView:TextView = tabItem.titleView
            val tabIconView:ImageView? = tabItem.iconView
            // iconView is null when the layout has no iv_icon, which selects text-based placement.
            if(tabIconView != null){
                layoutRedDotWithIcon(tabIconView,redDotView,tabItem,rightMargin,topMargin)
            }else{
                layoutRedDotWithText(tabTitleView,redDotView,tabItem,rightMargin,topMargin)
            }
        }
    }

    private fun layoutRedDotWithText(
        tabTitleView: TextView,
        redDotView: RedDotView,
        tabItem: AbsTabItemView,
        rightMargin: Float,
        topMargin: Float
    ) {
        mTextPaint.textSize = zTabLayout!!.zUnSelectedTextSize
        val textWidth = mTextPaint.measureText(tabTitleView.text.toString())
        val textHeight = mTextPaint.descent() - mTextPaint.ascent()
        val layoutParams = redDotView.layoutParams
        val lp = if (layoutParams is MarginLayoutParams) {
            layoutParams
        } else {
            null
        }
        // Posted so that tabItem.width and the layout height reflect a finished layout. With a
        // width of 100, a text width of 40 and a margin that converts to 8 px, leftMargin is 50 +
        // 20 + 8 = 78, just past the end of the text centred in the tab.
        zTabLayout!!.post {
            lp?.leftMargin = if (tabItem.width >= 0){
                (tabItem.width/2 + textWidth/2 + dp2px(zTabLayout!!,rightMargin)).toInt()
            }else{
                (textWidth + dp2px(zTabLayout!!,rightMargin)).toInt()
            }
            // Centres the text band vertically, then lifts it by the top margin: a height of 48, a
            // text height of 20 and 8 px give 14 - 8 = 6. An unmeasured layout gives 0.
            lp?.topMargin = if (zTabLayout!!.height > 0){
                (zTabLayout!!.height - textHeight).toInt() / 2 - dp2px(zTabLayout!!,topMargin)
            }else{
                0
            }
            redDotView.layoutParams = lp
        }
    }

    private fun layoutRedDotWithIcon(
        iconView: ImageView,
        redDotView: RedDotView,
        tabItem: AbsTabItemView,
        rightMargin: Float,
        topMargin: Float
    ) {
        mTextPaint.textSize = zTabLayout!!.zUnSelectedTextSize
        val layoutParams = redDotView.layoutParams
        val lp = if (layoutParams is MarginLayoutParams) {
            layoutParams
        } else {
            null
        }
        zTabLayout!!.post {
            // The icon size is read inside the post so that it has been measured; the dot sits
            // half an icon to the right of the tab centre, plus the margin.
            val swidth: Int = iconView.width
            val sheight: Int = iconView.height
            lp?.leftMargin = if (tabItem.width >= 0){
                (swidth/2 + tabItem.width/2 + dp2px(zTabLayout!!,rightMargin))
            }else{
                (dp2px(zTabLayout!!,rightMargin) + swidth)
            }
            lp?.topMargin = if (zTabLayout!!.height > 0){
                (zTabLayout!!.height - sheight) / 2 - dp2px(zTabLayout!!,topMargin)
            }else{
                0
            }
            redDotView.layoutParams = lp
        }
    }

    /**
     * Call after showRedDot: this reuses the dot's stored margins and measures with the caller's
     * paint, so the placement follows the current title size.
     */
    fun relayoutRedLayout(tabItem: AbsTabItemView,paint:TextPaint){
        val redDotView: RedDotView? = tabItem.redDotView
        if (redDotView != null && redDotView.visibility != View.GONE) {
            val tabTitleView:TextView = tabItem.titleView
            val textWidth = paint.measureText(tabTitleView.text.toString())
            val textHeight = paint.descent() - paint.ascent()
            val layoutParams: ViewGroup.LayoutParams? = redDotView.layoutParams
            val lp: MarginLayoutParams? = if (layoutParams is MarginLayoutParams) {
                layoutParams
            } else {
                null
            }
            zTabLayout!!.post {
                lp?.leftMargin = if (tabItem.width >= 0){
                    (tabItem.width/2 + textWidth/2 + dp2px(zTabLayout!!,redDotView.rightMargin)).toInt()
                }else{
                    (textWidth + dp2px(zTabLayout!!,redDotView.rightMargin)).toInt()
                }
                lp?.topMargin = if (zTabLayout!!.height > 0){
                    (zTabLayout!!.height - textHeight).toInt() / 2 - dp2px(zTabLayout!!,redDotView.topMargin)
                }else{
                    0
                }
                redDotView.layoutParams = lp
            }
        }
    }

    /**
     * index is used as given, without clamping, so it must be valid for both mTabItemList and
     * mTabsContainer.
     */
    fun updateIndexTab(index:Int,text:String,@DrawableRes tabSelectedIcon:Int?,@DrawableRes tabUnselectedIcon:Int?){
        val tabItem = zTabLayout!!.mTabItemList!![index]
        tabItem.textTitle = text
        tabItem.tabSelectedIcon = tabSelectedIcon
        tabItem.tabUnselectedIcon = tabUnselectedIcon
        // The container child is updated too when it is a TabItem; only the title text reaches a
        // view here, and the icon ids are only stored.
        val tabContainer = zTabLayout!!.mTabsContainer.getChildAt(index)
        val tempTabItem = (tabContainer as? TabItem)
        tempTabItem?.textTitle = text
        tempTabItem?.titleView?.text = text
        tempTabItem?.tabSelectedIcon = tabSelectedIcon
        tempTabItem?.tabUnselectedIcon = tabUnselectedIcon
    }


}
