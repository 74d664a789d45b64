/*
 * Picks which first-use swipe guide to show on the recommend card screen, records when a guide has
 * been seen, and shows the orange tip popups. The guides use two boolean preferences that default
 * to true, so a guide shows until setGuideStatus writes false for it. checkGuide tries the
 * swipe-right guide first and falls back to the swipe-up guide, so on a fresh install the
 * swipe-right guide comes first. The status it returns is the value the caller later passes to
 * setGuideStatus to retire that guide.
 */
package com.talreren.recommend.util

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.talreren.base.util.PreferenceUtil
import com.talreren.business.widget.dialog.AutoDismissPopup
import com.talreren.common.application.BaseApplication
import com.talreren.recommend.R
import com.talreren.recommend.widget.card_view.CardViewLayout

import kotlin.jvm.JvmStatic

object RecommendGuideUtil {
    const val NOTHING = 0
    const val SWIPE_UP = 1
    const val SWIPE_RIGHT = 3

    /**
    * 检查引导
    */
    @JvmStatic
    fun checkGuide(cardViewLayout: CardViewLayout, guideView: View): Int {
        // Swipe-right takes priority; swipe-up is only checked, and its views only changed, when
        // swipe-right is already done. Example: both keys unset gives SWIPE_RIGHT; swipe-right
        // stored false and swipe-up unset gives SWIPE_UP; both false gives NOTHING.
        var guideStatus = checkSwipeRightGuide(cardViewLayout, guideView)
        if (guideStatus == NOTHING) {
            guideStatus = checkSwipeUpGuide(guideView)
        }
        return guideStatus
    }

    /**
     * Takes a status from checkGuide and writes false to the matching preference so that guide is
     * skipped next time. Returns false for NOTHING or any other value, and nothing is stored then.
     */
    fun setGuideStatus(status: Int): Boolean {
        when (status) {
            SWIPE_UP -> {
                PreferenceUtil.saveValue(
                    BaseApplication.getContext(),
                    "show_swipe_up_arrow",
                    false
                )
                return true
            }
            SWIPE_RIGHT -> {
                PreferenceUtil.saveValue(
                    BaseApplication.getContext(),
                    "show_card_view_swipe_right_guide",
                    false
                )
                return true
            }
            else -> return false
        }
    }

    @JvmStatic
    fun shouldShowGuide(): Boolean {
        // True while at least one guide has not yet been retired through setGuideStatus, because
        // an unset key reads as true.
        return PreferenceUtil.getBoolean(
            BaseApplication.getContext(),
            "show_card_view_swipe_right_guide",
            true
        )
                ||  PreferenceUtil.getBoolean(
            BaseApplication.getContext(),
            "show_swipe_up_arrow",
            true
        )
    }

    /**
     * Case1.左右滑动的引导，显示左右箭头
     */
    @JvmStatic
    private fun checkSwipeRightGuide(cardViewLayout: CardViewLayout, guideView: View): Int {
        // Reads with the card layout's context, while setGuideStatus writes with the application
        // context; both refer to the same key.
        val shouldShowSwipeRightGuide = PreferenceUtil.getBoolean(
            cardViewLayout.context,
            "show_card_view_swipe_right_guide",
            true
        )
        return if (shouldShowSwipeRightGuide) {
            // The animation starts and the overlay changes are made straight away, in this call,
            // unlike the swipe-up case, which is deferred.
            RecommendAnimUtil.startSwipeRightGuideAnim(cardViewLayout)
            val swipeRightLayout =
                guideView.findViewById<View>(R.id.guide_left_and_right_arrow_view)
            val cardLayout = guideView.findViewById<CardView>(R.id.card_view_layout)
            swipeRightLayout.visibility = View.VISIBLE
            val swipeUpLayout = guideView.findViewById<View>(R.id.arrow_up_guide_layout)
            swipeUpLayout.visibility = View.GONE
            // The card background is made transparent so only the arrows show over the cards.
            cardLayout.setCardBackgroundColor(Color.TRANSPARENT)
            SWIPE_RIGHT
        }else {
            NOTHING
        }
    }

    /**
     * Case2.上滑的引导
     */
    @JvmStatic
    private fun checkSwipeUpGuide(guideView: View): Int {
        val shouldShowSwipeUpGuide = PreferenceUtil.getBoolean(
            guideView.context,
            "show_swipe_up_arrow",
            true
        )

        return if (shouldShowSwipeUpGuide) {
            val swipeUpLayout = guideView.findViewById<View>(R.id.arrow_up_guide_layout)
            val cardLayout = guideView.findViewById<CardView>(R.id.card_view_layout)
            // The view changes and the animation are posted to the up-arrow layout's queue, so
            // they run on a later pass of the main loop. SWIPE_UP is therefore returned before
            // anything is visible. The left-right arrows are hidden in the same block in case they
            // were shown earlier.
            swipeUpLayout.post {
                val swipeRightLayout =
                    guideView.findViewById<View>(R.id.guide_left_and_right_arrow_view)
                swipeRightLayout.visibility = View.GONE
                swipeUpLayout.visibility = View.VISIBLE
                cardLayout.visibility = View.VISIBLE
                cardLayout.setCardBackgroundColor(Color.parseColor("#66000000"))
                RecommendAnimUtil.startUpGuideAnim(swipeUpLayout, cardLayout, 100L)
            }
            SWIPE_UP
        } else {
            NOTHING
        }
    }

    @JvmStatic
    fun showSwipeUpTipsDialog(context: Context, view: View): AutoDismissPopup {
        // Builds the bold swipe-up tip, shows it right away anchored to the given view, and
        // returns it to the caller. Dismissal is left to the caller or to a click, since
        // click-to-dismiss is enabled.
        val mSwipeUpPopup = AutoDismissPopup.with(context)
            .setMessage(R.string.recommend_cards_scroll_up_tips)
            .setTextBold()
            .setTextPadding(12, 16)
            .setSpace(3)
            .setBackgroundColor(
                ContextCompat.getColor(context, R.color.color_ff8000),
                ContextCompat.getColor(context, R.color.color_ff8000)
            )
            .setArrowBackgroundColor(
                ContextCompat.getColor(context, R.color.color_transparent),
                ContextCompat.getColor(context, R.color.color_transparent)
            )
            .setTextColor(Color.WHITE)
            .setTextBold()
            .setRadius(8)
            .setArrowMargin(17, 0)
            .setDismissOnClick(true)
            .build()
        mSwipeUpPopup?.show(view)
        return mSwipeUpPopup
    }

    @JvmStatic
    fun showRewindGuideTipsDialog(context: Context, view: View) {
        // The tip is only built when the anchor view is visible; otherwise the call does nothing.
        if (view.visibility == View.VISIBLE) {
            // The builder is given 3 for auto dismiss, so unlike the swipe-up tip this one is set
            // to close on its own.
            val mRewindGuideTipsDialog = AutoDismissPopup.with(context)
                .setMessage(R.string.recommend_cards_rewind_tips)
                .setTextPadding(12, 16)
                .setSpace(3)
                .setBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_ff8000),
                    ContextCompat.getColor(context, R.color.color_ff8000)
                )
                .setTextColor(Color.WHITE)
                .setRadius(22)
                .setArrowMargin(Gravity.START, 15)
                .setLocation(4)
                .setAutoDismissSecond(3)
                .build()
            // Showing is posted to the anchor's queue instead of being done inline, so it happens
            // after the current pass of the main loop.
            view.post {
                mRewindGuideTipsDialog?.show(view)
            }
        }
    }
}
