/*
 * Shows a screen for typing the answer to one profile question, capped at 100 characters, with a
 * live character counter and a finish button that is enabled only while there is text. The
 * question arrives in the arguments bundle and is read in init; initViewData then fills the field
 * and inflates a cancel/finish bar that is attached to the activity's content frame and lifted
 * above the soft keyboard. The bar must be inflated in initViewData before bindListener and
 * enableFinishBtn touch it. Saving sends the trimmed answer through the activity-scoped view
 * model. On success it updates the entity, calls the callback, closes the activity and sends a
 * broadcast.
 */
package com.talreren.meet.mine.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.common.framework.network.api.Resource
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.SoftKeyBoardListener
import com.talreren.common.utils.ext.BooleanExt
import com.talreren.common.utils.ext.Otherwise
import com.talreren.common.utils.ext.WithData
import com.talreren.common.utils.ext.getDp
import com.talreren.meet.mine.entity.QuestionContentEntity
import com.talreren.meet.mine.utils.SoftInputUtil
import com.talreren.meet.mine.viewmodel.EditProfileViewModel
import com.talreren.mine.R

import kotlinx.android.synthetic.main.fragment_bottom_fill_in_question.*
import kotlinx.android.synthetic.main.layout_cancel_finish.view.*

import org.jetbrains.anko.textColor

class FillInQuestionBottomFragment: BaseFragment() {

    companion object {

        /**
         * Used both by the input length filter and as the upper bound shown in the counter text.
         */
        const val MAX_LENGTH = 100

        /**
         * The bundle must hold a QuestionContentEntity under "editArgs", because init reads it
         * with a non-nullable cast.
         */
        fun newInstance(bundle: Bundle): FillInQuestionBottomFragment {
            val fragment = FillInQuestionBottomFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var questionContentEntity: QuestionContentEntity? = null

    private var navigationBarHeight = 0

    private lateinit var editProfileViewModel: EditProfileViewModel

    /**
     * Receives the same entity, with its response already replaced by the saved text.
     */
    private var fillInQuestionCallback: ((questionContentEntity: QuestionContentEntity?) -> Unit)? = null

    /**
     * Mirrors the field's current text, kept up to date by onTextChanged, and is what the counter
     * measures.
     */
    private var content: CharSequence? = ""

    private lateinit var cancelFinishView: View

    /**
     * Returns this so it can be chained straight after newInstance.
     */
    fun setFillInQuestionCallback(fillInQuestionCallback: ((questionContentEntity: QuestionContentEntity?) -> Unit)? = null): FillInQuestionBottomFragment {
        this.fillInQuestionCallback = fillInQuestionCallback
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bottom_fill_in_question
    }

    override fun findViews() {

    }

    override fun init() {
        questionContentEntity = arguments?.getSerializable("editArgs") as QuestionContentEntity
        // Scoped to the activity, so it is the same view model instance that other fragments of
        // this activity get.
        editProfileViewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(EditProfileViewModel::class.java)
    }

    override fun initViewData() {
        add_answer.requestFocus()
        cancelFinishView = LayoutInflater.from(mActivity as Context).inflate(R.layout.layout_cancel_finish, null)
        mActivity?.window?.let {
            // Cancel/finish bar pinned to the bottom of the content view, lifted above the soft keyboard
            val param = it.decorView.findViewById<View>(android.R.id.content) as FrameLayout
            // The bar is 44dp tall.
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 44.getDp())
            // Lets the bar sit at the bottom of the content frame until keyboardShow sets a bottom
            // margin.
            layoutParams.gravity = Gravity.BOTTOM
            cancelFinishView.layoutParams = layoutParams
            param.addView(cancelFinishView)
            // When the keyboard opens, the bar's bottom margin becomes the keyboard height: for an
            // 800px keyboard the bar sits 800px above the bottom edge.
            SoftKeyBoardListener.setListener(mActivity as Activity?, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
                override fun keyBoardShow(height: Int) {
                    cancelFinishView.visibility = View.VISIBLE
                    val marginLayoutParams: ViewGroup.MarginLayoutParams = cancelFinishView.layoutParams as ViewGroup.MarginLayoutParams
                    marginLayoutParams.bottomMargin = height
                    // This is the same params object edited two lines above, so assigning it again
                    // makes the view lay out with the new margin.
                    cancelFinishView.layoutParams = layoutParams
                }

                override fun keyBoardHide(height: Int) {
                    cancelFinishView.visibility = View.GONE
                }
            })
        }

        more_question_title.text = questionContentEntity?.questionName
        content = questionContentEntity?.response
        add_answer.setText(content)
        // Sets the finish button's starting state from the prefilled answer.
        enableFinishBtn(content?.toString() ?: "")
        // Puts the cursor after the existing answer, or at 0 when there is none.
        add_answer.setSelection(questionContentEntity?.response?.length ?: 0)
    }

