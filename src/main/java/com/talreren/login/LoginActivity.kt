/*
 * Drives a two-step SMS login in which the phone-number screen and the code screen are swapped by
 * changeUI according to currentViewType. Sending a code goes through LoginPresenter. On success,
 * sendMessageCodeSuccess switches to the code screen and starts a 60-second countdown, whose ticks
 * feed updateTime and set resendCodeTime, the value that gates further sends. A fully entered code
 * triggers messageLogin, and loginSuc then fetches the app config through AppConfigPresenter.
 * requestAppConfigSuc routes to registration, the avatar page or the main screen. Pressing back on
 * the code screen returns to phone entry and may stop the countdown, depending on the
 * isBackClicked and isFirstTimeReset flags.
 */
package com.talreren.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.account.AppConfigEntity
import com.talreren.business.mine.entity.AboutUsEntity
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.login.presenter.LoginPresenter
import com.talreren.login.view.LoginView
import com.talreren.login.widget.SingleMessageCodeLayout
import com.talreren.meet.login.R
import com.talreren.register.RegisterActivity
import com.talreren.splash.presenter.AppConfigPresenter
import com.talreren.splash.view.AppConfigView
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.textColor

import kotlin.jvm.JvmStatic

@Route(path = "/module_login/login/LoginActivity")
class LoginActivity : BaseTitleActivity(), LoginView.UserLoginView, AppConfigView {

    /**
     * Both presenters are built on first use with this activity as their view, and they report
     * back through the LoginView and AppConfigView callbacks below.
     */
    private val loginPresenter by lazy { LoginPresenter(this) }
    private val appConfigPresenter by lazy { AppConfigPresenter(this) }

    /**
     * One shared timer of 60000 ms ticking every 1000 ms, restarted by sendMessageCodeSuccess and
     * cancelled by onBackPressed and onDestroy.
     */
    private val mCountDownTimer by lazy { DismissCountDownTimer(TIME_STEP_MILLIS_SECOND.toLong(), 1000) }

    /**
     * Milliseconds left before another code may be sent; 0 means sending is allowed, and only
     * updateTime and onBackPressed write it.
     */
    private var resendCodeTime: Long = 0
    /**
     * Mirrors the phone field and is reused for sending the code, logging in and the "already
     * sent" text.
     */
    private var phoneNumber = ""
    private var currentViewType = TYPE_PHONE_NUMBER_INPUT
    private var isBackClicked = false
    /**
     * Stays true until the send button is pressed after a back from the code screen; while true,
     * going back cancels the countdown.
     */
    private var isFirstTimeReset = true

    companion object {

        const val TIME_STEP_MILLIS_SECOND = 60000 //定时时间步长，单位--毫秒
        const val TYPE_PHONE_NUMBER_INPUT = 1
        const val TYPE_MESSAGE_CODE_INPUT = 2

        @JvmStatic
        fun start(activity: Activity?) {
            Intent(activity, LoginActivity::class.java).apply {
                activity!!.startActivity(this)
            }
        }
    }

    override fun init() {
        setTitleBarVisible(false)
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun findViews() {

    }

    override fun bindListener() {
        et_phone_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                phoneNumber = editable.toString()
                // Enables sending only above 10 characters, so an 11-digit number such as
                // 13800000000 enables it and 10 digits do not.
                btn_send_code.isEnabled = phoneNumber.length > 10
                iv_delete.visibility = if (phoneNumber.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        ViewsUtil.preventRepeatedClicks(btn_send_code) {
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_reg_register")
                .setAccessPoint(6)
                .cacheData()
            // A positive resendCodeTime means the countdown is still running, so the user gets a
            // toast instead of a new request.
            if (resendCodeTime <= 0) {
                loginPresenter.sendMessageCode(phoneNumber)
            } else {
                ToastUtils.toast(this@LoginActivity, getString(R.string.please_try_again_later))
            }
            // Once a back has happened, pressing send clears isFirstTimeReset, so later backs
            // leave the countdown running.
            if (isBackClicked) {
                isFirstTimeReset = false
            }
        }
        ViewsUtil.preventRepeatedClicks(iv_delete) {
            et_phone_number.setText(null)
        }

        ViewsUtil.preventRepeatedClicks(iv_back) {
            onBackPressed()
        }


        ViewsUtil.preventRepeatedClicks(send_again) {
            //埋点
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_reg_register")
                .setAccessPoint(8)
                .cacheData()
            // Sends only when the countdown has reached exactly zero; updateTime also disables
            // this view while time remains.
            if (resendCodeTime == 0L) {
                loginPresenter.sendMessageCode(phoneNumber)
            }
        }

        et_message_code.addInputListener(object : SingleMessageCodeLayout.MessageCodeListener {
            override fun onInputComplete(code: String) {
                // Loading is hidden later by loginErrorCode or by either app-config callback.
                showLoading()
                loginPresenter.messageLogin(phoneNumber, code)
            }
        })
    }

    override fun initViewData() {
        changeUI(currentViewType)
    }

    override fun isKeyboardEnable(): Boolean {
        return false
    }

    /**
     * 切换 输入手机号界面／输入验证码界面
     *
     * @param type 要切换的界面类型
     */
    private fun changeUI(type: Int) {
        if (type == TYPE_PHONE_NUMBER_INPUT) {
            phone_number_layout.visibility = View.VISIBLE
            et_phone_number.apply {
                isSelected = true
                isFocusable = true
                requestFocus()
            }
            SoftInputManager.showDelayedSoftInput(activity)
            message_code_layout.visibility = View.GONE
            // Recomputed here because returning to this screen does not fire the text watcher when
            // the number is unchanged.
            btn_send_code.isEnabled = phoneNumber.length > 10
            //埋点
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_reg_register")
                .setAccessPoint(5)
                .cacheData()
        } else { // 输入验证码的界面
            // Clears digits left from a previous attempt before the code screen is shown.
            et_message_code.resetCode()
            message_code_layout.visibility = View.VISIBLE
            phone_number_layout.visibility = View.GONE
            tv_message_already_send.text = getString(R.string.message_already_send, phoneNumber)
            et_message_code.apply {
                isSelected = true
                isFocusable = true
                requestFocus()
            }
            SoftInputManager.showDelayedSoftInput(activity)
            //埋点
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_reg_register")
                .setAccessPoint(7)
                .cacheData()
        }
    }

    /**
     * 重发验证码更新UI
     *
     * @param millisLeft 剩余时间，单位--毫秒
     */
    fun updateTime(millisLeft: Long) {
        if (millisLeft > 0) {
            send_again.run {
                textColor = resources.getColor(R.color.color_b8b8b8)
                // Whole seconds come from integer division, so 42999 ms left shows as 42.
                text = resources.getString(R.string.send_again_time).format(millisLeft / 1000)
                isEnabled = false
            }
        } else {
            send_again.run {
                textColor = resources.getColor(R.color.color_222222)
                text = getString(R.string.send_again)
                isEnabled = true
            }
        }
        // Stored last so the send button's check sees the same value the UI shows.
        resendCodeTime = millisLeft
    }

    override fun showLoading() {
        LoadingManager.showLoading(activity)
    }


    override fun hideLoading() {
        LoadingManager.hideLoading(activity)
    }

    /**
     * Unlike loginErrorCode, this only toasts and leaves loading as it is.
     */
    override fun requestError(errorCode: String?, errorMessage: String?) {
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.toast(this, errorMessage)
        }
    }

    override fun loginErrorCode(errorCode: String?, errorMessage: String?) {
        hideLoading()
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.toast(this, errorMessage)
        }

        // 指定错误码时重置验证码输入框
        if (errorCode.equals("-11406002") || errorCode.equals("-11406014")) {
            et_message_code.resetCode()
        }
    }

