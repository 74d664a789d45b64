/*
 * Shows a single switch whose state is read from and written to preferences under
 * "personal_setting_btn_state", defaulting to on when nothing has been saved. init restores the
 * stored state, and bindListener saves every toggle immediately, so nothing needs saving on exit.
 */
package com.talreren.meet.mine.ui.setting

import android.content.Intent
import androidx.core.content.ContextCompat
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.util.PreferenceUtil
import com.talreren.mine.R
import kotlinx.android.synthetic.main.activity_personal_setting.*
import org.jetbrains.anko.textColor

class PersonalSettingActivity : BaseTitleActivity() {


    override fun init() {
        switch_btn.isChecked = PreferenceUtil.getBoolean(context, "personal_setting_btn_state", true)
    }

    override fun findViews() {
    }

    override fun bindListener() {
        switch_btn.setOnCheckedChangeListener { buttonView, isChecked ->
            PreferenceUtil.saveValue(context, "personal_setting_btn_state", isChecked)
        }
    }

    override fun getLayoutId() = R.layout.activity_personal_setting

    /**
     * Styles the title the same way as ChangePhoneActivity: bold text in color_222222.
     */
    override fun initViewData() {
        setTitle(getString(R.string.personal_setting))
        val paint = baseTitleBar.titleTv.paint
        paint.isFakeBoldText = true
        baseTitleBar.titleTv.textColor = ContextCompat.getColor(this, R.color.color_222222)

    }


    companion object {
        fun start(context: BaseActivity) {
            val intent = Intent(context, PersonalSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