    override fun bindListener() {
        // Input past 100 characters is cut off by the filter.
        add_answer.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_LENGTH))
        if (TextUtils.isEmpty(questionContentEntity?.response)) {
            text_num_tip.text = getString(R.string.fill_in_num, 0, MAX_LENGTH)
        } else {
            text_num_tip.text = getString(R.string.fill_in_num, questionContentEntity?.response?.length, MAX_LENGTH)
        }
        add_answer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // onTextChanged runs before afterTextChanged, so content already holds the new
                // text here.
                val length = content?.length ?: 0
                text_num_tip.text = getString(R.string.fill_in_num, length, MAX_LENGTH)
                enableFinishBtn(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                content = s
            }
        })

        ViewsUtil.preventRepeatedClicks(cancelFinishView) {

        }

        // Tapping the background closes the keyboard.
        ViewsUtil.preventRepeatedClicks(question_root) {
            SoftInputUtil.hideSoftInput(question_root)
        }

        // The bar's finish button and btn_save both go through save; both cancel buttons just
        // close the activity.
        ViewsUtil.preventRepeatedClicks(cancelFinishView.finish) {
            save()
        }

        ViewsUtil.preventRepeatedClicks(cancelFinishView.cancel) {
            mActivity?.finish()
        }

        ViewsUtil.preventRepeatedClicks(btn_save) {
            save()
        }

        ViewsUtil.preventRepeatedClicks(btn_cancel) {
            mActivity?.finish()
        }
    }

    private fun save() {

        // Trimmed, so "  hi " is saved as "hi" and text made only of spaces counts as empty.
        val s = add_answer.text.toString().trim()

        if (TextUtils.isEmpty(s)) {
            ToastUtils.toast(mActivity as Context?, getString(R.string.save_tip))
            return
        }

        if (questionContentEntity == null) return

        // The observer is tied to the activity's lifecycle. Only a successful resource updates the
        // entity, notifies the caller, finishes and broadcasts; a failure does nothing.
        editProfileViewModel.answerOrUpdateQuestion(questionContentEntity?.questionId!!, s).observe(mActivity as LifecycleOwner, Observer<Resource<Boolean>> { resource ->
            val result: BooleanExt<Unit> = if (resource.isSuccess()) {
                questionContentEntity?.response = s
                fillInQuestionCallback?.invoke(questionContentEntity)
                mActivity?.finish()
                BroadcastUtil.sendBroadcast(mActivity, "action_answer_question_success")
                WithData(Unit)
            } else {
                Otherwise
            }
            when (result) {
                is Otherwise -> Unit
                is WithData -> result.data
            }
        })
        // Queued as soon as the request is started, before its result is known, so it is recorded
        // whether or not the save succeeds.
        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_me_me")
            .setAccessPoint(16)
            .setExtInt1(questionContentEntity?.questionId ?: 0)
            .cacheData()
    }

    /**
     * Checks the untrimmed text, so spaces alone enable the button while save still rejects them
     * with a toast.
     */
    fun enableFinishBtn(s: String) {
        val finish: TextView = cancelFinishView.findViewById(R.id.finish) as TextView
        if (!TextUtils.isEmpty(s)) {
            finish.isClickable = true
            // A non-clickable button is shown in the translucent variant of the same colour.
            finish.textColor = ContextCompat.getColor(mActivity as Context, R.color.color_ff8000)
        } else {
            finish.isClickable = false
            finish.textColor = ContextCompat.getColor(mActivity as Context, R.color.color_4dff8000)
        }
    }

}
