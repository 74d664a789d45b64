/*
 * Runs a three-step onboarding screen inside one activity by rewriting the texts, images, margins
 * and visibility of a single layout instead of opening new screens. currentStep holds the active
 * step, and the click handlers set up in bindListener advance it and call changeUI, which redraws
 * the views for that step and caches a statistics report. initViewData draws step 0 and asks
 * AppConfigPresenter for the app configuration; of the presenter callbacks only requestError acts,
 * by toasting the message. Continue on the last step routes to the main activity and finishes this
 * one, and back presses are ignored throughout.
 */
package com.talreren.register

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.account.AppConfigEntity
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.framework.router.SystemRouter
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.meet.login.R
import com.talreren.splash.presenter.AppConfigPresenter
import com.talreren.splash.view.AppConfigView
import org.jetbrains.anko.imageResource

class WelComeActivity : BaseTitleActivity(), AppConfigView {

    companion object {
        /**
         *  第一步，开启通知授权要求
         */
        const val STEP_NOTIFICATION_PERMISSION = 0

        /**
         * 第二步，欢迎页步骤1
         */
        const val STEP_WELCOME_PAGE_1 = 1

        /**
         * 第三步，欢迎页步骤2
         */
        const val STEP_WELCOME_PAGE_2 = 2

        /**
         * Launches the screen from the given activity with a plain explicit intent and no extras,
         * so the flow always begins at the notification step.
         */
        @JvmStatic
        fun start(activity: Activity?) {
            val intent = Intent(activity, WelComeActivity::class.java)
            activity!!.startActivity(intent)
        }
    }

    /**
     * Created lazily, so the presenter is only built when initViewData first asks for the
     * configuration.
     */
    private val appConfigPresenter by lazy {
        AppConfigPresenter(this)
    }

    /**
     * Holds one of the STEP_ constants and only moves forward, from 0 through 2; it is not saved
     * anywhere, so a recreated activity starts again at 0.
     */
    private var currentStep = 0

