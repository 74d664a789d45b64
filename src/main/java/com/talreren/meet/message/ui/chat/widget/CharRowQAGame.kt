/*
 * Shows one question-and-answer game message as a chat row. setData stores the message, the
 * listener and both users' info, then calls updateView, which chooses the views' state from the
 * message's status, sendState and ansStatus. The other party's answer stays locked until allAnswer
 * reports answers for both ids. While it is locked, maskAnswer fills the answer TextView, and
 * TaskRunnable snapshots and blurs that view through UseCaseUtil, then shows the result as
 * answerSharp's background. blurImgTag is checked against each blur result so that a row rebound
 * to another message drops stale results, and the delayed send animation is cancelled by
 * stopRotateAnimation.
 */
package com.talreren.meet.message.ui.chat.widget

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.account.AccountManager
import com.talreren.common.framework.im.entity.chat.qa.QAEntity
import com.talreren.common.framework.use_case.Callback
import com.talreren.common.framework.use_case.UseCase
import com.talreren.common.framework.use_case.UseCaseUtil
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.DateUtils
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.common.utils.PhotoUrlUtils
import com.talreren.common.utils.ext.dp
import com.talreren.log.LogUtils
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.chat.entity.ChatEntity
import com.talreren.meet.message.ui.chat.entity.ChatUserInfoEntity
import com.talreren.meet.message.ui.chat.p2p.listener.ChatListener
import com.talreren.meet.message.ui.chat.qa.entity.BitmapWithId
import com.talreren.meet.message.ui.chat.widget.copy.IItemLongClickStateChangeListener

import jp.wasabeef.glide.transformations.internal.FastBlur

import org.jetbrains.anko.setTextColorResource

class CharRowQAGame(activityContext: Context) : FrameLayout(activityContext) {

