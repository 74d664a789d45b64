/*
 * Shows adapter items as a stack of at most three cards in a FrameLayout, where the last child is
 * the top card and the one the user drags. A data change on the adapter requests a layout.
 * onLayout then posts the building of one more card at the bottom and makes the last child the top
 * card through setTopView. setTopView gives that card a fresh CardViewListener, which handles its
 * gestures and forwards drag, swipe and cancel events to the OnCardViewListener. An exited card is
 * removed, so the next layout promotes the card below it, while rewind adds a prepared card back
 * on top and slides it in.
 */
package com.talreren.recommend.widget.card_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout

import com.talreren.recommend.R

/**
 * Cards are added at child index 0, so each new card lands under the others; getChildItemView
 * counts from the top instead.
 */
class CardViewLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * When set, the next onLayout binds the top card's data again for its tagged position and
     * clears the flag.
     */
    private var hasChange = false

    private var mAdapter: CardViewAdapter? = null

    private var mDataSetObserver: AdapterDataSetObserver? = null
    /**
     * initCardView builds at most this many cards, prepareNextView stops adding at this count and
     * removeRemainItemView trims any card beyond it.
     */
    private val maxSize = 3
    private var mTopView: View? = null

    /**
     * Adapter position of the next card to build, so it equals the number of positions built so
     * far; removeRemainItemView steps it back.
     */
    private var mSizeIndex: Int = 0
    private var mListener: OnCardViewListener? = null

    /**
     * Adapter position of the current top card, set in setTopView; prepareRewindView counts back
     * from it.
     */
    private var mCurrentIndex: Int = 0

    /**
     * Scale given to every card below the top; 1 turns all scaling off.
     */
    private var mScale = 1f

    /**
     * Being true, onCardExited never keeps the exited card, so rewind cards come from
     * prepareRewindView instead.
     */
    private val canRewindMore = true

    private var rewindView: View? = null

    /**
     * Gesture handler of the current top card, replaced on each setTopView; swipeLeft, swipeRight,
     * autoMove and forceCancel all act through it.
     */
    private var cardViewListener: CardViewListener? = null
    private var forbiddenTouch = false

    /**
     * The observer is removed from the old adapter before one is registered on the new one, so the
     * old adapter's changes no longer request layouts here.
     */
    fun setAdapter(adapter: CardViewAdapter) {
        mAdapter?.run {
            mDataSetObserver?.let {
                unregisterDataSetObserver(it)
                mDataSetObserver = null
            }
        }

        mAdapter = adapter
        mAdapter?.run {
            if (mDataSetObserver == null) {
                mDataSetObserver = AdapterDataSetObserver()
                registerDataSetObserver(mDataSetObserver)
            }
        }
        // Reset before initCardView so that building starts again from position 0.
        mSizeIndex = 0
        // The old adapter's cards, top card and its listener leave with it.
        removeAllViews()
        mTopView = null
        cardViewListener = null
        initCardView()
    }

    /**
     * Acts only when the top card has been moved sideways (x not 0), and then hands it to the
     * listener's actionUp as if the finger had lifted.
     */
    fun resetTopCardViewPosition() {
        val sizeValid = childCount > 0
        val topView = getTopView()
        if (!sizeValid || topView == null || topView.x == 0f) {
            return
        }

        cardViewListener?.actionUp()
    }

    fun reset() {
        mSizeIndex = 0
    }

    /**
     * A down press above the padding-top dimension returns false, so the children receive no part
     * of that gesture; forbiddenTouch blocks every event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val y = ev.y
            val paddingTop = resources.getDimensionPixelSize(R.dimen.card_view_padding_top)
            if (y < paddingTop) return false
        }
        return if (forbiddenTouch) false else super.dispatchTouchEvent(ev)
    }

    fun setScale(scale: Float) {
        this.mScale = scale
    }

    fun setOnCardViewListener(listener: OnCardViewListener) {
        mListener = listener
    }

    private fun initCardView() {
        // With 5 items this builds positions 0 to 2 and sets mSizeIndex to 3; with 2 items it
        // builds 0 and 1 and sets it to 2.
        val size = getListSize().coerceAtMost(maxSize)
        for (i in 0 until size) {
            generateItemView(i)
        }
        mSizeIndex = size
    }

    fun setForbiddenTouch(isForbiddenTouch: Boolean) {
        forbiddenTouch = isForbiddenTouch
    }

    private fun getListSize() = mAdapter?.count ?: 0

    /**
     * The adapter view is wrapped in a WrapCardView unless it already is one. Any old parent lets
     * go of it first, because a view can have only one parent. The tag holds the position that
     * setTopView and rewind read back.
     */
    private fun generateItemView(pos: Int) {
        if (pos >= getListSize()) return

        val itemView = mAdapter!!.getView(pos, this)
        if (itemView is WrapCardView) {
            itemView.tag = pos
            addView(itemView, 0)
        } else {
            val wrapCardView = WrapCardView(context).apply { tag = pos }
            val itemPParent = itemView.parent
            if (itemPParent is ViewGroup) {
                itemPParent.removeView(itemView)
            }
            wrapCardView.addView(itemView)
            addView(wrapCardView, 0)
        }
        if (mScale != 1f) {
            // The card added at index 0 (the wrapper, if made) is what setTopView brings back to 1.
            getChildAt(0).scaleX = mScale
            getChildAt(0).scaleY = mScale
        }

        // onBindView receives the unwrapped item view, not the wrapper.
        mAdapter?.onBindView(itemView, pos)
    }

    /**
     * Adds at most one card per call, since loadSize is 1 once the list is non-empty. The work is
     * posted, so the children do not change inside the onLayout that calls this. The posted block
     * checks mSizeIndex again because it may have moved by then. Example: 5 items, 2 children,
     * mSizeIndex 3 builds position 3 and moves the index to 4.
     */
    private fun prepareNextView() {
        val listSize = getListSize()
        if (listSize == 0 || mSizeIndex >= listSize || childCount >= maxSize) return

        val loadSize = 1.coerceAtMost(listSize)

        if (loadSize > 0) {
            post {
                if (mSizeIndex < listSize) {
                    generateItemView(mSizeIndex)
                    mSizeIndex += loadSize
                }
            }
        }
    }

    /**
     * Brings the card back to full size and builds a listener bound to the card, its tagged
     * position and the adapter's item. The listener is set as the card's touch listener and, for a
     * WrapCardView, as its card listener. The step ends by updating mCurrentIndex and reporting
     * onCardAppear.
     */
    private fun setTopView(view: View, isRewind: Boolean) {
        if (mScale != 1f) {
            view.scaleX = 1f
            view.scaleY = 1f
        }
        mTopView = view
        val topViewIndex = view.tag as Int
        cardViewListener = CardViewListener(
            view,
            topViewIndex,
            mAdapter!!.getItem(topViewIndex),
            object : CardViewListener.CardViewEventCallback {
                // Removing the card requests a new layout, which promotes the card below it and
                // tops up the stack.
                override fun onCardExited(position: Int) {
                    mTopView?.run {
                        if (!canRewindMore) {
                            rewindView = mTopView
                        }
                        removeView(mTopView)
                    }
                }

                override fun onCardDragging(
                    position: Int,
                    ratio: Float,
                    isActionUpAndBeyondBorder: Boolean
                ) {
                    mListener?.onCardDragging(position, ratio, isActionUpAndBeyondBorder)
                }

                override fun onCardCancel(position: Int) {
                    mListener?.onCardCancel(position)
                }

                override fun onCardAutomaticSwiping() {
                    mListener?.onCardAutomaticSwiping()
                }

                override fun arriveSwipeOutBoundary() {
                    mListener?.arriveSwipeOutBoundary()
                }

                override fun onCardTouch() {
                    mListener?.onCardTouch()
                }

                override fun rightExit(
                    position: Int,
                    isAutomation: Boolean,
                    dataObject: Any?
                ) {
                    mListener?.onCardSwiped(
                        pos = position,
                        direction = Direction.Right,
                        isAutomation = isAutomation,
                        data = dataObject,
                        view = mTopView
                    )
                }

                override fun leftExit(
                    position: Int,
                    isAutomation: Boolean,
                    dataObject: Any?
                ) {
                    mListener?.onCardSwiped(
                        pos = position,
                        direction = Direction.Left,
                        isAutomation = isAutomation,
                        data = dataObject,
                        view = mTopView
                    )
                }

                override fun onClick(position: Int, dataObject: Any?) {

                }

                // Grows the second card from mScale to 1 over the same duration as the automatic
                // swipe, so it is full size as it becomes the top card.
                override fun onCardAutoSwipeStart(duration: Long) {
                    if (mScale != 1f) {
                        val scaleView = getSecondView()
                        if (scaleView != null && scaleView.scaleX != 1f) {
                            val animset = AnimatorSet()
                            animset.duration = duration
                            animset.interpolator = AccelerateInterpolator()
                            animset.playTogether(
                                ObjectAnimator.ofFloat(
                                    scaleView,
                                    "scaleX",
                                    scaleView.scaleX,
                                    1f
                                ),
                                ObjectAnimator.ofFloat(
                                    scaleView,
                                    "scaleY",
                                    scaleView.scaleY,
                                    1f
                                )
                            )
                            animset.start()
                        }
                    }
                }
            }
        ).also {
            view.setOnTouchListener(it)
            if (view is WrapCardView) {
                view.setCardListener(it)
            }
        }
        mCurrentIndex = topViewIndex
        mListener?.onCardAppear(view, topViewIndex, isRewind)
    }

    /**
     * Trims the bottom card when there are more than maxSize, for example the fourth card after a
     * rewind. mSizeIndex goes back by one so that position is built again later.
     */
    fun removeRemainItemView() {
        if (childCount > maxSize) {
            removeViewAt(0)
            mSizeIndex--
        }
    }

    /**
     * After a rewind the former top card is second but still at scale 1, so this shrinks it back
     * to mScale.
     */
    fun resetRewindViewSize() {
        if (mScale != 1f) {
            getSecondView()?.run {
                scaleX = mScale
                scaleY = mScale
            }
        }
    }

    /**
     * Tops up the stack first, then makes sure the last child is the top card.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (childCount < maxSize) prepareNextView()

        if (childCount <= 0) return

        val index = childCount - 1
        getChildAt(index)?.run {
            // The identity check keeps later layout passes from rebuilding the listener of a card
            // that is already on top.
            if (this != mTopView) setTopView(this, false)
        }

        // update data's position
        if (hasChange && mTopView != null) {
            hasChange = false
            mAdapter?.onBindView(mTopView!!, mTopView!!.tag as Int)
        }
    }

    fun getTopView(): View? = mTopView

    fun getSecondView(): View? = getChildItemView(1)

    /**
     * pos 0 is the top card and 1 the one below it. With 3 children, pos 1 gives child index 1,
     * and a pos of 3 or more gives null.
     */
    fun getChildItemView(pos: Int): View? {
        return if (childCount > pos) getChildAt(childCount - 1 - pos) else null
    }

    fun swipeRight() {
        cardViewListener?.swipeRight()
    }

    fun swipeLeft() {
        cardViewListener?.swipeLeft()
    }

    /**
     * Returns early when the rewind card is already on top, so the same view is not added twice.
     * Otherwise the card is added last, becomes the top card with its position reset, and the card
     * below loses its touch listener before the slide-in starts.
     */
    fun rewind(isLeft: Boolean) {
        if (mTopView == rewindView && childCount > 0) {
            return
        }

        rewindView?.run {
            addView(this)
            mListener?.onCardRewoundStart(this, (tag as Int))
            x = 0f
            y = 0f
            rotation = 0f

            setTopView(this, true)
            getSecondView()?.setOnTouchListener(null)
            playRewindAnim(this, isLeft)
        }
    }

    fun getCurrentIndex() = mCurrentIndex

    /**
     * Gives the card for position mCurrentIndex minus diff, or null when that is below 0.
     * rewindView is reused unless there is none or it is the current top card, and in that case
     * the adapter generates a new one. Example: mCurrentIndex 4 and diff 1 give tag 3, while diff
     * 5 gives null.
     */
    fun prepareRewindView(diff: Int): View? {
        if (canRewindMore) {
            if (mCurrentIndex - diff >= 0) {
                if (rewindView == null || rewindView == mTopView) {
                    rewindView = mAdapter?.generateView(this)
                    rewindView?.tag = (mCurrentIndex - diff)
                } else {
                    rewindView?.tag = (mCurrentIndex - diff)
                }
                return rewindView
            }
        }
        return null
    }

    fun autoMove(
        targetX: Float,
        rotation: Float,
        duration: Long,
        isReverse: Boolean,
        listener: CardViewListener.OnAutoMoveListener? = null
    ) {
        cardViewListener?.autoMove(targetX, rotation, duration, isReverse, listener)
    }

    fun forceCancel(isForceCancel: Boolean) {
        cardViewListener?.setForceCancel(isForceCancel)
    }

    /**
     * A change only requests a layout, so cards already shown are not built again; onLayout adds
     * cards for any new positions.
     */
    private inner class AdapterDataSetObserver : DataSetObserver() {
        override fun onChanged() {
            requestLayout()
        }

        override fun onInvalidated() {
            //just leave the method empty.
        }
    }

    /**
     * Drops the rewind card when the layout leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rewindView = null
    }

    /**
     * Slides the card in from just past the left or right edge of its parent, tilted -20 or 20
     * degrees, to rest over 500 ms. Example: width 1080 and isLeft give translationX from -1080 to
     * 0. With no parent there is no slide, so the card only turns from -20 to 0.
     */
    private fun playRewindAnim(view: View, isLeft: Boolean) {
        var fromX = 0f
        var toX = 0f
        var fromY = 0f
        var toY = 0f
        // the card starts tilted even when it has no parent
        var fromRotation = -20f
        var toRotation = 0f
        if (view.parent != null) {
            val containerWidth = (view.parent as ViewGroup).width
            val containerHeight = (view.parent as ViewGroup).height
            if (isLeft) {
                fromX = 0 - containerWidth.toFloat()
                fromY = 0f
                fromRotation = -20f
            } else {
                fromX = containerWidth * 1f
                fromY = 0f
                fromRotation = 20f
            }
            toX = 0f
            toY = 0f
            toRotation = 0f
        }

        AnimatorSet().apply {
            duration = 500
            playTogether(
                ObjectAnimator.ofFloat(view, "translationX", fromX, toX),
                ObjectAnimator.ofFloat(view, "translationY", fromY, toY),
                ObjectAnimator.ofFloat(view, "rotation", fromRotation, toRotation)
            )
            addListener(object : AnimatorListenerAdapter() {
                // Rewinding counts as done only once the slide-in has finished.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    mListener?.run {
                        onCardRewound(view, view.tag as Int)
                    }
                }
            })
            start()
        }
    }

    /**
     * The side a card left by, as passed to onCardSwiped.
     */
    enum class Direction {
        Left,
        Right
    }

    /**
     * Callbacks of this layout. Most are forwarded unchanged from the top card's CardViewListener,
     * while onCardAppear, onCardRewoundStart and onCardRewound come from this class itself.
     */
    interface OnCardViewListener {
        /**
         * 卡片拖拽中
         *
         * @param pos 当前卡片位置
         * @param ratio 拖拽比例范围[-1.0,1.0]，负数为向左，正数为向右
         */
        fun onCardDragging(pos: Int, radio: Float, isActionUpAndBeyondBorder: Boolean)

        /**
         * 卡片飞出
         *
         * @param pos 当前卡片位置
         * @param isAutomation 是否自动划走
         */
        fun onCardSwiped(
            pos: Int,
            direction: Direction,
            isAutomation: Boolean,
            data: Any?,
            view: View?
        )

        /**
         * 点击卡片
         */
        fun onCardTouch()

        /**
         * 卡片出现
         *
         * @param isFromRewind 是否是回退出现
         */
        fun onCardAppear(view: View, pos: Int, isFromRewind: Boolean)

        /**
         * 回退动画结束
         */
        fun onCardRewound(view: View, pos: Int)

        /**
         * 将要回退动画开始
         *
         * @param view 回退卡片
         */
        fun onCardRewoundStart(view: View, pos: Int)

        /**
         * 卡片取消拖拽释放
         *
         * @param pos 当前卡片位置
         */
        fun onCardCancel(pos: Int)

        /**
         * 卡片自动滑动
         */
        fun onCardAutomaticSwiping()

        /**
         * Forwarded unchanged from the CardViewListener callback of the same name.
         */
        fun arriveSwipeOutBoundary()
    }
}
