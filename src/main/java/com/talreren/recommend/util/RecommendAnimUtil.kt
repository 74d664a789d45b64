/*
 * Drives the swipe-card visuals: it positions, scales and fades the like and dislike buttons, the
 * card and the super-like button from a swipe ratio, runs looping guide animations, and shows or
 * hides a loading view. The ratio-driven functions (startLikeOrDisLikeAnim,
 * startCardViewScaleAnim, playSuperLikeAnim) set view properties directly on each call, so they
 * follow the finger; the others start AnimatorSets or ObjectAnimators. The only shared state is
 * screenWidth, read once. Both guide animations re-schedule themselves for as long as their
 * preference flag reads true, and that flag defaults to true.
 */
package com.talreren.recommend.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.talreren.base.util.DensityUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.business.widget.LoadingView
import com.talreren.common.application.BaseApplication
import com.talreren.recommend.R
import com.talreren.recommend.widget.card_view.CardViewLayout
import com.talreren.recommend.widget.card_view.CardViewListener

import kotlin.jvm.JvmStatic
import kotlin.math.abs

object RecommendAnimUtil {

    /**
     * Pixel width, read once on first access to the object; the like button's positions are
     * measured back from this right edge.
     */
    val screenWidth: Int = DensityUtils.getScreenWidth(BaseApplication.getContext())
    /**
     * like 和 dislike 按钮的缩放、平移动画
     * @param ratio 滑动比例
     */
    @JvmStatic
    fun startLikeOrDisLikeMoveAnim(likeView: View, disLikeView: View, ratio: Float) {
        val context = BaseApplication.getContext()
        // The button size in pixels; the left and right offsets below are based on it.
        val dimension = context.resources.getDimension(R.dimen.card_view_btn_dimen)

        // A negative ratio means a leftward swipe, which moves the dislike button; zero and
        // positive ratios move the like button.
        if (ratio < 0) {
            val set = AnimatorSet()
            set.duration = 500

            // All three animators run together for 500 ms, scaling from the current scale down to
            // 0.8; translationX starts from the view's current x and ends at minus one button
            // size.
            set.playTogether(
                ObjectAnimator.ofFloat(disLikeView, "scaleX", disLikeView.scaleX, 0.8f),
                ObjectAnimator.ofFloat(disLikeView, "scaleY", disLikeView.scaleY, 0.8f),
                ObjectAnimator.ofFloat(disLikeView, "translationX", disLikeView.x, -dimension)
            )
            set.start()
        } else {
            val set = AnimatorSet()
            set.duration = 500
            set.playTogether(
                ObjectAnimator.ofFloat(likeView, "scaleX", likeView.scaleX, 0.8f),
                ObjectAnimator.ofFloat(likeView, "scaleY", likeView.scaleY, 0.8f),
                ObjectAnimator.ofFloat(likeView, "translationX", -(screenWidth - likeView.x - dimension), dimension)
            )
            set.start()
        }
    }

    /**
     * 卡片滑动过程中，like 和 dislike 按钮出现并且
     * 跟随动画
     * @param ratio 滑动比例
     */
    @JvmStatic
    fun startLikeOrDisLikeAnim(likeView: View, disLikeView: View, ratio: Float) {
        // Zero parks both buttons off-screen through resetLikeAndDislikeAnim, instead of leaving
        // them visible at alpha 0 and scale 0.7.
        if (ratio == 0f) {
            resetLikeAndDislikeAnim(likeView, disLikeView)
            return
        }
        val abs = abs(ratio)
        val context = BaseApplication.getContext()
        val dimension = context.resources.getDimension(R.dimen.card_view_btn_dimen)

        val screenWidth = screenWidth
        // Example: screenWidth 1080 and dimension 150 with ratio -0.5 give i = (540 + 150) * 0.5 =
        // 345. At |ratio| 1, i is 690.
        val i = ((screenWidth / 2 + dimension) * abs).toInt()
        // Scale rises linearly from 0.7 at |ratio| 0 to 1 at |ratio| 1; with 0.5 it is 0.85.
        val scale = 1f - ((1 - abs) * 0.3f)

        if (ratio < 0) {
            // With the example numbers, x = 345 - 225 = 120, so the button slides in from the left
            // edge as the swipe grows.
            disLikeView.x = i - dimension * 1.5f
            disLikeView.visibility = VISIBLE
            disLikeView.alpha = abs
            disLikeView.scaleX = scale
            disLikeView.scaleY = scale

            // Only one of the two buttons is ever visible here; the other is hidden without being
            // moved.
            likeView.visibility = INVISIBLE
        } else {
            // With the example numbers, x = 1080 - 345 + 75 = 810, which mirrors the dislike
            // button from the right edge.
            likeView.x = screenWidth - i + (dimension / 2)
            likeView.visibility = VISIBLE
            likeView.alpha = abs
            likeView.scaleX = scale
            likeView.scaleY = scale

            disLikeView.visibility = INVISIBLE
        }
    }

