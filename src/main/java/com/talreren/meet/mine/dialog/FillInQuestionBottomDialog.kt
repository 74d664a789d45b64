/*
 * Bottom dialog for writing or editing the answer to one question, limited to MAX_LENGTH
 * characters. The caller puts a QuestionContentEntity in arguments under "editArgs" and may chain
 * a callback. init reads that entity and gets the activity-scoped EditProfileViewModel.
 * initViewData shows the question title and any existing answer. bindListener sets the length
 * filter, the live character counter and the save and cancel buttons. Saving sends the trimmed
 * text through the view model. On success it stores the text in the entity, passes the entity to
 * the callback, dismisses the dialog and broadcasts ACTION_ANSWER_QUESTION_SUCCESS.
 */
package com.talreren.meet.mine.dialog

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.common.framework.network.api.Resource
import com.talreren.common.utils.ext.Otherwise
import com.talreren.common.utils.ext.WithData
import com.talreren.common.widget.BaseBottomDialog
import com.talreren.gradle.plugin.instrument.ShadowDialog
import com.talreren.meet.mine.constant.MineBroadcastAction
import com.talreren.meet.mine.entity.QuestionContentEntity
import com.talreren.meet.mine.viewmodel.EditProfileViewModel
import com.talreren.mine.R

/**
 * <pre>
 *     background : 填答＆编辑问答
 * </pre>
 */
class FillInQuestionBottomDialog(
    var context: BaseActivity,
    themeResId: Int = R.style.CommonDialog_Fullscreen_TransparentDim
) : BaseBottomDialog(context, themeResId) {

    /**
     * The question being edited. On a successful save its response is overwritten, and this same
     * instance is handed to the callback.
     */
    private var questionContentEntity: QuestionContentEntity? = null
    private lateinit var editProfileViewModel: EditProfileViewModel
    private lateinit var cancelFinishView: View
    /**
     * Optional listener, called with the updated entity only after a successful save.
     */
    private var fillInQuestionCallback: ((QuestionContentEntity?) -> Unit)? = null

    override fun findViews() {

    }

    /**
     * Returns this, so the call can be chained when the dialog is built.
     */
    fun setFillInQuestionCallback(fillInQuestionCallback: ((QuestionContentEntity?) -> Unit)? = null): FillInQuestionBottomDialog {
        this.fillInQuestionCallback = fillInQuestionCallback
        return this
    }

    /**
     * Latest text of the answer field. onTextChanged updates it, and the counter reads it.
     */
    private var content: CharSequence? = ""


    override fun onStart() {
        super.onStart()
        setCanceledOnTouchOutside(false)
        // Full screen width and half the screen height.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(context) / 2)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bottom_fill_in_question
    }

    /**
     * Must be set before init runs, with the entity stored under the key "editArgs".
     */
    var arguments: Bundle? = null

    override fun init() {
        questionContentEntity =
            arguments?.getSerializable("editArgs") as QuestionContentEntity
        // Scoped to the host activity, so other users of that activity share this
        // EditProfileViewModel instance.
        editProfileViewModel = ViewModelProvider(context).get(EditProfileViewModel::class.java)
    }

    override fun initViewData() {
        findViewById<EditText>(R.id.add_answer).requestFocus()
        cancelFinishView =
            LayoutInflater.from(context).inflate(R.layout.layout_cancel_finish, null)
        findViewById<TextView>(R.id.more_question_title).text =
            questionContentEntity?.questionName
        content = questionContentEntity?.response
        findViewById<EditText>(R.id.add_answer).setText(content)
        enableFinishBtn(content?.toString() ?: "")
        // Places the cursor after the existing answer, or at 0 when there is none.
        findViewById<EditText>(R.id.add_answer).setSelection(questionContentEntity?.response?.length ?: 0)
    }

    override fun bindListener() {
        // Extra typed or pasted input is cut off at MAX_LENGTH, so the counter never goes past
        // 100.
        findViewById<EditText>(R.id.add_answer).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_LENGTH))
        val maxContentLength = MAX_LENGTH
        // Initial counter. For example, an existing 12-character answer shows 12 and 100 through
        // the fill_in_num format.
        if (TextUtils.isEmpty(questionContentEntity?.response)){
            findViewById<TextView>(R.id.text_num_tip).text = context.getString(R.string.fill_in_num, 0, maxContentLength)
        } else {
            findViewById<TextView>(R.id.text_num_tip).text = context.getString(R.string.fill_in_num, questionContentEntity?.response!!.length, maxContentLength)
        }
        findViewById<EditText>(R.id.add_answer).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                content = s
            }

            override fun afterTextChanged(s: Editable?) {
                // content was set in onTextChanged just before this, so this is the new length.
                val currentContentLength = content?.length ?: 0
                findViewById<TextView>(R.id.text_num_tip).text =
                    context.getString(R.string.fill_in_num, currentContentLength, MAX_LENGTH)
                enableFinishBtn(s.toString())
            }
        })

        ViewsUtil.preventRepeatedClicks(findViewById<ConstraintLayout>(R.id.question_root)) {
        }
        ViewsUtil.preventRepeatedClicks(findViewById<ConstraintLayout>(R.id.question_root)) {
        }
        ViewsUtil.preventRepeatedClicks(findViewById<Button>(R.id.btn_save)) { save() }
        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.btn_cancel)) { ShadowDialog.dismiss(this) }
    }

    fun enableFinishBtn(s: String) {

    }

    private fun save() {
        findViewById<EditText>(R.id.add_answer)
            .text
            .toString()
            .trim()
            .let {
                // The text is trimmed before this check, so an answer of only spaces shows
                // save_tip and is not sent.
                if (TextUtils.isEmpty(it)) {
                    ToastUtils.toast(context, context.getString(R.string.save_tip))
                    return
                }
                // Without a loaded question there is nothing to save.
                questionContentEntity ?: return
                //回答或更新问题
                val questionId = questionContentEntity?.questionId!!
                // The returned LiveData is observed with the activity as owner. On failure nothing
                // changes and the dialog stays open.
                editProfileViewModel.answerOrUpdateQuestion(questionId, it)
                    .observe(context, Observer<Resource<Boolean>> { res ->
                        val result = if (res.isSuccess()) {
                            // The trimmed text, not the raw field content, becomes the stored
                            // response before the callback sees the entity.
                            questionContentEntity?.response = it
                            fillInQuestionCallback?.invoke(questionContentEntity)
                            ShadowDialog.dismiss(this)
                            BroadcastUtil.sendBroadcast(context, MineBroadcastAction.ACTION_ANSWER_QUESTION_SUCCESS)
                            WithData(Unit)
                        } else {
                            Otherwise
                        }
                        when (result) {
                            is Otherwise -> Unit
                            is WithData<*> -> result.data
                        }
                    })
            }
    }

    companion object {
        /**
         * Used both by the input filter and by the counter shown to the user.
         */
        const val MAX_LENGTH = 100

        fun newInstance(bundle: Bundle): FillInQuestionBottomFragment {
            val fragment = FillInQuestionBottomFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
