/*
 * Screen that ends the account for good, but only after a 30-second countdown keeps the confirm
 * button disabled. initViewData starts the timer, whose subscription is kept in disposable and
 * released in onDestroy. Once the button is enabled and tapped, a confirmation dialog asks the
 * user again. Only a successful response from the view model's logoff call signs the user out and
 * clears a stored preference.
 */
package com.talreren.meet.mine.ui.setting

import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.widget.Button
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.talreren.base.dialog.DialogUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ViewsUtil
import com.talreren.business.account.AccountTool
import com.talreren.meet.mine.viewmodel.SettingViewModel
import com.talreren.mine.R

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.textColor

class AccountLogoutActivity : BaseTitleActivity() {

    companion object {

        /**
         * Countdown length in seconds, used both as the timer's emission count and to work out the
         * remaining seconds shown on the button.
         */
        const val MAX_TIME: Long = 30
        fun start(context: BaseActivity) {
            context.startActivity(
                Intent(
                    context,
                    AccountLogoutActivity::class.java
                )
            )
        }
    }

    /**
     * Holds the countdown subscription so onDestroy can stop the ticks once the screen is gone.
     */
    private var disposable: Disposable? = null

    private val settingViewModelViewModel: SettingViewModel by viewModels()

    override fun findViews() {
        // do nothing
    }

    override fun init() {
        // do nothing
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_logout
    }

    override fun bindListener() {
        // The keep-account button only closes this screen and goes back.
        ViewsUtil.preventRepeatedClicks(findViewById<Button>(R.id.btn_keep_user)) {
            finish()
        }
        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.btn_logout)) {
            DialogUtil.buildSysDialog(context).apply {
                setTitle(getString(R.string.are_you_sure_logout))
                setMessage(getString(R.string.can_not_restore_when_logout))
                setCancelable(true)
                setNegativeButton(R.string.keep_use) { di, _ ->
                    di.dismiss()
                }
                // The result is observed with this activity as lifecycle owner. A failed response
                // does nothing, so the user stays on this screen signed in.
                setPositiveButton(R.string.sure_logout) { _, _ ->
                    settingViewModelViewModel.logoff().observe(this@AccountLogoutActivity, Observer {
                        val isResponseSuccess = it.isSuccess
                        if (isResponseSuccess) {
                            AccountTool.logout(this@AccountLogoutActivity)
                            // Runs after AccountTool.logout, and stores false under
                            // "show_privacy_dialog" only when logoff succeeded.
                            PreferenceUtil.saveValue(
                                this@AccountLogoutActivity.activity,
                                "show_privacy_dialog",
                                false
                            )

                        }
                    })
                }
            }.show()
        }
    }

    override fun initViewData() {
        setTitle(getString(R.string.logout_account))
        baseTitleBar.titleTv.paint.isFakeBoldText = true
        baseTitleBar.titleTv.textColor = ContextCompat.getColor(this, R.color.color_222222)
        findViewById<TextView>(R.id.account_tip2).movementMethod = ScrollingMovementMethod.getInstance()
        // Arguments are start 0, count MAX_TIME, initial delay 0, and period 1 in seconds. That
        // emits 0 through 29, the first one at once and then one each second.
        disposable = Flowable.intervalRange(
            0,
            MAX_TIME,
            0,
            1,
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Turns the tick into seconds left. Tick 0 shows 29 and the last tick, 29, shows
                // 0, so the label counts down from 29 to 0.
                val seconds = MAX_TIME - it - 1
                findViewById<TextView>(R.id.btn_logout).text =
                    getString(R.string.logout_remain,seconds.toInt())
                // Disabled again on every tick, so the button cannot be used until the range
                // completes.
                findViewById<TextView>(R.id.btn_logout).isEnabled = false
            }
            .doOnComplete {
                // Runs after the last tick, about 29 seconds in, restoring the plain label and
                // enabling the button.
                findViewById<TextView>(R.id.btn_logout).text = getString(R.string.logout)
                findViewById<TextView>(R.id.btn_logout).isEnabled = true
            }
            .subscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips dispose when the countdown is already disposed.
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }
}