    /**
     * 红点出现消失的动画
     */
    fun startEachLikeRedPointAnim(view: TextView) {
        // After a 2000 ms start delay, the point shrinks from 1 to 0.66 over 500 ms.
        val set = AnimatorSet()
        set.duration = 500

        set.playTogether(
            ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.66f),
            ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.66f)
        )
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)

                // The text is cleared once the shrink ends; the scale stays at 0.66 because
                // nothing here restores it.
                view.text = ""
            }
        })
        set.startDelay = 2000
        set.start()
    }

    /**
     * 重置 like 和 dislike 按钮的位置和大小
     * 默认隐藏状态
     */
    @JvmStatic
    fun resetLikeAndDislikeAnim(likeView: View, disLikeView: View) {
        // The dislike button is parked one button width left of the screen and the like button one
        // button width past screenWidth, both at scale 1 and invisible.
        disLikeView.x = 0 - disLikeView.context.resources.getDimension(R.dimen.card_view_btn_dimen)
        disLikeView.scaleX = 1f
        disLikeView.scaleY = 1f
        disLikeView.visibility = INVISIBLE
        likeView.x = screenWidth + likeView.context.resources.getDimension(R.dimen.card_view_btn_dimen)
        likeView.scaleX = 1f
        likeView.scaleY = 1f
        likeView.visibility = INVISIBLE
    }

    /**
     * 向右滑动引导动画
     */
    @JvmStatic
    fun startSwipeRightGuideAnim(cardViewLayout: CardViewLayout) {
        // The guide repeats for as long as this flag stays true, which is the default: each auto
        // move that finishes schedules another call 2000 ms later.
        if (PreferenceUtil.getBoolean(cardViewLayout.context, "show_card_view_swipe_right_guide", true)) {
            cardViewLayout.autoMove(
                DensityUtils.dp2pxF(BaseApplication.getContext(), 150f),
                10f,
                1500L,
                true,
                object : CardViewListener.OnAutoMoveListener {
                    override fun onAutoMoveFinish() {
                        cardViewLayout.postDelayed({
                            startSwipeRightGuideAnim(cardViewLayout)
                        }, 2000L)
                    }
                }
            )
        }
    }

    /**
     * 超级喜欢上滑动画展示
     * @param percent 当前滑动的距离所占的比例
     * @param superLikeButtonPositionPercent 超级喜欢按钮显示的位置所占的比例
     * @param limit 超级喜欢进行执行动画的距离所占的比例
     */
    @JvmStatic
    fun playSuperLikeAnim(
        superLikeBtn: View,
        percent: Float,
        limit: Float,
        superLikeButtonPositionPercent: Float
    ) {
        // A limit of zero or less leaves the button untouched.
        if (limit > 0) {
            val translationY = 1f * DensityUtils.dp2px(superLikeBtn.context, 150f)
            // 超级喜欢按钮显示的位置所占的比例 小于等于 当前滑动距离所占的比例
            if (percent >= superLikeButtonPositionPercent
                && percent <= (superLikeButtonPositionPercent + limit)
            ) {
                // 完整的动画所占的比例 = (当前滑动距离所占的比例 - 超级喜欢按钮显示的比例) / 超级喜欢的动画占用的比例
                val fullAnimPercent =
                    (1f * percent - superLikeButtonPositionPercent) / limit

                superLikeBtn.visibility = VISIBLE
                // The added 0.3 keeps the button partly opaque at the end of the range, where
                // alpha is 0.3; at the start of the range it is 1.3.
                superLikeBtn.alpha = 1 - fullAnimPercent + 0.3f
                superLikeBtn.translationY = -(translationY * fullAnimPercent)
            } else if (percent < superLikeButtonPositionPercent) {
                superLikeBtn.alpha = 1f
                superLikeBtn.visibility = VISIBLE
                superLikeBtn.translationY = 0f
            } else if (percent > superLikeButtonPositionPercent + limit) {
                superLikeBtn.alpha = 0f
                superLikeBtn.translationY = -translationY
                superLikeBtn.visibility = GONE
            }
        }
    }

    /**
     * 向上滑引导动画展示
     */
    @JvmStatic
    fun startUpGuideAnim(handView: View, cardView: CardView, delayDuration: Long) {
        // The loop runs while the flag stays true: the hand rises 250 dp in 500 ms, then 500 ms
        // later it is hidden and the animation restarts with a 2000 ms delay, whatever the first
        // delay was.
        if (PreferenceUtil.getBoolean(handView.context, "show_swipe_up_arrow", true)) {
            val animator = ObjectAnimator.ofFloat(handView, "translationY", 0f, -DensityUtils.dp2pxF(handView.context, 250f))
                .setDuration(500L)
            animator.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)

                    handView.visibility = VISIBLE
                    // The card background is set when each rise begins.
                    cardView.setCardBackgroundColor(Color.parseColor("#66000000"))
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)

                    handView.postDelayed({
                        handView.visibility = GONE
                        startUpGuideAnim(handView, cardView, 2000L)
                    }, 500L)
                }
            })
            animator.startDelay = delayDuration
            animator.start()
        }
    }

    /**
     * 卡片在未滑动的时候和滑动的过程中，卡片自身大小的变化
     * 基础缩放比例为 getCardBasicScale()，滑动时按比例放大至 1
     */
    @JvmStatic
    fun startCardViewScaleAnim(view: View, ratio: Float) {
        // Example: ratio 0 gives 0.95, |ratio| 0.5 gives 0.975 and |ratio| 1 gives 1; larger
        // ratios scale the card above 1.
        val scale = getCardBasicScale() + (1 - getCardBasicScale()) * abs(ratio)
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * 播放加载动画
     * @param isItemView 是卡片加载还是item加载使用
     */
    @JvmStatic
    fun playLoadingAnim(parent: ViewGroup, isItemView: Boolean) {
        // An item loader uses the default layout; the card loader fills the parent, is constrained
        // on all four sides and is inset by the card padding dimensions, with a text and a rounded
        // background.
        if (isItemView) {
            LoadingView.showLoading(parent, null, 0, 0)
        } else {
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topMargin = parent.context.resources.getDimensionPixelSize(R.dimen.card_view_padding_top)
                bottomMargin = parent.context.resources.getDimensionPixelSize(R.dimen.card_view_margin_bottom)
                leftMargin = parent.context.resources.getDimensionPixelSize(R.dimen.card_view_padding_left_or_right)
                rightMargin =
                    parent.context.resources.getDimensionPixelSize(R.dimen.card_view_padding_left_or_right)
            }
            LoadingView.showLoading(
                parent,
                layoutParams,
                "正在配对中...",
                0,
                R.drawable.bg_rectangle_white_24r
            )
        }
    }

    @JvmStatic
    fun stopLoading(parent: ViewGroup) {
        LoadingView.hideLoading(parent)
    }

    /**
     * The resting scale of an unswiped card, used as the low end in startCardViewScaleAnim.
     */
    @JvmStatic
    fun getCardBasicScale(): Float {
        return 0.95f
    }
}
