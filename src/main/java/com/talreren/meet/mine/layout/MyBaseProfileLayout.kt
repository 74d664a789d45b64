/*
 * Shows the basic-profile section of the personal center. Construction inflates its own rows,
 * bolds the section title and sends clicks on the nickname, sex, age, city, hometown and id rows
 * to the single onClickListener inherited from OnClickConstraintLayout. Callers then fill the rows
 * through the setters. Each setter looks its row up by id and passes the text to
 * ProfileListItem.setContent, which works because construction has already attached the rows.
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
 * 个人中心---基础资料Layout
 */
class MyBaseProfileLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : OnClickConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this as root attaches the layout's children to this view. It must run
        // before initViewData, whose findViewById calls would otherwise find nothing and fail.
        LayoutInflater.from(context).inflate(R.layout.layout_my_base_profile, this)
        initViewData()
    }

    private fun initViewData() {
        // isFakeBoldText makes the Paint draw the title with a synthetic bold stroke, so the
        // layout needs no bold font resource.
        findViewById<TextView>(R.id.tv_my_base_profile).paint.isFakeBoldText = true
        // Each row gets its own listener object, registered through
        // ViewsUtil.preventRepeatedClicks, but all of them forward the clicked row view to the
        // same onClickListener, so one handler must tell the rows apart by the view it receives.
        // onClickListener is read when the click happens, not here, so assigning it after
        // construction still takes effect, and while it is null the click is ignored.
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_nick_name),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_sex),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_age),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_city),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_hometown),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_id),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
    }

    /**
     * 设置昵称
     */
    fun setNickName(nickName: String) {
        findViewById<ProfileListItem>(R.id.profile_nick_name).setContent(nickName)
    }

    /**
     * 设置性别
     */
    fun setSex(sex: String) {
        findViewById<ProfileListItem>(R.id.profile_sex).setContent(sex)
    }

    /**
     * 设置年龄
     */
    fun setAge(age: String) {
        findViewById<ProfileListItem>(R.id.profile_age).setContent(age)
    }

    /**
     * 设置常居地
     */
    fun setCity(city: String) {
        findViewById<ProfileListItem>(R.id.profile_city).setContent(city)
    }

    /**
     * 家乡
     */
    fun setHometown(hometown: String) {
        findViewById<ProfileListItem>(R.id.profile_hometown).setContent(hometown)
    }

    /**
     * 昵称审核状态 待审核的状态要显示提示
     */
    fun setNickNameUnPassVisibility(pass: Boolean) {
        // Passes the flag straight to ProfileListItem.setUnPassVisibility, which decides what true
        // or false shows.
        findViewById<ProfileListItem>(R.id.profile_nick_name).setUnPassVisibility(pass)
    }

    /**
     * 设置个人id
     */
    fun setUserId(userId: Long) {
        // The id is shown as its decimal text, e.g. 10086L becomes "10086".
        findViewById<ProfileListItem>(R.id.profile_id).setContent(userId.toString())
    }
}
