/*
 * Drives a card's swipe gesture. Touch moves slide the card horizontally and tilt it in proportion
 * to its offset from rest. On release, the card either flies off past the left or right border or
 * springs back, and a near-zero move counts as a click. Every outcome is reported through
 * CardViewEventCallback. Rest position, sizes and parent size are read once at construction, so
 * the view must already sit in a ViewGroup parent. A down event, from onTouch or from
 * updateActionDown, must come before moves take effect, and touches are swallowed while an exit or
 * auto-move animation runs.
 */
package com.talreren.recommend.widget.card_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator

/**
 * businessPos and objects are stored and handed back to the callback as the position and data
 * object of the card.
 */
class CardViewListener(view: View, private val businessPos: Int, objects: Any?, listener: CardViewEventCallback) : View.OnTouchListener {

    //卡片当前位置
    private var aPosX: Float = 0.toFloat()
    /**
     * Absolute card position while dragging. Zero means not yet seeded, so the next down copies
     * the frame's current position in, and a spring-back resets both to zero.
     */
    private var aPosY: Float = 0.toFloat()
    //动画是否正在执行
    private var isAnimationRunning: Boolean = false
    /**
     * Down point in view-local coordinates. The view moves with the finger, so on each move the
     * offset from this point is the step since the last frame, and that step is added to aPosX.
     */
    private var aDownTouchX: Float = 0.toFloat()
    private var aDownTouchY: Float = 0.toFloat()

    // The object being dragged
    private var frame: View? = null
    private var businessData: Any? = null
    /**
     * Holds TOUCH_ABOVE or TOUCH_BELOW, and is read only when rotation may flip sides.
     */
    private var touchPosition: Int = 0
    // The current listener
    private var mFlingListener: CardViewEventCallback? = null

    /**
     * With both flags true, the card follows the finger only along x and its tilt sign depends
     * only on drag direction.
     */
    private val onlyMoveHorizontal = true
    private val onlyRotationOneSide = true

    // Used for the fling animation
    private val objectX: Float
    /**
     * Rest position captured at construction: the spring-back target and one of the two points for
     * the exit line.
     */
    private val objectY: Float

    // dimensions of the frame
    private var objectH: Int = 0
    private var objectW: Int = 0

    //frame 宽度的一半
    private var halfWidth: Float = 0.toFloat()
    private var parentWidth: Int = 0
    private var parentHeight: Int = 0

    // 初始化旋转角度
    private var rotationDegree: Float = 0.toFloat()

    /**
     * When set, both border checks return false, so a release always springs back; a real move
     * then also triggers arriveSwipeOutBoundary. Each down seen by onTouch clears it.
     */
    private var isForceCancel: Boolean = false

    // 是否已经执行过 ACTION_DOWN
    private var hasExecuteDown: Boolean = false

    /**
     * If the view has not been laid out yet (both sizes zero), width and height are re-read after
     * layout via post. Parent size and rest position are not re-read.
     */
    init {
        this.frame = view
        this.businessData = objects
        this.mFlingListener = listener
        objectX = frame!!.x
        objectY = frame!!.y
        objectH = frame!!.height
        objectW = frame!!.width
        halfWidth = objectW / 2f
        parentWidth = (frame!!.parent as ViewGroup).width
        parentHeight = (frame!!.parent as ViewGroup).height
        rotationDegree = ROTATION_DEGREE

        if (objectH == 0 && objectW == 0) {
            frame!!.post(Runnable {
                objectH = frame!!.height
                objectW = frame!!.width
                halfWidth = objectW / 2f
            })
        }
    }

