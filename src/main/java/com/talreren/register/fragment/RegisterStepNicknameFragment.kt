/*
 * Collects a nickname of at most 8 code points, keeps a live count label and the continue button's
 * state in step with the text field, and passes the trimmed name to a listener. A TextWatcher
 * saves the text before each edit into oldTextString and, after the edit, puts that saved text
 * back when the new text is too long. The result is stored in nickname. The continue handler reads
 * only nickname, so it sees text that has already passed the watcher's length check.
 */
package com.talreren.register.fragment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.meet.login.R
import kotlinx.android.synthetic.main.fragment_register_step_nickname.view.*

class RegisterStepNicknameFragment : BaseFragment() {

    // Last accepted text; it starts empty, so the count label shows 0 until the first edit.
    private var nickname :String = ""
    // Text as it was just before the current edit; only beforeTextChanged writes it.
    private var oldTextString = ""

    override fun getLayoutResId(): Int {
        return R.layout.fragment_register_step_nickname
    }

    override fun findViews() {
    }

    override fun initViewData() {
        view!!.tv_name_count.text = getString(R.string.nickname_count_text, nickname.length)
        SoftInputManager.showDelayedSoftInput(activity)

        view!!.et_nickname.isSelected = true
        view!!.et_nickname.isFocusable = true
        view!!.et_nickname.requestFocus()

        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_reg_register")
            .setAccessPoint(13).cacheData()
    }

    override fun bindListener() {
        view!!.et_nickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                oldTextString = charSequence.toString()
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                var currentString = editable.toString()
                // setText below fires this watcher again, and beforeTextChanged records the
                // replaced text. The next pass then finds the text within the limit and stops.
                if (oldTextString != currentString) {
                    // Nicknames are limited to 8 code points; longer input reverts to the previous text
                    val codePointCount = Character.codePointCount(currentString, 0, currentString.length)
                    if (codePointCount > 8) {
                        // For example, with 8 characters already typed, a ninth makes the count 9,
                        // so the field is reset to the saved 8-character text and the cursor is
                        // moved to its end.
                        currentString = oldTextString
                        view!!.et_nickname.setText(currentString)
                        view!!.et_nickname.setSelection(currentString.length)
                    }
                }
                nickname = currentString
                // Enabled for any non-empty text, including text made only of spaces; the click
                // handler trims the text and rejects that case.
                view!!.btn_continue.isEnabled = TextUtils.isEmpty(nickname).not()
                // Counts code points rather than chars, so an emoji stored as a surrogate pair
                // counts as one, the same unit the 8 limit uses.
                view!!.tv_name_count.text = getString(R.string.nickname_count_text, Character.codePointCount(currentString, 0, currentString.length))
            }
        })

        ViewsUtil.preventRepeatedClicks(view!!.btn_continue, object : View.OnClickListener {
            override fun onClick(view: View?) {
                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_reg_register")
                    .setAccessPoint(14).cacheData()
                // The keyboard is hidden only after a non-blank name is handed on; a blank name
                // shows a toast instead and leaves the keyboard alone.
                if (!TextUtils.isEmpty(nickname.trim())) {
                    if (mCommitListener != null) {
                        mCommitListener!!.onCommitName(nickname.trim())
                    }
                    SoftInputManager.hideSoftInput(activity)

                } else {
                    ToastUtils.toast(context, "昵称不能为空哦！")
                }
            }
        })
    }

    override fun init() {
    }

    var mCommitListener: CommitListener? = null

    interface CommitListener {
        fun onCommitName(name: String)
    }
}
