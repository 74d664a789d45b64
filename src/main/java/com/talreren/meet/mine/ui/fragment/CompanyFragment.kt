/*
 * Edits the company text. The value passed under COMPANY_ARGS pre-fills the field, and each edit
 * updates selectContent and enables save only when the text is non-empty. Pressing save gives one
 * of three results: empty text shows a toast, text equal to the original skips, and any other text
 * is submitted and, on success, handed to onSave with edit type 3. The skip button always skips.
 */
package com.talreren.meet.mine.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.log.LogUtils
import com.talreren.meet.mine.views.ClearEditText
import com.talreren.mine.R

/**
 * <p>
 * 公司信息界面
 */
@Route(path = "/module_mine/mine/CompanyFragment")
class CompanyFragment : BaseEditProfileFragment() {

    /**
     * This 3 is what onSkip and onSave receive to identify the company editor.
     */
    override fun editType(): Int {
        return 3
    }

    /**
     * Read by initViewData and the save check. Reading it before init assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sourceContent: String
    private var selectContent = ""

    override fun init() {
        // A missing argument becomes "", which leaves save disabled until the user types.
        sourceContent = arguments?.getString(COMPANY_ARGS) ?: ""
    }

    override fun initViewData() {
        view!!.findViewById<ClearEditText>(R.id.edt_introduce).setEditContent(sourceContent)
        // Starting equal to the original means pressing save without editing counts as a skip.
        selectContent = sourceContent
        view!!.findViewById<Button>(R.id.btn_save).isEnabled = !TextUtils.isEmpty(selectContent)
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(view!!.findViewById<Button>(R.id.btn_save)) {
            when {
                TextUtils.isEmpty(selectContent) -> {
                    ToastUtils.toast(mActivity, getString(R.string.save_tip))
                }
                TextUtils.equals(sourceContent, selectContent) -> {
                    editProfileViewModel.onSkip?.invoke(editType())
                }
                else -> {
                    // The text goes in as the last of five positional arguments, with the other
                    // four null.
                    editProfileViewModel.submit(null,
                            null,
                            null,
                            null,
                            selectContent)
                        .observe(mActivity, { resource ->
                            if (resource.isSuccess) {
                                editProfileViewModel.onSave?.invoke(editType(), selectContent)
                            } else {
                                LogUtils.d("submit failed", resource.errorCode)
                            }
                        })
                }
            }
        }
        ViewsUtil.preventRepeatedClicks(view!!.findViewById<TextView>(R.id.btn_skip)) {
            editProfileViewModel.onSkip?.invoke(editType())
        }
        // Updates selectContent on every edit, so save's enabled state and the three-way check use
        // the latest text. A null editable counts as empty.
        view!!.findViewById<ClearEditText>(R.id.edt_introduce).afterTextChanged = {
            selectContent = it?.toString() ?: ""
            view!!.findViewById<Button>(R.id.btn_save).isEnabled = !TextUtils.isEmpty(selectContent)
        }
    }

    override fun findViews() {

    }

    override fun getLayoutResId() = R.layout.fragment_company

    companion object {
        const val COMPANY_ARGS = "company_args"
    }
}
