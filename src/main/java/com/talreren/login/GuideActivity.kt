/*
 * Runs the entry screen that offers either carrier one-key login or SMS-code login. On create it
 * shows a privacy statement (skipped under automation); agreeing runs the app's init tasks and
 * starts a one-key pre-login whose result, delivered to onResult, fixes currentLoginType and lets
 * updateUI redraw the button, phone number, margins and clickable agreement text. Login clicks are
 * gated by the agreement checkbox: the one-key path gets a token from the SDK and hands it to
 * loginPresenter, whose success fetches app config, and requestAppConfigSuc then routes to
 * registration, avatar upload or the main screen. The companion protocol and policy URLs are
 * shared by all instances and replaced by getAboutUrlSuccess.
 */
package com.talreren.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.cheng.lib.launchertasklib.TaskDispatcher
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.account.AppConfigEntity
import com.talreren.business.mine.entity.AboutUsEntity
import com.talreren.business.security.PrivacyStatementManager
import com.talreren.business.widget.dialog.AutoDismissPopup
import com.talreren.common.application.BaseApplication
import com.talreren.common.application.init.InitBugly
import com.talreren.common.application.init.InitDeviceInfoManager
import com.talreren.common.application.init.InitHttpDNS
import com.talreren.common.application.init.InitStatisticsManager
import com.talreren.common.framework.device.DeviceInfoManager
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.AutomationUtil
import com.talreren.common.web.h5.BaseHtmlActivity
import com.talreren.gradle.plugin.instrument.ShadowPopupWindow
import com.talreren.lib.datasystem.DataSystem
import com.talreren.login.presenter.LoginPresenter
import com.talreren.login.third.IOneKeyListener
import com.talreren.login.third.OneKeyAuthHelper
import com.talreren.login.third.OneKeyPreLoginEntity
import com.talreren.login.third.ShanyanData
import com.talreren.login.view.LoginView
import com.talreren.login.widget.SingleMessageCodeLayout
import com.talreren.meet.login.R
import com.talreren.register.RegisterActivity
import com.talreren.splash.presenter.AppConfigPresenter
import com.talreren.splash.view.AppConfigView

/**
 * Registered under this ARouter path so other modules can open the screen by path instead of by
 * class.
 */
@Route(path = "/module_login/login/GuideActivity")
class GuideActivity : BaseTitleActivity(), IOneKeyListener.IOneKeyPreLoginListener, LoginView.UserLoginView, AppConfigView {

    /**
     * Pre-login result; stays null until onResult succeeds, and is read by updateUI and by the
     * first agreement span's click handler.
     */
    private var oneKeyPreLoginEntity: OneKeyPreLoginEntity? = null
    /**
     * Hint popup built on the first unchecked login attempt and reused afterwards.
     */
    private var popupWindow: AutoDismissPopup? = null
    private var privacyStatementManager: PrivacyStatementManager? = null
    /**
     * Starts as SMS login; only a successful onResult switches it to one-key, and nothing switches
     * it back.
     */
    private var currentLoginType = TYPE_LOGIN_WITH_PHONE_NUMBER
    /**
     * Lazy, so each presenter is built on first use rather than while the activity is being
     * constructed.
     */
    private val loginPresenter by lazy { LoginPresenter(this) }
    private val appConfigPresenter by lazy { AppConfigPresenter(this) }

