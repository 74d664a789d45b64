/*
 * Shows the extra-profile section of the personal center, with height, education, constellation,
 * profession, company and school rows. Construction inflates the rows, bolds the title and
 * forwards every row's click to the onClickListener inherited from OnClickConstraintLayout, so one
 * handler serves all six rows. Callers then fill the rows through the setters, which find each row
 * by id and hand the text to ProfileListItem.setContent. The profession and company rows also take
 * a review-state flag.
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
 *个人中心--更多资料layout
 */
class MyMoreProfileLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : OnClickConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflate before initViewData, because the lookups there rely on the children already
        // being attached to this view.
        LayoutInflater.from(context).inflate(R.layout.layout_my_more_profile, this)
        initViewData()
    }

    private fun initViewData() {
        findViewById<TextView>(R.id.tv_my_more_profile).paint.isFakeBoldText = true
        // Each anonymous listener passes its own row view on, so the shared handler can tell
        // height from school by the view it gets. onClickListener is read at click time, so if it
        // is null at that moment the click is dropped.
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_height),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_education),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_constellation),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_profession),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_company),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
        ViewsUtil.preventRepeatedClicks(
            findViewById<ProfileListItem>(R.id.profile_school),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onClickListener?.invoke(v!!)
                }
            }
        )
    }

    /**
     * 设置身高
     */
    fun setHeight(height: String): MyMoreProfileLayout {
        // Unlike the other setters this one returns the layout, so a caller can chain one further
        // call, e.g. setHeight("180cm").setEducation(...). The chain ends there because
        // setEducation returns Unit.
        findViewById<ProfileListItem>(R.id.profile_height).setContent(height)
        return this
    }

    /**
     * 设置学历
     */
    fun setEducation(education: String) {
        findViewById<ProfileListItem>(R.id.profile_education).setContent(education)
    }

    /**
     * 设置星座
     */
    fun setConstellation(constellation: String) {
        findViewById<ProfileListItem>(R.id.profile_constellation).setContent(constellation)
    }

    /**
     * 设置职业
     */
    fun setProfession(profession: String) {
        findViewById<ProfileListItem>(R.id.profile_profession).setContent(profession)
    }

    /**
     * 设置公司
     */
    fun setCompany(company: String) {
        findViewById<ProfileListItem>(R.id.profile_company).setContent(company)
    }

    /**
     * 设置学校
     */
    fun setSchool(school: String) {
        findViewById<ProfileListItem>(R.id.profile_school).setContent(school)
    }

    /**
     * 职业的审核状态 待审核的状态要显示提示
     */
    fun setProfessionUnPassVisibility(pass: Boolean) {
        // Forwards the flag unchanged to ProfileListItem.setUnPassVisibility, which decides what
        // each value shows. Profession and company carry separate flags and are set independently.
        findViewById<ProfileListItem>(R.id.profile_profession).setUnPassVisibility(pass)
    }

    /**
     * 公司的审核状态 待审核的状态要显示提示
     */
    fun setCompanyUnPassVisibility(pass: Boolean) {
        // Does the same forwarding as for profession, applied only to the company row.
        findViewById<ProfileListItem>(R.id.profile_company).setUnPassVisibility(pass)
    }
}