    /**
     * Always returns true so the whole gesture stays with this listener.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (isAnimationRunning) {
            return true
        }

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                isForceCancel = false
                updateActionDown(event)
            }

            // Clearing the flag makes later moves do nothing until a new down.
            MotionEvent.ACTION_CANCEL -> hasExecuteDown = false

            MotionEvent.ACTION_UP -> actionUp()

            MotionEvent.ACTION_MOVE -> if (hasExecuteDown) {
                val x = event.x
                val y = event.y
                val dx = x - aDownTouchX
                val dy = y - aDownTouchY
                aPosX += dx
                if (!onlyMoveHorizontal) aPosY += dy
                val xMoveDistance = aPosX - objectX
                // Tilt is proportional to horizontal offset from rest. With rotationDegree 10 and
                // parentWidth 1000, a 250 px drag gives 10*2*250/1000 = 5 degrees, and a drag of
                // the full width gives 20.
                var rotation = rotationDegree * 2f * xMoveDistance / parentWidth
                if (!onlyRotationOneSide) {
                    if (touchPosition == TOUCH_BELOW) {
                        rotation = -rotation
                    }
                }
                frame!!.x = aPosX
                if (!onlyMoveHorizontal) frame!!.y = aPosY

                frame!!.rotation = rotation

                mFlingListener!!.onCardDragging(businessPos, getScrollProgressPercent(), false)
            }
        }
        return true
    }

    /**
     * Ends a gesture from outside as well as from ACTION_UP, and decides between exit and
     * spring-back.
     */
    fun actionUp() {
        hasExecuteDown = false
        resetCardViewOnStack()
    }

    fun setForceCancel(setCancel: Boolean) {
        isForceCancel = setCancel
    }

    /**
     * actionDown时记录touch的X和Y的坐标
     *
     * @param event
     */
    fun updateActionDown(event: MotionEvent) {
        hasExecuteDown = true
        val x = event.x
        val y = event.y
        aDownTouchX = x
        aDownTouchY = y
        // Seeds the drag position only when it is zero, so a drag resumes from where the card is.
        if (aPosX == 0f) {
            aPosX = frame!!.x
        }
        if (aPosY == 0f) {
            aPosY = frame!!.y
        }
        // Integer half height splits the card into upper and lower touch zones.
        touchPosition = if (y < objectH / 2) TOUCH_ABOVE else TOUCH_BELOW
        mFlingListener!!.onCardTouch()
    }

    /**
     * ACTION_UP时，更新UI
     *
     * @return
     */
    private fun resetCardViewOnStack(): Boolean {
        // A left exit reports ratio -1 and a right exit +1, both flagged as released beyond a
        // border, before the exit animation ends.
        if (movedBeyondLeftBorder()) {
            onSelected(true, getExitPoint(-objectW), ANIM_DURATION, false)
            mFlingListener!!.onCardDragging(businessPos, -1f, true)
        } else if (movedBeyondRightBorder()) {
            onSelected(false, getExitPoint(parentWidth), ANIM_DURATION, false)
            mFlingListener!!.onCardDragging(businessPos, 1f, true)
        } else {
            // Taken before aPosX is reset, because the click test below needs the real distance.
            val absMoveXDistance = Math.abs(aPosX - objectX)
            aPosX = 0f
            aPosY = 0f
            aDownTouchX = 0f
            aDownTouchY = 0f
            frame!!.animate()
                    .setDuration(ANIM_BACK)
                    .setInterpolator(OvershootInterpolator(1.5f))
                    .x(objectX)
                    .y(objectY)
                    .setListener(null)
                    .rotation(0f)
            mFlingListener!!.onCardDragging(businessPos, 0f, false)
            // A release less than 4 px from rest counts as a click rather than a cancelled drag.
            if (absMoveXDistance < 4.0) {
                mFlingListener!!.onClick(businessPos, businessData)
            } else {
                if (isForceCancel) {
                    mFlingListener!!.arriveSwipeOutBoundary()
                }
                mFlingListener!!.onCardCancel(businessPos)
            }
        }
        return false
    }

    /**
     * Fits a line through the rest point and the current point and returns its y at exitXPoint (y
     * = m*x + b), so the card keeps its drag direction as it leaves.
     */
    private fun getExitPoint(exitXPoint: Int): Float {
        val x = floatArrayOf(objectX, aPosX)
        val y = floatArrayOf(objectY, aPosY)
        val regression = LinearRegression(x, y)
        //Your typical linear regression formula using m and b to get y for a given x
        //y = mx + b;
        return regression.slope().toFloat() * exitXPoint + regression.intercept().toFloat()

    }