    companion object {
        const val TYPE_LOGIN_WITH_PHONE_NUMBER = 1
        const val TYPE_LOGIN_WITH_ONE_KEY_LOGIN = 2
        /**
         * Companion vars, so a URL set by getAboutUrlSuccess stays in effect for later instances
         * in the same process.
         */
        var protocol = "https://pages.example/m/pms/agreement/index.html"
        var policy = "https://pages.example/m/pms/privacy/index.html"
        @JvmStatic
        fun start(activity: Activity?) {
            val intent = Intent(activity, GuideActivity::class.java)
            activity!!.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Under automation the privacy dialog and initDispatcher are both skipped and pre-login
        // starts at once.
        if (AutomationUtil.isAutomation()) {
            requestBasePermission()
        } else {
                privacyStatementManager = PrivacyStatementManager(this, 1).also {
                    it.setListener(object : PrivacyStatementManager.AgreeListener {
                        // Agreeing both starts pre-login and runs the init tasks.
                        override fun onAgreeClick() {
                            requestBasePermission()
                            initDispatcher()
                        }

                        // onPass only starts pre-login; the init tasks are not queued on this
                        // path.
                        override fun onPass() {
                            requestBasePermission()
                        }

                    })
                    it.show()
            }
        }
    }


    /**
     * Initializes the dispatcher with the application context, marks the privacy statement as
     * shown, queues four init tasks and starts them; reached only from onAgreeClick.
     */
    private fun initDispatcher() {
        TaskDispatcher.init(BaseApplication.getContext())
        val dispatcher = TaskDispatcher.createInstance()
        DeviceInfoManager.getInstance().setIsPrivacyShow(true)
        dispatcher.addTask(InitStatisticsManager())
                .addTask(InitBugly())
                .addTask(InitHttpDNS())
                .addTask(InitDeviceInfoManager())
        dispatcher.start()
    }


    /**
     * Passes this activity to the one-key helper and toasts an optional "message" extra, so a
     * caller can open the screen with a notice.
     */
    override fun init() {
        setTitleBarVisible(false)
        OneKeyAuthHelper.init(applicationContext, this)
        val message = intent.getStringExtra("message")
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.toast(context, message)
        }
    }

