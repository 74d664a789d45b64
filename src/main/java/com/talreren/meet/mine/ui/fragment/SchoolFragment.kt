/*
 * Edits the school name on a profile page. The starting value comes from the SCHOOL_ARGS argument.
 * Typing in the edit box fetches matching college names into a drop-down list, and picking an
 * entry fills the box. The typed or picked text is kept in selectContent, while selectedFlag
 * records whether the box was typed into since the last pick. Save submits a non-empty, changed
 * value that came from a pick and reports it through onSave; an unchanged value reports through
 * onSkip.
 */
package com.talreren.meet.mine.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.log.LogUtils
import com.talreren.meet.mine.views.ClearEditText
import com.talreren.mine.R

/**
 *@description : 修改学校信息
 */
@Route(path = "/module_mine/mine/SchoolFragment")
class SchoolFragment : BaseEditProfileFragment() {

    /**
     * Value the page opened with; save compares against it to choose between submitting and
     * skipping.
     */
    private lateinit var sourceContent: String
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Current text of the edit box, updated by both the text listener and the list click.
     */
    private var selectContent = ""
    /**
     * Any text change sets this to true and a list pick clears it, so save refuses typed text that
     * was not chosen from the list.
     */
    private var selectedFlag = false

    companion object {
        const val SCHOOL_ARGS = "school_args"
    }

    override fun init() {
        // Falls back to an empty string when the argument is missing, which leaves the save button
        // disabled.
        sourceContent = arguments?.getString(SCHOOL_ARGS) ?: ""
    }

    override fun getLayoutResId(): Int = R.layout.fragment_school

    override fun initViewData() {
        val list = ArrayList<String>()
        // ArrayAdapter keeps this list as its backing store, so adapter.clear and addAll in the
        // search callback change it too, and the click listener reads the picked name from it by
        // position.
        adapter = ArrayAdapter(mActivity, R.layout.item_drop_down, R.id.text, list)
        requireView().findViewById<ListView>(R.id.list_view).adapter = adapter
        requireView().findViewById<ListView>(R.id.list_view)
            .setOnItemClickListener { _, _, position, _ ->
                selectContent = list[position]
                // Raised around setEditContent and lowered right after, so any text change the
                // pick causes still ends with the flag cleared and save allowed.
                selectedFlag = true
                requireView().findViewById<ClearEditText>(R.id.edt_introduce)
                    .setEditContent(selectContent)
                selectedFlag = false
                //收起键盘
                SoftInputManager.hideActivitySoftInput(mActivity)
            }

        requireView().findViewById<ClearEditText>(R.id.edt_introduce)
            .setEditContent(sourceContent)
        selectContent = sourceContent
        requireView().findViewById<Button>(R.id.btn_save).isEnabled = !TextUtils.isEmpty(selectContent)
    }

    override fun findViews() {
    }

    override fun bindListener() {
        //保存
        ViewsUtil.preventRepeatedClicks(requireView().findViewById<Button>(R.id.btn_save)) {
            if (TextUtils.isEmpty(selectContent)) {
                ToastUtils.toast(mActivity, getString(R.string.save_tip))
                return@preventRepeatedClicks
            }
            // Typed text blocks save until a list item is picked: typing "Abc" shows save_tip2
            // even though the button is enabled.
            if (selectedFlag) {
                ToastUtils.toast(mActivity, getString(R.string.save_tip2))
                return@preventRepeatedClicks
            }
            // For a changed value, a successful submit calls onSave with this page's type and the
            // new name, and a failure only logs the error code.
            if (!TextUtils.equals(sourceContent, selectContent)) {
                editProfileViewModel.submit(finishSchool = selectContent)
                    .observe(mActivity, { resource ->
                        if (resource.isSuccess) {
                            editProfileViewModel.onSave?.invoke(editType(), selectContent)
                        } else {
                            LogUtils.d("submit failed", resource.errorCode)
                        }
                    })
            }else{
                // An unchanged value is reported through onSkip, not onSave.
                editProfileViewModel.onSkip?.invoke(editType())
            }
        }
        //跳过
        ViewsUtil.preventRepeatedClicks(requireView().findViewById<TextView>(R.id.btn_skip)) {
            // Skips with no check on what the box holds.
            editProfileViewModel.onSkip?.invoke(editType())
        }
        //屏蔽点击事件
        ViewsUtil.preventRepeatedClicks(requireView().findViewById<ConstraintLayout>(R.id.school_root)) {}
        //输入框文本变化监听
        requireView().findViewById<ClearEditText>(R.id.edt_introduce)
            .afterTextChanged = {
                selectContent = it?.toString() ?: ""
                requireView().findViewById<Button>(R.id.btn_save).isEnabled =
                    !TextUtils.isEmpty(selectContent)
                if (!selectedFlag) {
                    // Any edit marks the text as not picked, including an edit made by
                    // setEditContent.
                    selectedFlag = true
                }
                if (!TextUtils.isEmpty(selectContent)) {
                    // The query is captured so that a reply arriving after more typing is dropped:
                    // if the user types "A" then "Ab", the reply for "A" fails the equals check
                    // and leaves the list alone.
                    val query = selectContent
                    editProfileViewModel.getCollegeList(query).observe(mActivity, {resource->
                        if (resource.isSuccess && TextUtils.equals(query, selectContent)) {
                            adapter.clear()
                            adapter.addAll(resource.data?.list?.toMutableList() ?: emptyList())

                            // With results the list shows and the no-data tip hides; with none the
                            // list hides and the tip shows.
                            if (adapter.count > 0) {
                                requireView().findViewById<ListView>(R.id.list_view).let { list ->
                                    if (selectContent.isEmpty()) {
                                        list.visibility = View.GONE
                                    } else {
                                        list.visibility = View.VISIBLE
                                    }
                                }
                                requireView().findViewById<TextView>(R.id.no_data).visibility =
                                    View.GONE
                            } else {
                                requireView().findViewById<ListView>(R.id.list_view).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.no_data).let { noDataTip ->
                                    if (selectContent.isEmpty()) {
                                        noDataTip.visibility = View.GONE
                                    } else {
                                        noDataTip.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    })
                } else {
                    // An emptied box hides both the list and the no-data tip and sends no request.
                    requireView().findViewById<ListView>(R.id.list_view).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.no_data).visibility = View.GONE
                }

            }
    }

    /**
     * 4 identifies this page to onSave and onSkip.
     */
    override fun editType() = 4

}
