/*
 * Shows one of three states over the recommendation cards: all cards watched with a countdown, a
 * network error with a reload button, or nobody new. The layout lives in a ViewStub that the host
 * must assign to viewStubLayout before calling show(). The first show() inflates the stub and
 * caches its views. Each show() replaces the stored state with the given type, fills texts and
 * image for the first matching state and reports a statistics event. Both the reload button and
 * the end of the countdown call RecommendErrorViewCallback.reLoad().
 */
package com.talreren.recommend.ui.error

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talreren.base.frame.view.BaseView
import com.talreren.base.frame.view.BaseViewProxy
import com.talreren.base.util.ViewsUtil
import com.talreren.business.ProviderManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ext.addFlag
import com.talreren.common.utils.ext.clearFlag
import com.talreren.common.utils.ext.hasFlags
import com.talreren.common.widget.CountDownTextView
import com.talreren.recommend.R

import java.util.concurrent.TimeUnit

internal class RecommendErrorViewProxy(
    baseView: BaseView,
    val recommendErrorViewCallback: RecommendErrorViewCallback
) : BaseViewProxy<BaseView>(baseView) {
    private var rootLayout: LinearLayout? = null

    private var topImage: ImageView? = null

    private var title: TextView? = null
    private var subTitle: TextView? = null
    private var button: TextView? = null

    private var countDownTextView: CountDownTextView? = null

    /**
     * Holds SHOW_TYPE_* bits; after each show() it keeps only the bits passed in that call.
     */
    private var currentShowType = 0

    var viewStubLayout: ViewStub? = null
        set(value) {
            field = value
        }

    companion object {
        /**
         * These are distinct single bits (1, 2 and 4), so they can be combined and tested one by
         * one in currentShowType.
         */
        const val SHOW_TYPE_CARDS_HAD_TOTALLY_WATCHED = 0b1
        const val SHOW_TYPE_NET_WORK_ERROR = 0b10
        const val SHOW_TYPE_NOBODY_NEW = 0b100
    }

    /**
     * Does nothing until the first show() has inflated the layout.
     */
    fun hide() {
        rootLayout?.let {
            rootLayout?.visibility = View.GONE
        }
    }

    fun show(
        showType: Int,
        countDownDate: String = "",
        leftTimeMilliSeconds: Long = 0L
    ) {
        // Drops the previous state so the old and new states never mix. For example, a stored 0b1
        // followed by a call with SHOW_TYPE_NET_WORK_ERROR leaves 0b10.
        currentShowType = currentShowType clearFlag (SHOW_TYPE_NET_WORK_ERROR
                or SHOW_TYPE_CARDS_HAD_TOTALLY_WATCHED
                or SHOW_TYPE_NOBODY_NEW)
        currentShowType = currentShowType addFlag showType

        // A ViewStub loses its parent once it is inflated, so this check limits inflation and the
        // view lookups to the first show().
        if (viewStubLayout != null && viewStubLayout?.parent != null) {
            viewStubLayout?.inflate()?.let {
                it.apply {
                    rootLayout = findViewById(R.id.rootLayout)
                    topImage = findViewById(R.id.topImage)

                    title = findViewById(R.id.title)
                    subTitle = findViewById(R.id.subTitle)

                    button = findViewById(R.id.button)

                    countDownTextView = findViewById(R.id.countDownTextView)
                }
                title?.paint?.isFakeBoldText = true
                button?.paint?.isFakeBoldText = true
                countDownTextView?.paint?.isFakeBoldText = true
            }
        }

        // Stops here if no stub was ever assigned or the inflated layout has no rootLayout view.
        if (rootLayout == null) return

        rootLayout?.visibility = View.VISIBLE

        // Branches are tested in order, so when several flags are passed, watched-all wins over
        // network error, and network error wins over nobody new. A type with none of these flags
        // makes the layout visible but leaves its texts and image unchanged.
        when {
            currentShowType hasFlags SHOW_TYPE_CARDS_HAD_TOTALLY_WATCHED -> {
                title?.text = context.getString(R.string.recommend_cards_had_totally_watched_title)
                subTitle?.text =
                    context.getString(
                        R.string.recommend_cards_had_totally_watched_sub_title,
                        countDownDate
                    )
                button?.apply {
                    isEnabled = false
                    visibility = View.GONE
                }
                countDownTextView?.apply {
                    visibility = View.VISIBLE
                    // The qualifier makes this call the proxy's private startCountDown rather than
                    // the CountDownTextView method of the same name.
                    this@RecommendErrorViewProxy.startCountDown(leftTimeMilliSeconds)
                }
                topImage?.setImageResource(R.drawable.icon_recommend_had_totally_watched)

                // Extension string 1 carries the remaining milliseconds, and extension 4 is 1 for
                // VIP users and 2 otherwise.
                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_rec_rec")
                    .setAccessPoint(22)
                    .setExtString1(leftTimeMilliSeconds.toString())
                    .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                    .cacheData()
            }
            currentShowType hasFlags SHOW_TYPE_NET_WORK_ERROR -> {
                title?.text = context.getString(R.string.recommend_cards_network_error_title)
                subTitle?.text = context.getString(R.string.recommend_cards_network_error_sub_title)
                button?.apply {
                    text = this@RecommendErrorViewProxy.context.getString(R.string.recommend_cards_reload)
                    isEnabled = true
                    visibility = View.VISIBLE
                }
                countDownTextView?.visibility = View.GONE
                topImage?.setImageResource(R.drawable.icon_network_error)

                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_rec_rec")
                    .setAccessPoint(26)
                    .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                    .cacheData()
            }
            currentShowType hasFlags SHOW_TYPE_NOBODY_NEW -> {
                title?.text = context.getString(R.string.recommend_cards_nobody_new_title)
                subTitle?.text = context.getString(R.string.recommend_cards_nobody_new_sub_title)

                button?.visibility = View.GONE
                countDownTextView?.visibility = View.GONE
                topImage?.setImageResource(R.drawable.icon_recommend_nobody_new)
            }
        }

        // The listener is set again on every show(), but the button is visible only in the
        // network-error state, where a click reloads and reports.
        ViewsUtil.preventRepeatedClicks(button, object : View.OnClickListener {
            override fun onClick(v: View) {
                recommendErrorViewCallback.reLoad()

                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_rec_rec")
                    .setAccessPoint(27)
                    .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                    .cacheData()
            }
        })
    }

    /**
     * Sets the countdown label and format, then starts counting the remaining milliseconds;
     * reLoad() is called when the countdown finishes.
     */
    private fun startCountDown(leftTimeMilliSeconds: Long) {
        countDownTextView?.apply {
            setCountDownText(context.getString(R.string.recommend_cards_had_totally_watched_button), "")
            showFormatTime = true
            isFullHourFormat = true
            closeKeepCountDown = false
            setOnCountDownFinishListener(object : CountDownTextView.OnCountDownFinishListener {
                override fun onFinish() {
                    recommendErrorViewCallback.reLoad()
                }
            })
            startCountDown(leftTimeMilliSeconds, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Implemented by the host to fetch cards again after a reload click or a finished countdown.
     */
    interface RecommendErrorViewCallback {
        fun reLoad()
    }

}
