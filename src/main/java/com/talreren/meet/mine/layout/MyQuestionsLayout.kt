/*
 * Shows the user's own questions, at most MAX_NUM of them, in a RecyclerView and turns taps on the
 * list into dialogs, navigation and statistics reports. setData fills the adapter and records the
 * count in num. The adapter reports taps through an inner OnMyQuestionsClicked, whose handlers
 * notify the public onMyQuestionsClicked before acting. Item taps lead to an edit/delete sheet,
 * and delete then goes through sureDelete. Several paths cast context to BaseActivity, so the view
 * must live in one.
 */
package com.talreren.meet.mine.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.dialog.DialogUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.RecyclerViewDivider
import com.talreren.business.widget.dialog.MeetWithIdBottomDialog
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ext.getDp
import com.talreren.meet.mine.adapter.QuestionsAdapter
import com.talreren.meet.mine.entity.QuestionAddEntity
import com.talreren.meet.mine.entity.QuestionContentEntity
import com.talreren.meet.mine.ui.FillInQuestionActivity
import com.talreren.mine.R

class MyQuestionsLayout
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var questionsAdapter: QuestionsAdapter
    var onMyQuestionsClicked: OnMyQuestionsClicked? = null
    // Question count from the last setData call, capped at MAX_NUM; onAddQuestion sends it to the
    // add screen and to the statistics report.
    private var num = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_my_questions, this)
        findViewById<TextView>(R.id.questions).paint.isFakeBoldText = true
        // The item and add handlers below notify onMyQuestionsClicked first, if one is set, and
        // then do this view's own work.
        questionsAdapter = QuestionsAdapter(context, object : OnMyQuestionsClicked {
            override fun onItemQuestion(
                position: Int,
                questionContentEntity: QuestionContentEntity
            ) {
                // Tells the owner which question is being acted on and logs access point 11. It
                // then opens a bottom sheet whose button ids 0 and 1 are matched in the click
                // listener.
                questionContentEntity.let { question ->
                    onMyQuestionsClicked?.onUpdateQuestion(position, question)
                    UnifiedStatisticsReporter.createReport()
                        .setResourceKey("meet_me_me")
                        .setAccessPoint(11)
                        .setExtInt1(question.questionId)
                        .cacheData()
                    val buttons =
                        arrayOf(context.getString(R.string.edit), context.getString(R.string.delete))
                    MeetWithIdBottomDialog
                        .newInstance()
                        .setButtonIds(arrayOf(0, 1))
                        .setButtons(buttons)
                        .setClickListener { view ->
                            when (view.id) {
                                // Repeats the onUpdateQuestion notification, then opens
                                // FillInQuestionActivity with the whole question serialized under
                                // editArgs.
                                0 -> {//编辑
                                    onMyQuestionsClicked?.onUpdateQuestion(position, question)
                                    val args = Bundle()
                                    args.putSerializable("editArgs", question);
                                    FillInQuestionActivity.start(context as BaseActivity, args)
                                    UnifiedStatisticsReporter.createReport().setResourceKey("meet_me_me")
                                        .setAccessPoint(12).setExtInt1(question.questionId).cacheData()
                                }
                                // Only asks for confirmation here; any removal is left to the
                                // owner's onDeleteQuestion, which sureDelete calls.
                                1 -> {//删除
                                    sureDelete(position, question)
                                    UnifiedStatisticsReporter.createReport()
                                        .setResourceKey("meet_me_me")
                                        .setAccessPoint(13).setExtInt1(question.questionId)
                                        .cacheData()
                                }
                            }
                        }
                        .hideHeader()
                        .showCancelBtn()
                        .show((context as BaseActivity).supportFragmentManager, "MyQuestionsLayout")
                }
            }

            override fun onUpdateQuestion(
                position: Int,
                questionContentEntity: QuestionContentEntity
            ) {

            }

            override fun onDeleteQuestion(
                position: Int,
                questionContentEntity: QuestionContentEntity
            ) {
            }

            // Tap on the trailing add entry. The current count travels as an int inside a Bundle
            // passed as the edit_args parcelable, and the screen slides in like a bottom sheet.
            override fun onAddQuestion(position: Int) {
                onMyQuestionsClicked?.onAddQuestion(position)
                val aRouter = RouterManager
                    .getARouter("/module_mine/profile/MoreQuestionActivity")
                val bundle = Bundle()
                bundle.putInt("num", num)
                aRouter.withParcelable("edit_args", bundle)
                    .withTransition(
                        R.anim.bottom_sheet_dialog_slide_in,
                        R.anim.bottom_sheet_dialog_slide_out
                    ).navigation(context)
                UnifiedStatisticsReporter.createReport().setResourceKey("meet_me_me")
                    .setAccessPoint(10).setExtInt1(num).cacheData()
            }
        })
        findViewById<RecyclerView>(R.id.question_recyclerview).adapter = questionsAdapter
        findViewById<RecyclerView>(R.id.question_recyclerview).addItemDecoration(
            RecyclerViewDivider(
                context, RecyclerView.VERTICAL,
                8.getDp(),
                ContextCompat.getColor(context, R.color.color_f4f4f4)
            )
        )
        findViewById<RecyclerView>(R.id.question_recyclerview).layoutManager =
            FixOOBLinearLayoutManager(context)
    }

    // Confirms a delete in a cancelable system dialog. Delete sits on the negative button and
    // cancel on the positive one. Only the delete button forwards the question to
    // onDeleteQuestion, so cancelling or dismissing leaves it untouched.
    fun sureDelete(
        position: Int,
        questionContentEntity: QuestionContentEntity
    ) {
        DialogUtil.buildSysDialog(context)
            .setTitle(context.getString(R.string.you_you_sure_delete_question))
            .setCancelable(true)
            .setNegativeButton(R.string.delete) { di, w ->
                di.dismiss()
                onMyQuestionsClicked?.onDeleteQuestion(
                    position,
                    questionContentEntity
                )
                di.dismiss()
            }
            .setPositiveButton(R.string.cancel) { dialogInterface, i ->
                dialogInterface.dismiss()
            }.show()
    }

    // Builds the adapter's rows from the questions, or from nothing when data is null, and updates
    // the count label.
    fun setData(data: List<QuestionContentEntity>?) {
        val list: MutableList<Any> = java.util.ArrayList()
        list.addAll(data?.toMutableList() ?: java.util.ArrayList())
        // A size is never negative, so this covers 0 to 3 questions. For example, 2 questions give
        // the label 2/3 plus the add entry as a third row, while 3 questions give 3/3 and no add
        // entry.
        if (list.size in 0..MAX_NUM) {
            num = data?.size ?: 0
            findViewById<TextView>(R.id.questions_num).text = "$num/$MAX_NUM"
            val title = context.getString(R.string.add_questions_and_answer)
            val content = context.getString(R.string.add_questions_tip)
            if (num in 0 until MAX_NUM) {
                list.add(QuestionAddEntity(title, content))
            }
            questionsAdapter.addData(list)
            // Only this branch sends action_update_more_question_list; the over-limit branch does
            // not.
            BroadcastUtil.sendBroadcast(context as BaseActivity, "action_update_more_question_list")
        } else {
            // Too many questions: with 5 in, only the first 3 reach the adapter, the label reads
            // 3/3 and no add entry is offered.
            num = MAX_NUM
            findViewById<TextView>(R.id.questions_num).text = "$MAX_NUM/$MAX_NUM"
            questionsAdapter.addData(list.subList(0, MAX_NUM))
        }
    }

    companion object{
        const val MAX_NUM = 3
    }
}