    /**
     * Both handlers go through preventRepeatedClicks and stop early while the agreement box is
     * unchecked. The report access points are 1 for the page view, 2 for one-key, 3 for the
     * other-number link and 4 for SMS from the main button.
     */
    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(findViewById<Button>(R.id.btn_login), object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!checkHasAgree()) {
                    return
                }
                // In one-key mode the main button logs in with the pre-fetched number; otherwise
                // it opens the SMS login screen.
                if (currentLoginType == TYPE_LOGIN_WITH_ONE_KEY_LOGIN) {
                    UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register").setAccessPoint(2).cacheData()
                    oneKeyLogin()
                } else {
                    UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register").setAccessPoint(4).cacheData()
                    LoginActivity.start(this@GuideActivity)
                }
            }
        })

        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.tv_login_with_other_number), object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!checkHasAgree()) {
                    return
                }
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register").setAccessPoint(3).cacheData()
                LoginActivity.start(this@GuideActivity)
            }
        })
    }

    override fun initViewData() {
        // The result arrives in getAboutUrlSuccess, which may replace the agreement URLs.
        loginPresenter.getAboutUrl()

        UnifiedStatisticsReporter.createReport().setResourceKey("meet_reg_register").setAccessPoint(1).cacheData()
    }

    override fun findViews() {

    }

    /**
     * A failed or empty pre-login leaves the type at SMS, but updateUI still runs so the SMS
     * layout and agreement links are applied.
     */
    override fun onResult(result: Boolean, oneKeyPreLoginEntity: OneKeyPreLoginEntity?) {
        if (result && oneKeyPreLoginEntity != null) {//预取号成功，有一键登录
            this@GuideActivity.oneKeyPreLoginEntity = oneKeyPreLoginEntity
            currentLoginType = TYPE_LOGIN_WITH_ONE_KEY_LOGIN
        }
        updateUI()
    }

    /**
     * Switches between two layouts. One-key uses logo, button and bottom-image margins of 72, 36
     * and 32 dp; SMS uses 111, 66 and 0 dp, and hides the number, carrier and other-number views.
     */
    private fun updateUI() {
        if (currentLoginType == TYPE_LOGIN_WITH_ONE_KEY_LOGIN) {//一键登录页面
            (findViewById<Button>(R.id.btn_login)).text = getString(R.string.login_with_this_phone_number)
            (findViewById<TextView>(R.id.tv_login_with_other_number)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tv_login_with_other_number)).paint.flags = Paint.UNDERLINE_TEXT_FLAG
            (findViewById<TextView>(R.id.tv_login_with_other_number)).paint.isAntiAlias = true

            // Carrier codes other than the three listed leave the carrier line empty; the
            // agreement text gets the carrier's protocol name as its first bracketed title.
            oneKeyPreLoginEntity?.let {
                (findViewById<TextView>(R.id.tv_phone_number)).visibility = View.VISIBLE
                (findViewById<TextView>(R.id.tv_phone_number)).text = it.number

                (findViewById<TextView>(R.id.tv_service_company)).visibility = View.VISIBLE
                (findViewById<TextView>(R.id.tv_service_company)).text =
                        if (TextUtils.equals("CMCC", it.telecom)) {
                            getString(R.string.one_key_login_telephone_company, "中国移动")
                        } else if (TextUtils.equals("CUCC", it.telecom)) {
                            getString(R.string.one_key_login_telephone_company, "中国联通")
                        } else if (TextUtils.equals("CTCC", it.telecom)) {
                            getString(R.string.one_key_login_telephone_company, "中国电信")
                        } else {
                            ""
                        }

                (findViewById<TextView>(R.id.tv_protocol)).text = getString(R.string.login_protocol_phone_number, it.protocolName)
            }


            (findViewById<ImageView>(R.id.iv_logo)).layoutParams = (findViewById<ImageView>(R.id.iv_logo)).layoutParams.also {
                (it as ConstraintLayout.LayoutParams).topMargin = DensityUtils.dp2px(this, 72f)
            }

            (findViewById<Button>(R.id.btn_login)).layoutParams = (findViewById<Button>(R.id.btn_login)).layoutParams.also {
                (it as ConstraintLayout.LayoutParams).topMargin = DensityUtils.dp2px(this, 36f)
            }

            (findViewById<ImageView>(R.id.iv_bottom_img)).layoutParams = (findViewById<ImageView>(R.id.iv_bottom_img)).layoutParams.also {
                (it as ConstraintLayout.LayoutParams).leftMargin = DensityUtils.dp2px(this, 32f)
                // The cast on the previous line smart-casts it, so rightMargin needs no second
                // cast.
                it.rightMargin = DensityUtils.dp2px(this, 32f)
            }

        } else {//短信登录页面
            (findViewById<Button>(R.id.btn_login)).text = getString(R.string.login_with_phone_number)
            (findViewById<TextView>(R.id.tv_protocol)).text = getString(R.string.login_protocol)
            (findViewById<TextView>(R.id.tv_login_with_other_number)).visibility = View.GONE
            (findViewById<TextView>(R.id.tv_phone_number)).visibility = View.GONE
            (findViewById<TextView>(R.id.tv_service_company)).visibility = View.GONE

            (findViewById<ImageView>(R.id.iv_logo)).layoutParams = (findViewById<ImageView>(R.id.iv_logo)).layoutParams.also {
                (it as ConstraintLayout.LayoutParams).topMargin = DensityUtils.dp2px(this, 111f)
            }

            (findViewById<Button>(R.id.btn_login)).layoutParams = (findViewById<Button>(R.id.btn_login)).layoutParams.also {
                (it as ConstraintLayout.LayoutParams).topMargin = DensityUtils.dp2px(this, 66f)
            }

            (findViewById<ImageView>(R.id.iv_bottom_img)).layoutParams = (findViewById<ImageView>(R.id.iv_bottom_img)).layoutParams.also {
                (it as ConstraintLayout.LayoutParams).leftMargin = DensityUtils.dp2px(this, 0f)
                it.rightMargin = DensityUtils.dp2px(this, 0f)
            }
        }

        updateProtocolTextViewStyle()
    }

    /**
     * Links the 《…》 titles in the agreement text. For "同意《A》和《B》" the brackets sit at 2, 4, 6 and
     * 8, so the spans cover [2,5) and [6,9); the +1 makes each span include the closing 》.
     */
    private fun updateProtocolTextViewStyle() {
        val sb = SpannableString(findViewById<TextView>(R.id.tv_protocol).text)
        val firstStartSymbolIndex = sb.indexOf("《", ignoreCase = false)
        val secondStartSymbolIndex = sb.indexOf("《", firstStartSymbolIndex + 1, ignoreCase = false)
        val firstEndSymbolIndex = sb.indexOf("》", ignoreCase = false)
        val secondEndSymbolIndex = sb.indexOf("》", firstEndSymbolIndex + 1, ignoreCase = false)


        when (currentLoginType) {
            TYPE_LOGIN_WITH_PHONE_NUMBER -> {
                // SMS text has two titles, the service agreement and then the privacy policy; when
                // the brackets are out of order the method returns before touching the view.
                if (firstStartSymbolIndex < firstEndSymbolIndex && secondStartSymbolIndex < secondEndSymbolIndex) {
                    sb.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            goProtocolPage()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }, firstStartSymbolIndex, firstEndSymbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    sb.setSpan(StyleSpan(Typeface.BOLD), firstStartSymbolIndex, firstEndSymbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    sb.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            goPolicyPage()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }, secondStartSymbolIndex, secondEndSymbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    sb.setSpan(StyleSpan(Typeface.BOLD), secondStartSymbolIndex, secondEndSymbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    // Leaves the agreement text as plain text, with no link handling installed.
                    return
                }
            }
            TYPE_LOGIN_WITH_ONE_KEY_LOGIN -> {
                // One-key text has three titles in this order: carrier protocol, service
                // agreement, privacy policy; lastIndexOf finds the third pair.
                val lastStartSymbolIndex = sb.lastIndexOf("《", ignoreCase = false)
                val lastEndSymbolIndex = sb.lastIndexOf("》", ignoreCase = false)
                if (firstStartSymbolIndex < firstEndSymbolIndex && secondStartSymbolIndex < secondEndSymbolIndex && lastStartSymbolIndex < lastEndSymbolIndex) {
                    sb.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The carrier protocol opens only when the pre-login entity carries a
                            // non-empty URL.
                            oneKeyPreLoginEntity?.let {
                                if (!TextUtils.isEmpty(it.protocolUrl)) {
                                    BaseHtmlActivity.start(context, it.protocolUrl)
                                }
                            }
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }, firstStartSymbolIndex, firstEndSymbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    sb.setSpan(StyleSpan(Typeface.BOLD), firstStartSymbolIndex, firstEndSymbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    sb.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            goProtocolPage()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }, secondStartSymbolIndex, secondEndSymbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    sb.setSpan(StyleSpan(Typeface.BOLD), secondStartSymbolIndex, secondEndSymbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    sb.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            goPolicyPage()
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }, lastStartSymbolIndex, lastEndSymbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    sb.setSpan(StyleSpan(Typeface.BOLD), lastStartSymbolIndex, lastEndSymbolIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    return
                }
            }
        }
        (findViewById<TextView>(R.id.tv_protocol)).let {
            // ClickableSpan receives taps only through LinkMovementMethod; the transparent
            // highlight hides the tap flash on the linked text.
            it.highlightColor = Color.TRANSPARENT
            it.movementMethod = LinkMovementMethod.getInstance()
            it.setText(sb, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Loading is hidden in the callback whatever the code. On success the result is parsed for a
     * token, which is sent with the helper's encrypted phone number to loginPresenter, and the
     * login outcome returns through loginSuc or loginErrorCode.
     */
    private fun oneKeyLogin() {
        LoadingManager.showLoading(this)
        OneKeyLoginManager.getInstance().loginAuth(object : LoginAuthListener {
            override fun getLoginTokenStatus(code: Int, result: String) {
                LoadingManager.hideLoading(this@GuideActivity)
                var isSuccess = code == OneKeyAuthHelper.CODE_LOGIN_AUTH_SUCCESS
                DataSystem.code("login")
                        .toFile("一键授权SDK一键授权 " + (if (isSuccess) "成功" else "失败") + " code:" + code)
                if (isSuccess) {
                    val shanyanData = ShanyanData(result)
                    val securityPhoneNum = OneKeyAuthHelper.getSecurityPhoneNum()
                    if (!TextUtils.isEmpty(securityPhoneNum)) {
                        loginPresenter.oneKeyLogin(shanyanData.token, securityPhoneNum)
                    } else {
                        // A missing encrypted number is treated like any other failure: it is
                        // logged and the failure toast is shown.
                        DataSystem.code("login").priority(Log.ERROR).toFile("获取加密手机号失败！")
                        preLoginFail()
                    }
                } else if (code == OneKeyAuthHelper.CODE_LOGIN_AUTH_USER_CANCEL) {
                    DataSystem.code("login").toFile("用户取消")
                    preLoginFail()
                    DataSystem.code("login").toFile("从换取手机号失败")
                } else {
                    preLoginFail()
                }
            }
        })
    }

    /**
     * Only shows a toast; the type stays one-key, so the next tap on the button tries again.
     */
    private fun preLoginFail() {
        ToastUtils.toast(this, R.string.login_one_key_login_fail)
    }


    override fun showLoading() {
        LoadingManager.showLoading(activity)
    }

    override fun sendMessageCodeSuccess() {
    }

    /**
     * Nullable-safe equals returns false for a null code, so only this exact code resets the code
     * input.
     */
    override fun loginErrorCode(errorCode: String?, errorMessage: String?) {
        hideLoading()
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.toast(this, errorMessage)
        }

        if (errorCode.equals("-11406002", false)) {//验证码错误
            findViewById<SingleMessageCodeLayout>(R.id.et_message_code).resetCode()
        }
    }

    /**
     * Login is followed by an app config request, and any loading still showing is hidden only in
     * the two config callbacks.
     */
    override fun loginSuc() {
        appConfigPresenter.getAppConfig()
    }

    override fun requestError(errorCode: String?, errorMessage: String?) {
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.toast(this, errorMessage)
        }
    }

    override fun requestAppConfigFailure(isHaveLocalData: Boolean) = hideLoading()

    /**
     * Routing: a fill step below 5 reopens registration at the next step (step 2 gives 3),
     * avatarStatus 2 goes to avatar upload, and anything else goes to the main screen; a null
     * entity only hides loading and keeps this screen.
     */
    override fun requestAppConfigSuc(appConfigEntity: AppConfigEntity?) {
        hideLoading()
        if (appConfigEntity != null) {
            // Passing 0, 0 asks for no transition animation.
            overridePendingTransition(0, 0)
            when {
                appConfigEntity.baseInfoFillStep < 5 -> {
                    RegisterActivity.start(this, appConfigEntity.baseInfoFillStep+1)
                    finish()
                }
                appConfigEntity.avatarStatus==2 -> {//需要上传头像
                    RouterManager.gotoActivityAndFinish(this, "/business/profile/UploadAvatarInterceptActivity")
                }
                else -> {
                    RouterManager.gotoActivityAndFinish(this, "/app/main/MainActivity", false)
                }
            }
        }
    }

    /**
     * Delegates straight to afterGetPermission.
     */
    private fun requestBasePermission(){
        afterGetPermission()
    }


    /**
     * Reads policy at click time, so a URL updated after the spans were set is still used.
     */
    fun goPolicyPage(){
        BaseHtmlActivity.start(context, policy)
    }

    fun goProtocolPage(){
        BaseHtmlActivity.start(context, protocol)
    }


    /**
     * Pre-login is skipped when the helper already reports success; otherwise its result comes
     * back to onResult, as this activity is the listener.
     */
    private fun afterGetPermission() {
        if (!OneKeyAuthHelper.isIsPreLoginSuccess()) {
            DataSystem.code("login").toFile("一键授权SDK开关打开，且有读手机昨天权限，且未预取号成功")
            OneKeyAuthHelper.preLogin(this, this)
        }
    }

    /**
     * Returns true only when the agreement box is checked. Otherwise it builds the hint popup
     * once, shows it anchored to the box if not already showing, and returns false.
     */
    private fun checkHasAgree(): Boolean {
        if (!(findViewById<CheckBox>(R.id.agree_check_box).isChecked)) {
            if (popupWindow == null) {
                popupWindow = AutoDismissPopup.with(context)
                        .setLocation(2)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.color_cc222222), ContextCompat.getColor(context, R.color.color_cc222222)
                        )
                        .setArrowBackgroundColor(Color.parseColor("#CC222222"), Color.parseColor("#CC222222"))
                        .setArrowAlpha(0.8f)
                        .setTextColor(Color.WHITE)
                        .setArrowMargin(Gravity.START, 10)
                        .setTextSize(11)
                        .setSpace(-5)
                        .setMessage("请先勾选同意后再进行登录")
                        .setDismissOnClick(true)
                        .build()
                // Registered together with the popup, so it is added only once; any change to the
                // box, checked or not, dismisses the hint.
                findViewById<CheckBox>(R.id.agree_check_box).setOnCheckedChangeListener { buttonView, isChecked ->
                    popupWindow?.let {
                        ShadowPopupWindow.dismiss(it)
                    }
                }
            }
            if (!popupWindow!!.isShowing()) {
                popupWindow?.show(findViewById<CheckBox>(R.id.agree_check_box))
            }
            return false
        }
        return true
    }


    /**
     * Empty fields keep the current URLs; non-empty ones overwrite the shared companion values.
     */
    override fun getAboutUrlSuccess(usEntity: AboutUsEntity?) {
        usEntity?.let {
            if (!TextUtils.isEmpty(it.privacyPolicy)) {
                policy = it.privacyPolicy
            }
            if(!TextUtils.isEmpty(it.serviceAgreement)){
                protocol = it.serviceAgreement
            }
        }
    }

    override fun hideLoading() {
        LoadingManager.hideLoading(activity)
    }
}
