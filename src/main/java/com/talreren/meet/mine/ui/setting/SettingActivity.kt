/*
 * Shows a settings screen with three rows (change phone, account safety and about), and each row
 * opens its own activity when clicked. getLayoutId supplies the layout, findViews wires the row
 * clicks, and initViewData sets the bold title and each row's label. init and bindListener do
 * nothing here. The three rows reuse one item layout, so each label is looked up inside its own
 * row by the shared setting_title id.
 */
package com.talreren.meet.mine.ui.setting

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.util.ViewsUtil
import com.talreren.mine.R

class SettingActivity : BaseTitleActivity() {

    companion object {
        /**
         * Launches the screen from any BaseActivity with no extras, because the screen needs no
         * arguments.
         */
        fun start(context: BaseActivity) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun init() {
    }

    override fun findViews() {
        // Each row's handler is passed through ViewsUtil.preventRepeatedClicks instead of being
        // set directly, and it opens the matching activity with this activity as the context.
        ViewsUtil.preventRepeatedClicks(findViewById<View>(R.id.change_phone), object : View.OnClickListener {
            override fun onClick(v: View) {
                ChangePhoneActivity.start(this@SettingActivity)
            }
        })
        ViewsUtil.preventRepeatedClicks(findViewById<View>(R.id.account_safety), object : View.OnClickListener {
            override fun onClick(v: View) {
                AccountSafetyActivity.start(this@SettingActivity)
            }
        })
        ViewsUtil.preventRepeatedClicks(findViewById<View>(R.id.about), object : View.OnClickListener {
            override fun onClick(v: View) {
                AboutActivity.start(this@SettingActivity)
            }
        })
    }

    override fun initViewData() {
        setTitle(getString(R.string.setting))
        baseTitleBar.titleTv.paint.isFakeBoldText = true
        // The title bar's TextView is styled directly: fake bold through its paint, plus a fixed
        // colour resource.
        baseTitleBar.titleTv.setTextColor(ContextCompat.getColor(this, R.color.color_222222))
        (findViewById<View>(R.id.change_phone).findViewById<View>(R.id.setting_title) as TextView).text = getString(R.string
                .change_phone)
        (findViewById<View>(R.id.account_safety).findViewById<View>(R.id.setting_title) as TextView).text = getString(R
                .string.safety_of_account)
        (findViewById<View>(R.id.about).findViewById<View>(R.id.setting_title) as TextView).text = getString(R.string
                .about)
    }

    override fun bindListener() {
    }
}
