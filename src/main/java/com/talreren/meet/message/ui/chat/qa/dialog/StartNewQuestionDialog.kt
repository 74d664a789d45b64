/*
 * Shows one suggested question at a time in a bottom dialog and lets the user send it, refresh it
 * or open the question-and-answer page. Questions come in batches from a presenter, and the IDs
 * already shown are passed back on each fetch. A question is only shown once two things are done:
 * the previous question has finished leaving and the data is ready. nextStep tracks these two
 * events in the shared step field. Whichever event arrives second posts MSG_START_IN to the
 * main-thread handler, which runs showNextQuestion. The jumpable and refreshStatus fields decide
 * which buttons respond.
 */
package com.talreren.meet.message.ui.chat.qa.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.DensityUtils
import com.talreren.common.utils.viewanimator.AnimationListener
import com.talreren.common.utils.viewanimator.ViewAnimator
import com.talreren.common.widget.BaseBottomDialog
import com.talreren.gradle.plugin.instrument.ShadowDialog
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.chat.qa.entity.QAQuestion
import com.talreren.meet.message.ui.chat.qa.entity.QuestionEntity
import com.talreren.meet.message.ui.chat.qa.presenter.IQAPresenter
import com.talreren.meet.message.ui.chat.qa.presenter.QAPresenter
import com.talreren.meet.message.ui.chat.qa.view.IQAView
import org.jetbrains.anko.doAsync