    private fun onSelected(isLeft: Boolean,
                           exitY: Float,
                           duration: Long,
                           isAutomation: Boolean) {

        isAnimationRunning = true
        // The target lies beyond the edge by the extra width a tilted card takes, so the card
        // clears the screen fully.
        val exitX = if (isLeft)
            -objectW - rotationWidthOffset
        else
            parentWidth + rotationWidthOffset

        val animatorSet = AnimatorSet()
        animatorSet.duration = duration
        animatorSet.interpolator = AccelerateInterpolator() //加速
        animatorSet.playTogether(ObjectAnimator.ofFloat(frame, "x", frame!!.x, exitX),
                ObjectAnimator.ofFloat(frame, "y", frame!!.y, exitY),
                ObjectAnimator.ofFloat(frame, "rotation", frame!!.rotation, getExitRotation(isLeft)))
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            // Exit callbacks fire only after the animation, and the running flag is cleared last,
            // so touches stay blocked until the callbacks return.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (isLeft) {
                    mFlingListener!!.onCardExited(businessPos)
                    mFlingListener!!.leftExit(businessPos, isAutomation, businessData)
                } else {
                    mFlingListener!!.onCardExited(businessPos)
                    mFlingListener!!.rightExit(businessPos, isAutomation, businessData)
                }
                isAnimationRunning = false
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                mFlingListener!!.onCardAutoSwipeStart(duration)
            }
        })
        animatorSet.start()

        if (isAutomation) {
            mFlingListener!!.onCardAutomaticSwiping()
        }
    }

    /**
     * Adds another rotationDegree in the current tilt direction. With rotationDegree 10: 5 becomes
     * 15 and -5 becomes -15. At 0, a right exit gives 20 and a left exit gives -20.
     */
    private fun getExitRotation(isLeft: Boolean): Float {
        if (onlyRotationOneSide) {
            val currentRotation = frame!!.rotation
            return if (!(currentRotation < 0) && (currentRotation != 0f || !isLeft)) {
                if (currentRotation == 0f)
                //如果是松开时，当前旋转角为0,则旋转为旋转角度10*2
                    rotationDegree * 2
                else
                //当前旋转角+旋转角度10
                    currentRotation + rotationDegree
            } else {
                if (currentRotation == 0f)
                    -rotationDegree * 2
                else
                    currentRotation - rotationDegree
            }
        } else {
            var rotation = rotationDegree * 2 * (parentWidth - objectX) / parentWidth
            if (touchPosition == TOUCH_BELOW) rotation = -rotation
            return if (isLeft) -rotation else rotation
        }
    }

    //旋转的宽度偏移.按正方形算，
    //旋转后所占宽度约为 w/MAX_COS，偏移量为 w/MAX_COS - w
    private val rotationWidthOffset: Float
        get() = objectW / MAX_COS - objectW

    /**
     * Exit needs the card's center left of one seventh of the parent width. With parentWidth 700,
     * that is x + halfWidth < 100.
     */
    private fun movedBeyondLeftBorder(): Boolean {
        if (isForceCancel) return false
        return aPosX + halfWidth < leftBorder()
    }

    /**
     * 拖拽过程中的回调变化
     *
     * @return
     */
    private fun getScrollProgressPercent(): Float {
        val scrollProgress: Float
        // Card center as a fraction of parent width, mapped so the middle gives 0. With
        // parentWidth 1000, a center at 1000 gives (2*1 - 1)/2 = 0.5. The ±1 clamp applies only
        // far outside the parent.
        val x = (aPosX + halfWidth) / parentWidth * 1.0f
        //将0..1变成-1..1 再除以2
        val temp = (2.0f * x - 1.0f) / 2
        if (temp > 1) {
            scrollProgress = 1f
        } else if (temp < -1) {
            scrollProgress = -1f
        } else {
            scrollProgress = temp
        }
        return scrollProgress
    }

    /**
     * The right border sits at seven eighths of the width, so it is not symmetric with the left
     * border.
     */
    private fun movedBeyondRightBorder(): Boolean {
        if (isForceCancel) return false
        return aPosX + halfWidth > rightBorder()
    }

    /**
     * 自动移动动画效果
     *
     * @param targetX
     */
    fun autoMove(targetX: Float, rotation: Float, duration: Long, isReverse: Boolean, listener: OnAutoMoveListener?) {

        // Animates translation rather than x. In reverse mode the card goes out to targetX and
        // back to zero, ending where it started.
        isAnimationRunning = true

        val animatorSet = AnimatorSet()
        animatorSet.duration = duration

        if (isReverse) {
            animatorSet.playTogether(ObjectAnimator.ofFloat(frame, "translationX", 0f, targetX, 0f),
                    ObjectAnimator.ofFloat(frame, "translationY", 0f, 0f, 0f),
                    ObjectAnimator.ofFloat(frame, "rotation", 0f, rotation, 0f))
        } else {
            animatorSet.playTogether(ObjectAnimator.ofFloat(frame, "translationX", frame!!.translationX, targetX),
                    ObjectAnimator.ofFloat(frame, "translationY", frame!!.translationY, 0f),
                    ObjectAnimator.ofFloat(frame, "rotation", frame!!.rotation, rotation))
        }
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                isAnimationRunning = false
                if (listener != null) {
                    listener.onAutoMoveFinish()
                }
            }
        })
        animatorSet.start()
    }

    private fun leftBorder(): Float {
        return parentWidth / 7f
    }

    private fun rightBorder(): Float {
        return parentWidth * 7 / 8f
    }

    /**
     * An automatic exit level with the rest position, using the longer REWIND_ANIM_DURATION of 500 ms.
     */
    fun swipeRight() {
        onSelected(false, objectY, REWIND_ANIM_DURATION, true)
    }

    /**
     * Mirror of swipeRight, toward the left edge, also reported as automated.
     */
    fun swipeLeft() {
        onSelected(true, objectY, REWIND_ANIM_DURATION, true)
    }

    /**
     * Notified once an autoMove animation ends.
     */
    interface OnAutoMoveListener {
        fun onAutoMoveFinish()
    }

    /**
     * All gesture outcomes go through this callback. Exits call onCardExited before leftExit or
     * rightExit.
     */
    interface CardViewEventCallback {

        /**
         * Called when a card has been scrolled horizontal or vertical.
         *
         * @param ratio  the distance progress with the width of parent view.
         * @param isActionUpAndBeyondBorder   松开时超出边界则为 true
         */
        fun onCardDragging(position: Int, ratio: Float, isActionUpAndBeyondBorder: Boolean)

        /**
         * Called when a card has been clicked.
         *
         * @param position the position
         * @param dataObject  the data object
         */
        fun onClick(position: Int, dataObject: Any?)

        /**
         * Called when a card exits the screen to the left.
         *
         * @param position     the position
         * @param isAutomation the is automation
         */
        fun leftExit(position: Int, isAutomation: Boolean, dataObject: Any?)

        fun onCardExited(position: Int)

        /**
         * Called when a card has been swiped right.
         *
         * @param position the position
         */
        fun rightExit(position: Int, isAutomation: Boolean, dataObject: Any?)

        /**
         * on touch event  *
         */
        fun onCardTouch()

        /**
         * Called when a force-cancelled drag is released.
         */
        fun arriveSwipeOutBoundary()

        fun onCardCancel(position: Int)

        fun onCardAutomaticSwiping()

        fun onCardAutoSwipeStart(duration: Long)
    }

    companion object {

        /**
         * Base tilt in degrees. Drag tilt reaches twice this at a full-width drag, and exit tilt
         * adds it once more.
         */
        @JvmStatic
        val ROTATION_DEGREE = 10F

        @JvmStatic
        val ANIM_BACK: Long = 200

        /**
         * Exit length for user flings. Automated swipes use 200 ms more, and spring-back uses
         * ANIM_BACK.
         */
        @JvmStatic
        val ANIM_DURATION: Long = 300

        //自动滑动使用的动画时长
        @JvmStatic
        val REWIND_ANIM_DURATION = ANIM_DURATION + 200

        //代表触屏相对cardview像素位置
        @JvmStatic
        val TOUCH_ABOVE = 0
        @JvmStatic
        val TOUCH_BELOW = 1

        //邻边和斜边的最大比例用在计算旋转导致的平移
        @JvmStatic
        val MAX_COS = Math.cos(Math.toRadians(45.0)).toFloat()
    }

}
