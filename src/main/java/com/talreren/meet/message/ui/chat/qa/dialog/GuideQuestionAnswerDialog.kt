/*
 * Shows a bottom dialog that introduces the question-answer game, with the given name filled into
 * its title and description. Showing it marks the guide as seen through QAGameCache. The next-step
 * button closes the dialog and then notifies the listener.
 */
package com.talreren.meet.message.ui.chat.qa.dialog

import android.content.Context
import android.widget.TextView
import com.talreren.base.util.ViewsUtil
import com.talreren.common.widget.BaseBottomDialog
import com.talreren.meet.message.R
import com.talreren.meet.message.ui.chat.qa.cache.QAGameCache

/**
 * 新手指导
 */
class GuideQuestionAnswerDialog(context: Context, var name: String?, var listener: DismissListener) :
    BaseBottomDialog(context, R.style.CustomBottomSheetDialogTheme) {

    override fun getLayoutResId(): Int {
        return R.layout.dialog_guide_question_answer
    }

    override fun findViews() {
    }

    override fun initViewData() {
        val title = findViewById<TextView>(R.id.guide_title)
        // A null name is shown as an empty string in both texts.
        title.text = String.format(context.getString(R.string.tips_question_title), name ?: "")
        val description = findViewById<TextView>(R.id.guide_second_title)
        // name is filled in by getString.
        description.text =
            context.getString(R.string.tips_question_desc, name ?: "")
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.next_step)) {
            dismiss()
            // dismiss runs first, so the listener is called after the dialog has closed.
            listener.onDismiss()
        }
    }

    override fun init() {
    }

    override fun show() {
        // This is saved before the dialog appears, so the guide counts as seen even if the button
        // is never tapped.
        QAGameCache.saveGuide()
        super.show()
    }

    interface DismissListener {
        fun onDismiss()
    }
}
