/*
 * Account-safety menu with three rows. Each row is a view with its own setting_title label, which
 * initViewData fills in. bindListener sends one row to AccountLogoutActivity and another to
 * PersonalSettingActivity. The third row opens a dialog that signs out of the app through the view
 * model's logout call and, on success, through AccountTool.
 */
package com.talreren.meet.mine.ui.setting

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.talreren.base.ActivityManager
import com.talreren.base.dialog.DialogUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.util.ViewsUtil
import com.talreren.business.account.AccountTool
import com.talreren.meet.mine.viewmodel.SettingViewModel
import com.talreren.mine.R

import org.jetbrains.anko.textColor

class AccountSafetyActivity : BaseTitleActivity() {

    companion object {
        fun start(context: BaseActivity) {
            context.startActivity(
                Intent(
                    context,
                    AccountSafetyActivity::class.java
                )
            )
        }
    }

    private val settingViewModelViewModel: SettingViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_account_safety
    }

    override fun findViews() {
    }

    override fun init() {
    }

    override fun bindListener() {
        // The row titled with the logout string opens the account-ending countdown screen.
        ViewsUtil.preventRepeatedClicks(findViewById<View>(R.id.account_safety)) {
            AccountLogoutActivity.start(this)
        }

        ViewsUtil.preventRepeatedClicks(findViewById<View>(R.id.personal_setting)) {
            PersonalSettingActivity.start(this)
        }

        ViewsUtil.preventRepeatedClicks(findViewById<View>(R.id.account_safety_logout)) {
            DialogUtil.buildSysDialog(context).apply {
                setTitle(getString(R.string.are_you_sure_logout_app))
                setCancelable(true)
                // The sign-out action sits on the dialog's negative button, while the positive
                // button is cancel. The dialog is dismissed first, then the logout result is
                // observed with this activity as lifecycle owner.
                setNegativeButton(R.string.logout_app) { di, _ ->
                    di.dismiss()
                    settingViewModelViewModel.logout().observe(this@AccountSafetyActivity, Observer {
                        val isResponseSuccess = it.isSuccess
                        if (isResponseSuccess) {
                            // Passes whichever activity ActivityManager reports as current, not
                            // necessarily this one. Nothing happens when the response is not a
                            // success.
                            AccountTool.logout(ActivityManager.getInstance().currentActivity)
                        }
                    })
                }
                setPositiveButton(R.string.cancel) { di, _ ->
                    di.dismiss()

                }
            }.show()
        }
    }

    override fun initViewData() {
        setTitle(getString(R.string.safety_of_account))
        baseTitleBar.titleTv.paint.isFakeBoldText = true
        baseTitleBar.titleTv.textColor = ContextCompat.getColor(this, R.color.color_222222)
        // The rows share one inner layout, so each title is found by searching inside its own row
        // view rather than at the top level.
        findViewById<View>(R.id.account_safety).findViewById<TextView>(R.id.setting_title).text =
            getString(R.string.logout)
        findViewById<View>(R.id.account_safety_logout).findViewById<TextView>(R.id.setting_title).text =
            getString(R.string.safety_of_account_logout)
        findViewById<View>(R.id.personal_setting).findViewById<TextView>(R.id.setting_title).text =
            getString(R.string.personal_setting)
    }
}