    /**
     * Avatar size in pixels, 43dp scaled by the screen density, passed to PhotoUrlUtils.format for
     * both avatars.
     */
    private val dp43 = DensityUtils.dp2px(context, 43f)
    private var mMessageEntity: ChatEntity? = null
    private var myAnswer: TextView? = null
    internal var otherAnswer: TextView? = null
    internal var answerSharp: ImageView? = null
    private var userInfo: ChatUserInfoEntity? = null
    private var othersInfo: ChatUserInfoEntity? = null
    /**
     * isStopAnim blocks a delayed startAnimationScaleIn that fires after stopRotateAnimation.
     * isStartAnim keeps a second animator from starting while one is already running.
     */
    private var isStopAnim = false
    private var isStartAnim = false
    internal var mChatListener: ChatListener? = null
    /**
     * Key of the currently bound message. Each blur result must match it before it is shown, and a
     * successful blur also stores it in otherAnswer.tag.
     */
    internal var blurImgTag: String? = null
    private var mQAEntity: QAEntity? = null
    /**
     * Main-looper handler used only for the delayed animation start; stopRotateAnimation clears
     * every callback posted to it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var mScaleAnimator: ObjectAnimator? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        LayoutInflater.from(activityContext).inflate(R.layout.message_chat_row_qa_game, this)
        findView()
    }

    private fun findView() {
        otherAnswer = findViewById(R.id.others_answer)
        myAnswer = findViewById(R.id.my_answer)
        answerSharp = findViewById(R.id.blur_answer)

        val questionDesc = findViewById<TextView>(R.id.question_desc)
        val tp = questionDesc.paint
        tp.isFakeBoldText = true
    }

    fun setData(
        entity: ChatEntity,
        listener: ChatListener,
        userInfo: ChatUserInfoEntity,
        othersInfo: ChatUserInfoEntity
    ) {
        LogUtils.d("加载数据，显示图片，tag:" + answerSharp?.tag + " id:" + entity.id + " content:" + entity.content + " myId:" + AccountManager.getInstance().memberID)
        // Built from id and content, so id 12 with content "abc" gives "12abc". A rebind with a
        // different message, or with changed content, gives a new key and so a new blur.
        blurImgTag = entity.id.toString() + entity.content
        mMessageEntity = entity
        this.mChatListener = listener
        this.userInfo = userInfo
        this.othersInfo = othersInfo
        updateView(blurImgTag)
    }

    /**
     * 更新view 根据id判断是否需要加载图片
     *
     * @param chatId id 根据id判断是否需要加载图片
     */
    private fun updateView(chatId: String?) {
        val messageEntity = mMessageEntity
        // Status -1 hides the whole row and returns before anything else changes, so the inner
        // views keep whatever an earlier bind set on them.
        if (messageEntity == null || messageEntity.status == -1) {
            findViewById<View>(R.id.item_layout).visibility = GONE
            return
        }
        findViewById<View>(R.id.item_layout).visibility = VISIBLE
        mQAEntity = messageEntity.qaEntity
        // True when the current account sent the question; this decides which user id each answer
        // is looked up under and which title is shown.
        val isSender = AccountManager.getInstance().isMyself(messageEntity.uid)
        othersInfo?.let { info ->
            ImageLoaderUtil.loadCircleAvatar(findViewById(R.id.others_avatar), PhotoUrlUtils.format(info.userAvatar, dp43))
            // Tapping either avatar opens that user's profile through the listener, with repeated
            // taps suppressed.
            ViewsUtil.preventRepeatedClicks(findViewById(R.id.others_avatar)) { mChatListener?.gotoOthersProfilePage(info.userBase.userId, 0) }
        }
        userInfo?.let { info ->
            ImageLoaderUtil.loadCircleAvatar(findViewById(R.id.my_avatar), PhotoUrlUtils.format(info.userAvatar, dp43))
            ViewsUtil.preventRepeatedClicks(findViewById(R.id.my_avatar)) { mChatListener?.gotoOthersProfilePage(info.userId, 0) }
        }
        // sendTime is shown only when there is no timestamp and sendTime has text; every other
        // case, including timestamp 0 with empty sendTime, formats the timestamp.
        if (messageEntity.timestamp == 0L && !TextUtils.isEmpty(messageEntity.sendTime)) {
            findViewById<TextView>(R.id.tv_time).text = messageEntity.sendTime
        } else {
            findViewById<TextView>(R.id.tv_time).text = DateUtils.mailTimeFormat(messageEntity.timestamp)
        }
        // A sendTime of exactly one space hides the time label, whatever text was set above.
        findViewById<TextView>(R.id.tv_time).visibility = if (" " == messageEntity.sendTime) View.GONE else View.VISIBLE
        if (isSender) {
            findViewById<TextView>(R.id.question_title).text = context.getString(R.string.title_your_question)
        } else {
            val str = context.getString(R.string.title_not_your_question)
            // The title string is formatted with the other user's nickname, or with an empty
            // string when their info is missing.
            findViewById<TextView>(R.id.question_title).text = String.format(str, othersInfo?.userBase?.nickname ?: "")
        }
        findViewById<TextView>(R.id.question_desc).text = messageEntity.qaEntity?.question ?: ""

        // Answers are keyed by user id. othersAns is the other party's answer and myAns is the
        // current user's, whichever side sent the question.
        val othersAns = mQAEntity?.answers?.get(if (isSender) messageEntity.receiverId else messageEntity.uid)
        val myAns = mQAEntity?.answers?.get(if (isSender) messageEntity.uid else messageEntity.receiverId)
        // The second argument is true when the other party has not answered; it is only used later
        // as a reporting value in jump2Answer.
        updateMyContent(myAns, TextUtils.isEmpty(othersAns))
        // False when the message has no QA entity; a null message contributes id 0 to the list.
        val isAllAns = mQAEntity?.allAnswer(listOf(mMessageEntity?.receiverId ?: 0, mMessageEntity?.uid ?: 0)) ?: false
        // 显示问题发送成功
        if (messageEntity.sendState == 0 && messageEntity.ansStatus == 0) {
            // Cancels any pending or running send animation, because the question is confirmed as
            // sent.
            stopRotateAnimation()
            findViewById<TextView>(R.id.tb_pb).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_send_status).visibility = View.GONE

            if (isAllAns) {
                findViewById<ImageView>(R.id.continue_ask_icon).setBackgroundResource(R.drawable.ic_qa_game)
                findViewById<ImageView>(R.id.continue_ask_icon).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.other_answer_lock).visibility = View.GONE
                otherAnswer?.text = othersAns ?: ""
                otherAnswer?.visibility = View.VISIBLE
                answerSharp?.visibility = View.GONE

                findViewById<TextView>(R.id.continue_ask).setText(R.string.question_again)
                findViewById<TextView>(R.id.continue_ask).textSize = 14f
                findViewById<TextView>(R.id.continue_ask).setTextColorResource(R.color.color_222222)
                ViewsUtil.preventRepeatedClicks(findViewById<View>(R.id.continue_ask_group)) {
                    // Checked again at click time, because a later bind may have replaced
                    // mQAEntity since this listener was set.
                    val isShowOtherAnswer1 = mQAEntity?.allAnswer(listOf(mMessageEntity?.receiverId ?: 0, mMessageEntity?.uid ?: 0)) ?: false
                    if (isShowOtherAnswer1) {
                        mChatListener?.showQADialog(3)
                    }
                }

                // A long press hands the listener a callback that switches the answer's background
                // through changeOtherAnswer.
                otherAnswer?.setOnLongClickListener {
                    mChatListener?.longClick(it, object : IItemLongClickStateChangeListener {
                        override fun onChange(isLongClick: Boolean) {
                            changeOtherAnswer(isLongClick)
                        }
                    }, othersAns ?: "")
                    true
                }
            } else {
                findViewById<ImageView>(R.id.continue_ask_icon).visibility = View.GONE

                findViewById<ImageView>(R.id.other_answer_lock).visibility = View.VISIBLE
                findViewById<TextView>(R.id.continue_ask).setText(R.string.show_til_both_answered)
                findViewById<TextView>(R.id.continue_ask).textSize = 12f
                findViewById<TextView>(R.id.continue_ask).setTextColorResource(R.color.color_6b6b6b)
                // Locked state: the lock icon and the hint stay visible and the answer is blurred.
                maskAnswer(othersAns, chatId)
            }

        } else if (messageEntity.sendState == 1) {
            findViewById<ImageView>(R.id.iv_send_status).visibility = View.GONE
            // sendState 1 always shows the locked state, whether or not both answers exist.
            otherAnswer?.isLongClickable = false
            findViewById<ImageView>(R.id.continue_ask_icon).visibility = View.GONE
            findViewById<ImageView>(R.id.other_answer_lock).visibility = View.VISIBLE
            findViewById<TextView>(R.id.continue_ask).setText(R.string.show_til_both_answered)
            findViewById<TextView>(R.id.continue_ask).textSize = 12f
            findViewById<TextView>(R.id.continue_ask).setTextColorResource(R.color.color_6b6b6b)
            maskAnswer(othersAns, chatId)
        } else if (messageEntity.sendState == 2) {
            // 显示问题发送失败
            statusSendQFailed()
        }

        // ansStatus is checked after the sendState branch, so the answer-resend icon can show even
        // though sendState 0 hid it a moment earlier.
        if (messageEntity.ansStatus == 2) {
            // 显示回复问题发送失败
            statusSendAFailed()
        } else if (messageEntity.ansStatus == 1) {
            // 即将显示问题发送中
            mHandler.postDelayed({ startAnimationScaleIn() }, DELAY_TIME)
            // Cleared so that an earlier stopRotateAnimation does not block the start that was
            // just posted.
            isStopAnim = false
        }
    }

    /**
     * 遮罩问题
     *
     * @param othersAns 别人的回复的输出接收
     * @param chatId     聊天id
     */
    private fun maskAnswer(othersAns: String?, chatId: String?) {
        // Turns off copying for a locked answer, so its hidden text cannot be read through the
        // long-press menu.
        otherAnswer?.isLongClickable = false
        // 回复为空时用占位文字生成马赛克的大背景
        if (TextUtils.isEmpty(othersAns)) {
            // With no answer yet, placeholder text still gives the blur something to draw, so the
            // mosaic has a realistic size.
            otherAnswer?.setText(R.string.question_answer_fake_answer)
            answerSharp?.visibility = View.VISIBLE
        } else {
            otherAnswer?.text = othersAns
            answerSharp?.visibility = View.VISIBLE
        }
        otherAnswer?.isClickable = false
        otherAnswer?.isLongClickable = false
        // A tag equal to chatId means this message was already blurred, so no new snapshot is
        // taken. The work is posted to the view's queue instead of running during binding.
        if (otherAnswer?.tag != chatId) {
            otherAnswer?.post(TaskRunnable(chatId))
        }
    }

    /**
     * 状态发送A失败
     */
    private fun statusSendAFailed() {
        // Shows a resend icon that sends the whole message again through the listener.
        stopRotateAnimation()
        findViewById<TextView>(R.id.tb_pb).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_send_status).visibility = View.VISIBLE
        ViewsUtil.preventRepeatedClicks(findViewById<View>(R.id.iv_send_status)) {
            mChatListener?.resendQAGameMessage(mMessageEntity)
        }
    }

    /**
     * 状态发送Q失败
     */
    private fun statusSendQFailed() {
        // The continue-ask group is reused as the resend-question button, with its own icon, text
        // and click.
        findViewById<ImageView>(R.id.continue_ask_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.continue_ask_icon).setBackgroundResource(R.drawable.ic_resend_question)

        findViewById<TextView>(R.id.continue_ask).setText(R.string.send_question_failed_send_again)
        findViewById<TextView>(R.id.continue_ask).textSize = 14f
        findViewById<TextView>(R.id.continue_ask).setTextColorResource(R.color.color_222222)
        ViewsUtil.preventRepeatedClicks(findViewById<View>(R.id.continue_ask_group)) {
            mChatListener?.resendQAGameMessage(mMessageEntity)
        }
    }

    /**
     * Captures the chat id when it is posted, so the result can be matched with blurImgTag when it
     * arrives.
     */
    inner class TaskRunnable(var mChatId: String?) : Runnable {

        override fun run() {
            UseCaseUtil.with().exe(object : UseCase<BitmapWithId>() {
                override fun exe(): BitmapWithId {
                    otherAnswer?.let {
                        val id = mChatId ?: ""
                        val bt = getBitmapFromView(it)
                        val width = bt.width
                        val height = bt.height

                        // Blurs only a snapshot with non-zero size; otherwise the result carries
                        // no bitmap and falls through to the default blur drawable.
                        if (width > 0 && height > 0) {
                            // The blur radius is 6dp converted to pixels.
                            val blurBitmap = FastBlur.blur(bt, 6.dp, true)
                            return BitmapWithId(blurBitmap, id)
                        }
                        return BitmapWithId(null, id)

                    }
                    // An empty id never equals blurImgTag, which always starts with the message
                    // id, so this result is ignored.
                    return BitmapWithId(null, "")
                }
            }).callback(object : Callback<BitmapWithId>() {
                override fun onNext(data: BitmapWithId) {
                    // Drops results for a message the row no longer shows. If the row is rebound
                    // from "12abc" to "13xyz", a late result for "12abc" is discarded.
                    if (data.id == blurImgTag) {
                        if (data.bitmap != null && !data.bitmap!!.isRecycled) {
                            answerSharp?.background = BitmapDrawable(context.resources, data.bitmap)
                            // INVISIBLE rather than GONE keeps the text's space, so the blurred
                            // background sits at the answer's size.
                            otherAnswer?.visibility = View.INVISIBLE
                            // The tag is set only on success, so a failed or empty blur is tried
                            // again on the next bind.
                            otherAnswer?.tag = data.id
                        } else {
                            answerSharp?.setBackgroundResource(R.drawable.ic_qa_deafult_blur)
                            otherAnswer?.visibility = View.INVISIBLE
                        }
                    }
                }
            })
        }
    }

    internal fun getBitmapFromView(view: View): Bitmap {
        // RGB_565 has no alpha, so the canvas is filled white first; transparent areas of the view
        // then show white in the snapshot.
        val bm: Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bm)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bm
    }

    /**
     * 更新view
     *
     * @param answer   答案
     * @param answerIs 回答为空
     */
    private fun updateMyContent(answer: String?, answerIs: Boolean) {
        // With no answer, both the group and the text open the answer dialog, and each click is
        // allowed only while the add icon is visible.
        if (TextUtils.isEmpty(answer)) {
            myAnswer?.setText(R.string.answer_question)
            findViewById<ImageView>(R.id.my_answer_add).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.my_answer_group).isClickable = true
            ViewsUtil.preventRepeatedClicks(findViewById<View>(R.id.my_answer_group)) {
                // Checked at click time, since a later bind with an answer hides the icon while
                // these listeners stay attached.
                if ((findViewById<View>(R.id.my_answer_add)?.visibility
                        ?: View.GONE) == View.VISIBLE
                ) {
                    jump2Answer(answerIs)
                }

            }
            ViewsUtil.preventRepeatedClicks(myAnswer) {
                if ((findViewById<View>(R.id.my_answer_add)?.visibility ?: View.GONE) == View.VISIBLE) {
                    jump2Answer(answerIs)
                }
            }
            myAnswer?.isLongClickable = false
        } else {
            myAnswer?.text = answer
            findViewById<ImageView>(R.id.my_answer_add).visibility = View.GONE
            findViewById<LinearLayout>(R.id.my_answer_group).isClickable = false
            myAnswer?.isClickable = false
            // Once answered, the answer becomes copyable by long press instead of clickable, and
            // the background is switched through changeMyAnswer.
            myAnswer?.setOnLongClickListener {
                mChatListener?.longClick(it, object : IItemLongClickStateChangeListener {
                    override fun onChange(isLongClick: Boolean) {
                        changeMyAnswer(isLongClick)
                    }
                }, answer ?: "")
                true
            }
        }
    }

    /**
     * 跳转到回答
     *
     * @param answerIs 回答为空
     */
    private fun jump2Answer(answerIs: Boolean) {
        // 埋点
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_mail_qa")
            .setAccessPoint(10)
            .setExtInt2(if (AccountManager.getInstance().isMyself(mMessageEntity?.uid ?: 0)) 1 else 2)
            .setExtInt3(if (answerIs) 2 else 1)
            .setExtString1((othersInfo?.userId ?: 0).toString())
            .setExtString2(mQAEntity?.question ?: "")
            .reportNow()

        // Runs after the report above. In that report, extInt2 is 1 when the current user sent the
        // question and 2 otherwise, and extInt3 is 2 when the other party had not answered.
        mChatListener?.showQADialogAnswer(mMessageEntity)
    }

    private fun stopRotateAnimation() {
        isStopAnim = true
        isStartAnim = false
        // Passing null removes every callback on this handler, not only the delayed animation
        // start.
        mHandler.removeCallbacksAndMessages(null)
        mScaleAnimator?.cancel()
        mScaleAnimator = null
        val progressBar = findViewById<TextView>(R.id.tb_pb)
        if (progressBar != null && progressBar.visibility == View.VISIBLE) {
            progressBar.clearAnimation()
            progressBar.visibility = View.GONE
        }
    }

    private fun startAnimationScaleIn() {
        if (!isStopAnim && !isStartAnim) {
            findViewById<TextView>(R.id.tb_pb).visibility = View.VISIBLE
            // Over each 500 ms cycle, six evenly spaced values with linear timing give 100 ms
            // steps: grow to 1.2, hold, shrink to 0.8, hold, and return to 1.
            val pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1.2f, 0.8f, 0.8f, 1f)
            val pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1.2f, 0.8f, 0.8f, 1f)
            val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(findViewById<TextView>(R.id.tb_pb), pvhX, pvhY)
            objectAnimator.duration = 500
            // The animation repeats until the view is hidden.
            objectAnimator.repeatCount = ValueAnimator.INFINITE
            objectAnimator.interpolator = LinearInterpolator()
            objectAnimator.start()
            mScaleAnimator = objectAnimator
            isStartAnim = true
        }
    }

    companion object {
        /**
         * 延时显示
         */
        const val DELAY_TIME = 2000L
    }

    /**
     * Switches to the copy-highlight background while the long-press menu is open, and back to the
     * normal one when it closes.
     */
    internal fun changeMyAnswer(isLongClick: Boolean) {
        if (isLongClick) {
            myAnswer?.setBackgroundResource(R.drawable.message_bg_chat_row_send_copy)
        } else {
            myAnswer?.setBackgroundResource(R.drawable.message_bg_chat_row_send)
        }
    }

    internal fun changeOtherAnswer(isLongClick: Boolean) {
        // Re-checks that both users have answered, so a locked answer never gets the copy
        // highlight.
        val isAllAns = mQAEntity?.allAnswer(listOf(mMessageEntity?.receiverId ?: 0, mMessageEntity?.uid ?: 0)) ?: false
        if (isAllAns && isLongClick) {
            otherAnswer?.setBackgroundResource(R.drawable.message_bg_chat_row_receive_copy)
        } else {
            otherAnswer?.setBackgroundResource(R.drawable.message_bg_chat_row_receive)
        }
    }
}