class StartNewQuestionDialog(private var activityContext: Context, var objectId: Long?,
                             var firstSend: Boolean, var relationStatus: Int,
                             var from: Int, private var sendQuestionCallback: SendQuestionCallback?) :
        BaseBottomDialog(activityContext, R.style.CustomBottomSheetDialogTheme), IQAView {

    private var currentQuestionId: Long = 0  // 当前正在显示的问题的ID
    private lateinit var mQAPresenter: IQAPresenter
    // 当点击换一个按钮的时候这个字段值0，表示这个时候不能点击任何按钮
    private var jumpable = JUMP_NONE
    /**
     * Index in questionList of the next question to show, not of the one on screen, because
     * showNextQuestion increments it right after showing.
     */
    private var position = 0
    private var screenWidth = 0f
    /**
     * Holds one of the STEP_* values. It is only read and compared inside nextStep's lock, except
     * that reloadMessage sets it directly.
     */
    private var step = STEP_NONE
    // 是否允许刷新问题
    private var refreshStatus = REFRESH_STATUS_YES
    // 问题ID列表，展示过的问题就不再显示给用户
    private var questionIdList = ArrayList<Long>()
    private var questionList: MutableList<QuestionEntity> = ArrayList()
    private var reportShowEvent = true // 打开弹窗时时否需要上报数据

    companion object {
        const val MSG_START_IN = 0
        const val STEP_NONE = 0         // 问题没有在获取，也没有正在进入和退出
        const val STEP_EXIT_START = 1   // 问题开始退出
        const val STEP_EXIT_END = 4     // 问题退出动画结束
        const val STEP_GET_DATA = 2     // 问题开始读取数据
        const val STEP_GET_END = 3      // 问题读取数据完毕
        const val STEP_IN_START = 5     // 问题开始进入
        // 可以跳转到哪些页面，默认关心按钮和发问按钮都不能点击
        const val JUMP_NONE = 0         // 发问和关系按钮不能点击
        const val JUMP_EDIT = 1         // 只能点击发问按钮
        const val JUMP_ALL = 2          // 关系和发问按钮都能点击
        const val REFRESH_STATUS_NO = 0
        const val REFRESH_STATUS_YES = 1
    }

    /**
     * Bound to the main looper, so showNextQuestion touches views on the UI thread even though
     * nextStep posts from a background task.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            when(msg?.what) {
                MSG_START_IN -> showNextQuestion()
            }
        }
    }

    override fun init() {
        screenWidth = DensityUtils.getScreenWidth(context).toFloat()
        val questionDesc: TextView = findViewById(R.id.question_desc)
        val questionPaint = questionDesc.paint
        questionPaint.isFakeBoldText = true
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_start_new_question
    }

    override fun initViewData() {
        mQAPresenter = QAPresenter(this)
        // Marks the exit as already done, since nothing is on screen yet. The first successful
        // fetch then reaches STEP_GET_END and shows a question at once.
        nextStep(STEP_EXIT_END)
        mQAPresenter.getNewQuestion(questionIdList)
        refreshStatus = REFRESH_STATUS_NO
        jumpable = JUMP_NONE
    }

    private fun reloadMessage() {
        val questionDesc: TextView = findViewById(R.id.question_desc)
        questionDesc.visibility = View.GONE
        questionDesc.text = ""
        // Assigned directly rather than through nextStep, so the coming getQuestionSuccess finds
        // STEP_EXIT_END and shows the first question.
        step = STEP_EXIT_END
        questionIdList.clear()
        mQAPresenter.getNewQuestion(questionIdList)
        refreshStatus = REFRESH_STATUS_NO
        jumpable = JUMP_NONE
    }

    /**
     * 1.首次显示弹窗会获取问题列表,请在回调接口中显示问题.
     * 2.第N次(N>1)继续显示弹窗时会展示获取问题列表阶段隐藏的问题
     * @param isReload true:显示弹窗过程中会重新获取问题列表 false:第N次(N>1)显示弹窗
     */
    fun show(isReload : Boolean) {
        // A reload also re-arms the show statistic, which is reported once after the next
        // successful fetch.
        if(isReload) {
            reloadMessage()
            reportShowEvent = true
        }
        show()
    }

    // 退出动画结束且数据读取完毕后才开始显示下一个问题
    private fun nextStep(toStep: Int) {
        // Each call runs as its own background task. The lock only serialises the reads and writes
        // of step. Example: step is STEP_EXIT_END and STEP_GET_END arrives, so a message is posted
        // and step becomes STEP_IN_START.
        doAsync {
            synchronized(this@StartNewQuestionDialog) { when (toStep) {
                STEP_NONE, STEP_EXIT_START, STEP_GET_DATA -> {
                    step = toStep
                }
                // If the data is already in, the exit finishing is the last condition, so display
                // starts. Otherwise this records that the exit is done and waits for the data.
                STEP_EXIT_END -> {
                    step = if (step == STEP_GET_END) {
                        handler.sendEmptyMessage(MSG_START_IN)
                        STEP_IN_START
                    } else {
                        STEP_EXIT_END
                    }
                }
                STEP_GET_END -> {
                    step = if (step == STEP_EXIT_END) {
                        handler.sendEmptyMessage(MSG_START_IN)
                        STEP_IN_START
                    } else {
                        STEP_GET_END
                    }
                }
            } }
        }
    }

    /**
     * 绑定点击监听器
     */
    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(findViewById(R.id.send_question), object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Sending needs JUMP_ALL, which is only set when a fade-in finishes.
                if (jumpable == JUMP_ALL) {
                    // The question ID falls back to null once position has reached the end of the
                    // batch, and it is then reported as 0.
                    val questionId = if (position < questionList.size) questionList[position].questionId else null
                    // ExtInt4 is 1 for the first send in this dialog's life and 2 for later ones.
                    // firstSend is cleared just below.
                    UnifiedStatisticsReporter.createReport()
                            .setResourceKey("meet_mail_qa")
                            .setAccessPoint(5)
                            .setExtInt1(questionId?.toInt() ?: 0)
                            .setExtInt4(if (firstSend) 1 else 2)
                            .setExtString1(objectId?.toString() ?: "")
                            .reportNow()

                    firstSend = false
                    sendQuestionCallback?.let {
                        val question: TextView = findViewById(R.id.question_desc)
                        // Sends the text currently on screen, trimmed, rather than looking the
                        // question up by position.
                        it.sendQuestion(question.text.trim().toString())
                    }
                    ShadowDialog.dismiss(this@StartNewQuestionDialog)
                }
            }
        })
        ViewsUtil.preventRepeatedClicks(findViewById(R.id.send_question_care), object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Works for both JUMP_EDIT and JUMP_ALL. This keeps it usable after a failed or
                // empty fetch, when no question is shown.
                if (jumpable >= JUMP_EDIT) {
                    UnifiedStatisticsReporter.createReport()
                            .setResourceKey("meet_mail_qa")
                            .setAccessPoint(6)
                            .setExtString1(objectId?.toString() ?: "")
                            .reportNow()
                    // The cast throws if the dialog was built with a non-Activity context. The
                    // result comes back to that Activity with request code 0.
                    RouterManager.getARouter("/module_messageqa/QuestionAnswerActivity")
                            .withLong("objectId", objectId ?: 0)
                            .withBoolean("first_send_message", firstSend)
                            .navigation(activityContext as Activity, 0)
                }
            }
        })
        ViewsUtil.preventRepeatedClicks(findViewById(R.id.question_refresh), object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (refreshStatus == REFRESH_STATUS_YES) {
                    val questionId = if (position < questionList.size) questionList[position].questionId else null
                    UnifiedStatisticsReporter.createReport()
                            .setResourceKey("meet_mail_qa")
                            .setAccessPoint(4)
                            .setExtInt1(questionId?.toInt() ?: 0)
                            .setExtString1(objectId?.toString() ?: "")
                            .reportNow()

                    // Blocks send and navigation until the next question has faded in.
                    jumpable = JUMP_NONE
                    // If the batch still has unshown questions, the data counts as ready.
                    // Otherwise a new batch is fetched and refresh is locked until that fetch
                    // ends.
                    if(position < questionList.size) {
                        nextStep(STEP_GET_END)
                    }else {
                        mQAPresenter.getNewQuestion(questionIdList)
                        nextStep(STEP_EXIT_START)
                        refreshStatus = REFRESH_STATUS_NO
                    }
                    // Refresh has no exit animation, so the exit is reported as done straight
                    // away. Display starts as soon as the data side is also ready.
                    nextStep(STEP_EXIT_END)
                }
            }
        })
    }

    /**
     * Assumes position is within questionList. It is only reached through nextStep after a
     * non-empty batch or a refresh that checked position.
     */
    private fun showNextQuestion() {
        val questionDesc: TextView = findViewById(R.id.question_desc)
        questionDesc.text = questionList[position].question
        currentQuestionId = questionIdList[position]
        // Fades the text in over 300 ms. Refresh stays locked during the fade. Only when the fade
        // stops are all buttons enabled and step reset to STEP_NONE for the next cycle.
        ViewAnimator()
                .addAnimationBuilder(findViewById(R.id.question_desc))
                .alpha(0f, 1f)
                .duration(300)
                .start()
                .onStart(object : AnimationListener.Start {
                    override fun onStart() {
                        refreshStatus = REFRESH_STATUS_NO
                        val questionHandleDesc: TextView = findViewById(R.id.question_desc)
                        questionHandleDesc.visibility = View.VISIBLE
                    }
                })
                .onStop(object : AnimationListener.Stop {
                    override fun onStop() {
                        refreshStatus = REFRESH_STATUS_YES
                        jumpable = JUMP_ALL
                        nextStep(STEP_NONE)
                    }
                })

        // Advances past the question just shown. For example, with a batch of 3, after three
        // refreshes position is 3 and the next refresh fetches a new batch.
        position++
    }

    /**
     * 获取新一批问题,刷新发问题按钮，显示问题
     */
    override fun getQuestionSuccess(question: QAQuestion?) {
        this.questionList.clear()
        // Throws if the result or its question list is null. The new batch replaces the old one.
        this.questionList.addAll(question!!.questions!!)
        val newQuestionHandleDesc: TextView = findViewById(R.id.question_desc)
        newQuestionHandleDesc.visibility = View.VISIBLE
        // When the server asks for a reset, the history of shown IDs is dropped, so earlier
        // questions may come back.
        if (question.reset == true) {
            questionIdList.clear()
        }
        position = 0
        // An empty batch leaves nothing to show. Refresh and the question-and-answer button are
        // enabled and the step is cleared, but sending stays blocked.
        if (questionList.isEmpty()) {
            refreshStatus = REFRESH_STATUS_YES
            jumpable = JUMP_EDIT
            nextStep(STEP_NONE)
        } else {
            nextStep(STEP_GET_END)
        }
        // Records every ID in this batch as seen, with a null ID stored as 0, so the next fetch
        // excludes them.
        for (questionEntity in questionList) {
            questionIdList.add(questionEntity.questionId ?: 0)
        }
        if (reportShowEvent) {
            // Reported once per opening. ExtInt1 is the first question's ID, or 0 for an empty
            // batch. For example, a batch whose first ID is 42 reports 42.
            UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_mail_qa")
                    .setAccessPoint(3)
                    .setExtString1(objectId.toString())
                    .setExtInt1(if (question.questions?.size ?: 0 >= 1) question.questions?.get(0)?.questionId?.toInt() ?: 0 else 0)
                    .setExtInt2(from)
                    .setExtInt3(relationStatus)
                    .reportNow()

            reportShowEvent = false
        }
    }

    /**
     * 获取问题失败,提示错误并隐藏问题，刷新问题按钮可点击
     */
    override fun getQuestionFailed(errorMessage: String) {
        // After a failure the text is hidden, refresh is re-enabled so the user can retry, and
        // JUMP_EDIT still allows opening the question-and-answer page.
        ToastUtils.toast(context, errorMessage)
        refreshStatus = REFRESH_STATUS_YES
        val questionDesc: TextView = findViewById(R.id.question_desc)
        questionDesc.visibility = View.INVISIBLE
        nextStep(STEP_NONE)
        jumpable = JUMP_EDIT
    }

    override fun findViews() {

    }

    interface SendQuestionCallback {
        fun sendQuestion(question: String)
    }
}
