/*
 * Lets the user type a free-text report about another user, posts it, and tells other screens when
 * it succeeds. RouterManager.inject in init copies the router extras into the four public fields,
 * and the request built on submit reads those fields. The submit button is enabled only while the
 * trimmed text is non-empty. A click logs a statistics event, then observes the ReportViewModel
 * request and shows the loading overlay while it runs. On success it broadcasts the reported id
 * with the swipe flag and closes with the server message; onStop and finish both hide the
 * keyboard, and finish logs a closing event.
 */
package com.talreren.business.profile.report

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ViewsUtil
import com.talreren.business.ProviderManager
import com.talreren.business.R
import com.talreren.business.account.AccountManager
import com.talreren.business.profile.report.viewmodel.ReportViewModel
import com.talreren.common.application.BaseApplication
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import kotlinx.android.synthetic.main.activity_report.*
import java.lang.reflect.Proxy

@Route(path = "/business/ReportActivity")
class ReportActivity : BaseTitleActivity() {
    /**
     * Reported user's id from the "user_id" extra; it stays 0 when the extra is absent.
     */
    @JvmField
    @Autowired(name = "user_id")
    var objectId: Long = 0

    /**
     * Where the report started; it is sent as the request's source and compared with 2
     * (REPORT_SOURCE_FROM_MESSAGE) in the statistics calls.
     */
    @JvmField
    @Autowired(name = "source")
    var sourceFrom: Int = 1

    /**
     * Category chosen in ReportListDialogFragment, sent as the request's type field; 0 when none
     * was passed.
     */
    @JvmField
    @Autowired(name = "report_content_id")
    var reportContentId: Int = 0

    /**
     * Not used on this screen except to pass it on unchanged in the success broadcast.
     */
    @JvmField
    @Autowired(name = "should_auto_swipe_left")
    var shouldAutoSwipeLeft: Boolean = false

    private val viewModel: ReportViewModel by viewModels()

    override fun init() {
        // Fills the @Autowired fields from the launching intent, so a later submit uses the passed
        // values and not the defaults.
        RouterManager.inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report
    }

    override fun findViews() {

    }

    override fun bindListener() {
        // Posting waits until the view is attached, so focus can land on it and the delayed
        // keyboard can open.
        editText.post(Runnable {
            editText.requestFocus()
            SoftInputManager.showDelayedSoftInput(this)
        })

        // The delegate answers beforeTextChanged and onTextChanged, so only afterTextChanged is
        // written here.
        editText.addTextChangedListener(object : TextWatcher by noOpDelegate() {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input keeps the button disabled; for example, "   " trims to
                // empty.
                submit.isEnabled = (s != null && s.toString().trim().isNotEmpty())
            }
        })

        ViewsUtil.preventRepeatedClicks(submit, View.OnClickListener {
            AccountManager.getInstance().run {
                UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_mail_message")
                        .setAccessPoint(14)
                        .setExtInt1(gender)
                        .setExtInt2(if (sourceFrom == 2) 1 else 0)
                        .cacheData()
            }

            viewModel.report(editText.text.toString().trim(), objectId, reportContentId, sourceFrom).observe(this@ReportActivity, Observer { resource ->
                when {
                    resource.isLoading -> LoadingManager.showLoading(this@ReportActivity)

                    resource.isSuccess -> {
                        LoadingManager.hideLoading(this@ReportActivity)

                        // Listeners for "remove_success" get the reported id and the swipe flag;
                        // this is sent before the message check below.
                        BroadcastUtil.sendBroadcast(BaseApplication.getContext(), Bundle().apply {
                            putLong("object_id", objectId)
                            putBoolean("should_auto_swipe_left", shouldAutoSwipeLeft)
                        }, "remove_success")

                        // If the response carries no msg, the activity stays open even though the
                        // broadcast has already gone out.
                        resource.data?.msg?.let {
                            finishAndLongToast(it)
                        }
                    }

                    else -> LoadingManager.hideLoading(this@ReportActivity)
                }
            })
        })
    }

    override fun initViewData() {
        // Bold comes from the paint flag, so the title's typeface is left as it is.
        titleTextView.paint.isFakeBoldText = true
        // Logs the screen opening with the source and 1 for VIP users, 2 for others.
        UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_rec_rec")
                .setAccessPoint(21)
                .setExtInt1(sourceFrom)
                .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                .cacheData()
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard whenever the screen stops being visible, not only when it finishes.
        SoftInputManager.hideSoftInputWithEditText(this, mBaseView)
    }

    override fun finish() {
        super.finish()
        SoftInputManager.hideActivitySoftInput(activity)
        // Runs on every finish, including the one after a successful report, so this closing event
        // is logged then as well.
        AccountManager.getInstance().run {
            UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_message")
                    .setAccessPoint(13)
                    .setExtInt1(gender)
                    .setExtInt2(if (sourceFrom == 2) 1 else 0)
                    .cacheData()
        }
    }
}

/** Returns an instance of [T] whose methods all do nothing, so only the needed ones get overridden. */
private inline fun <reified T : Any> noOpDelegate(): T {
    val javaClass = T::class.java
    // Suits only interfaces whose methods return void, like TextWatcher, because the handler's
    // lambda yields Unit for every call.
    return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(javaClass)) { _, _, _ -> } as T
}