    override fun loginSuc() {
        appConfigPresenter.getAppConfig()
    }

    override fun getAboutUrlSuccess(usEntity: AboutUsEntity?) {

    }

    override fun sendMessageCodeSuccess() {
        // 收起数字键盘
        val inputMethodManager = (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        // Hides the keyboard only if the phone field currently owns the input method.
        if (inputMethodManager.isActive(et_phone_number)) {
            SoftInputManager.hideSoftInput(activity)
        }
        // The first success switches screens, while a resend from the code screen only clears the
        // entered digits.
        if (currentViewType != TYPE_MESSAGE_CODE_INPUT) {
            currentViewType = TYPE_MESSAGE_CODE_INPUT
            changeUI(currentViewType)
        } else {
            et_message_code.resetCode()
        }
        // start restarts the full 60 seconds on every successful send.
        mCountDownTimer.start()
    }

    /**
     * 系统返回键按下之后的处理
     */
    override fun onBackPressed() {
        // 输入验证码界面按返回键返回输入电话号码界面
        if (currentViewType == TYPE_MESSAGE_CODE_INPUT) {
            isBackClicked = true
            // Stopping the timer and zeroing resendCodeTime lets btn_send_code send again at once
            // after the user returns.
            if (isFirstTimeReset) {
                // 再次进入输入验证码界面的时候，重置计时器
                mCountDownTimer.cancel()
                resendCodeTime = 0
            }
            currentViewType = TYPE_PHONE_NUMBER_INPUT
            changeUI(currentViewType)
        } else {
            // On the phone screen, back behaves as the default and leaves the activity.
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from calling updateTime after the activity is gone.
        mCountDownTimer.cancel()
    }

    /**
     * On failure the user stays on this screen, with only loading hidden.
     */
    override fun requestAppConfigFailure(isHaveLocalData: Boolean) {
        hideLoading()
    }

    override fun requestAppConfigSuc(appConfigEntity: AppConfigEntity?) {
        hideLoading()
        // A null entity hides loading and leaves the user on this screen.
        if (appConfigEntity != null) {
            // 禁用 Activity 切换动画
            overridePendingTransition(0, 0)
            // Steps below 5 resume registration at the next step, so step 3 starts
            // RegisterActivity with 4; 5 or more goes on to the avatar check.
            if (appConfigEntity.baseInfoFillStep < 5) {
                RegisterActivity.start(this, appConfigEntity.baseInfoFillStep + 1)
                finish()
            } else {
                // avatarStatus 为 2 时跳转头像上传拦截页
                if (appConfigEntity.avatarStatus == 2) {
                    RouterManager.gotoActivityAndFinish(
                            this,
                            "/business/profile/UploadAvatarInterceptActivity"
                    )
                } else {
                    RouterManager.gotoActivityAndFinish(
                            this,
                            "/app/main/MainActivity",
                            false
                    )
                }
            }
        }
    }

    /**
     * 定时器工具类
     *
     * param millisInFuture 总时间 毫秒
     * param countDownInterval 步长 毫秒
     */
    inner class DismissCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Passes the remaining milliseconds roughly once per second, so the label counts down.
         */
        override fun onTick(millisUntilFinished: Long) {
            updateTime(millisUntilFinished)
        }

        override fun onFinish() {
            // Forces 0 because the last onTick of CountDownTimer does not report zero, which would
            // otherwise leave the resend label disabled.
            updateTime(0)
        }
    }
}
