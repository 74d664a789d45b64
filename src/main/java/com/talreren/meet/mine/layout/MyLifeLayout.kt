/*
 * Shows the lifestyle section of the personal center, with rows for exercise, pets, smoking and
 * drinking. Construction inflates the rows, bolds the title and sends each row's click to the
 * inherited onClickListener. The setters then write text into a row, found by id, through
 * ProfileListItem.setContent.
 */
package com.talreren.meet.mine.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.talreren.base.util.ViewsUtil
import com.talreren.meet.mine.views.ProfileListItem
import com.talreren.mine.R

/**
 *个人中心--生活状态layout
 */
class MyLifeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : OnClickConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Children must be attached here before initViewData looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.layout_my_life, this)
        initViewData()
    }

    private fun initViewData() {
        // Bolds the title by setting fake bold on its Paint rather than switching its typeface.
        findViewById<TextView>(R.id.tv_my_life).paint.isFakeBoldText = true
        // Each row forwards its clicked view to the one shared onClickListener. That listener is
        // looked up at click time, so a handler set later still receives clicks, and a null
        // handler drops them.
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_movement),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_pet),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_smoke),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_drink),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
    }

    /**
     * 设置运动习惯
     */
    fun setMovement(movement: String) {
        // The setters repeat the findViewById lookup on every call instead of caching the row.
        // They change only the row's text and leave the click wiring from initViewData in place.
        findViewById<ProfileListItem>(R.id.profile_movement).setContent(movement)
    }

    /**
     * 设置宠物喜好
     */
    fun setPet(pet: String) {
        findViewById<ProfileListItem>(R.id.profile_pet).setContent(pet)
    }

    /**
     * 设置吸烟
     */
    fun setSmoke(smoke: String) {
        findViewById<ProfileListItem>(R.id.profile_smoke).setContent(smoke)
    }

    /**
     * 设置饮酒
     */
    fun setDrink(drink: String) {
        findViewById<ProfileListItem>(R.id.profile_drink).setContent(drink)
    }
}