    override fun init() {
        setTitleBarVisible(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_welcom
    }

    override fun findViews() {
    }

    /**
     * Both views are wrapped by ViewsUtil.preventRepeatedClicks, so a rapid double tap does not
     * skip a step. Each tap caches a report whose access point pairs with the step: 32 for
     * continue at step 0, 33 for the later link, 35 and 37 for continue on the two welcome pages.
     */
    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(findViewById<Button>(R.id.btn_continue), {
            when (currentStep) {
                STEP_NOTIFICATION_PERMISSION -> {
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_reg_register").setAccessPoint(32).cacheData()
                    // Opens the system notification settings and advances at once, without
                    // checking whether notifications were enabled, so returning from settings
                    // lands on welcome page 1.
                    SystemRouter.gotoNotificationSetting(context)
                    currentStep = STEP_WELCOME_PAGE_1
                    changeUI(currentStep)
                }

                STEP_WELCOME_PAGE_1 -> {
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_reg_register").setAccessPoint(35).cacheData()
                    currentStep = STEP_WELCOME_PAGE_2
                    changeUI(currentStep)
                }

                STEP_WELCOME_PAGE_2 -> {
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_reg_register").setAccessPoint(37).cacheData()
                    // Last step: leaves the onboarding flow for the main activity route and
                    // finishes this activity, so it is not left on the back stack.
                    RouterManager.gotoActivityAndFinish(this, "/app/main/MainActivity", false)
                }
            }
        })

        // Skipping the notification request lands on the same page as continuing, only the
        // reported access point differs.
        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.tv_talk_later), {
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_reg_register").setAccessPoint(33).cacheData()
            currentStep = STEP_WELCOME_PAGE_1
            changeUI(currentStep)
        })
    }

    /**
     * The first draw of step 0 must follow findViews and bindListener, since changeUI looks up
     * every view by id each time.
     */
    override fun initViewData() {
        changeUI(currentStep)
        // 获取配置信息
        appConfigPresenter.getAppConfig()
    }

    /**
     * Each branch sets only what differs from the previous step, so the steps rely on being shown
     * in order 0, 1, 2; the cached access points 31, 34 and 36 mark each page being shown.
     */
    private fun changeUI(step: Int) {
        when (step) {
            STEP_NOTIFICATION_PERMISSION -> {
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.open_new_message_notification)
                findViewById<TextView>(R.id.tv_tips).text = getString(R.string.open_notification_tips)
                val tvLater = findViewById<TextView>(R.id.tv_talk_later)
                tvLater.visibility = View.VISIBLE
                // Assigning flags replaces every paint flag, including anti-aliasing, which is why
                // the next line turns anti-aliasing back on.
                tvLater.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                tvLater.paint.isAntiAlias = true
                findViewById<ImageView>(R.id.iv_image).imageResource = R.drawable.img_open_new_message_push

                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_reg_register").setAccessPoint(31).cacheData()
            }

            STEP_WELCOME_PAGE_1 -> {
                findViewById<TextView>(R.id.tv_title).apply {
                    // The cast requires tv_title to sit directly in a ConstraintLayout; writing
                    // the params back makes the view take the new 55dp top margin.
                    val linearLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    linearLayoutParams.topMargin = DensityUtils.dp2px(this@WelComeActivity.context, 55f)
                    layoutParams = linearLayoutParams
                    text = getString(R.string.welcome_to_this)
                }
                findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
                findViewById<TextView>(R.id.tv_talk_later).visibility = View.GONE

                findViewById<ImageView>(R.id.iv_image).apply {
                    val linearLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    linearLayoutParams.bottomMargin = DensityUtils.dp2px(this@WelComeActivity.context, 49f)
                    layoutParams = linearLayoutParams
                    imageResource = R.drawable.app_logo
                }

                findViewById<TextView>(R.id.tv_app_des).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_bottom).visibility = View.VISIBLE

                findViewById<Button>(R.id.btn_continue).apply {
                    val linearLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    linearLayoutParams.bottomMargin = DensityUtils.dp2px(this@WelComeActivity.context, 242f)
                    layoutParams = linearLayoutParams
                    text = getString(R.string.i_know)
                }

                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_reg_register").setAccessPoint(34).cacheData()
            }

            STEP_WELCOME_PAGE_2 -> {
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.time_only_24_ours)
                findViewById<TextView>(R.id.tv_tips).apply {
                    text = getString(R.string.time_only_24_ours_tips)
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_app_des).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_bottom).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_image).apply {
                    val linearLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    linearLayoutParams.bottomMargin = DensityUtils.dp2px(this@WelComeActivity.context, 57f)
                    layoutParams = linearLayoutParams
                    imageResource = R.drawable.img_welcom_connect_time
                }

                findViewById<Button>(R.id.btn_continue).apply {
                    val linearLayoutParams = layoutParams as ConstraintLayout.LayoutParams
                    linearLayoutParams.bottomMargin = DensityUtils.dp2px(this@WelComeActivity.context, 95f)
                    layoutParams = linearLayoutParams
                    text = getString(R.string.begin_slide)
                }

                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_reg_register").setAccessPoint(36).cacheData()
            }
        }
    }

    /**
     * Left empty so the back key cannot close the onboarding flow before the last step routes
     * onward.
     */
    override fun onBackPressed() {
        // do nothing
    }

    /**
     * The configuration result is ignored on both success and failure; the screen behaves the same
     * either way.
     */
    override fun requestAppConfigFailure(isHaveLocalData: Boolean) {
    }

    override fun requestAppConfigSuc(appConfigEntity: AppConfigEntity?) {
    }

    /**
     * Only non-empty error messages are toasted; a null or empty message shows nothing.
     */
    override fun requestError(errorCode: String?, errorMessage: String?) {
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.toast(this, errorMessage)
        }
    }
}
