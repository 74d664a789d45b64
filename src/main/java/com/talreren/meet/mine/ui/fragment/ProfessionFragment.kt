/*
 * Edits a free-text profession as one profile step. init reads the starting text from the
 * arguments, initViewData shows it and copies it into selectContent, and the text watcher keeps
 * selectContent and the save button's enabled state in step. Saving submits through the shared
 * view model only when the text changed and reports success through onSave; unchanged text and the
 * skip button both end in onSkip. Because sourceContent is lateinit, init must run before
 * initViewData.
 */
package com.talreren.meet.mine.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.log.LogUtils
import com.talreren.meet.mine.views.ClearEditText
import com.talreren.mine.R

@Route(path = "/module_mine/mine/ProfessionFragment")
class ProfessionFragment : BaseEditProfileFragment() {

    companion object {
        const val PROFESSION_ARGS = "profession_args"
    }

    private lateinit var sourceContent: String
    var selectContent: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.fragment_profession
    }

    override fun findViews() {

    }

    override fun init() {
        // A missing argument becomes an empty string, which leaves save disabled at first.
        sourceContent = arguments?.getString(PROFESSION_ARGS) ?: ""
    }

    override fun initViewData() {
        requireView().findViewById<ClearEditText>(R.id.edt_introduce).setEditContent(sourceContent)
        selectContent = sourceContent
        requireView().findViewById<Button>(R.id.btn_save).isEnabled = !TextUtils.isEmpty(selectContent)
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(requireView().findViewById<Button>(R.id.btn_save), View.OnClickListener {
            // The click handler checks again, so an empty value shows a hint and nothing is
            // submitted.
            if (TextUtils.isEmpty(selectContent)) {
                ToastUtils.toast(mActivity, getString(R.string.save_tip))
                return@OnClickListener
            }
            // Only submit when the content actually changed, otherwise treat it as a skip
            if (!TextUtils.equals(sourceContent, selectContent)) {
                // The text is the fourth argument, with the first three null; on failure only the
                // error code is logged and no callback fires.
                editProfileViewModel.submit(null, null, null, selectContent)
                        .observe(mActivity, {
                            if (it.isSuccess) {
                                editProfileViewModel.onSave?.invoke(editType(), selectContent)
                            } else {
                                LogUtils.d("submit failed", it.errorCode)
                            }
                        })
            } else {
                editProfileViewModel.onSkip?.invoke(editType())
            }
        })

        ViewsUtil.preventRepeatedClicks(requireView().findViewById<TextView>(R.id.btn_skip), View.OnClickListener {
            editProfileViewModel.onSkip?.invoke(editType())
        })

        // Null text is stored as empty, which disables save.
        requireView().findViewById<ClearEditText>(R.id.edt_introduce).afterTextChanged = { it ->
            selectContent = it?.toString() ?: ""
            requireView().findViewById<Button>(R.id.btn_save).isEnabled = !TextUtils.isEmpty(selectContent)
        }

    }

    /**
     * This value is passed to onSave and onSkip to tell which step finished.
     */
    override fun editType(): Int {
        return 2
    }

}
