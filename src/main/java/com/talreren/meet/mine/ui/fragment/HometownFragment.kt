/*
 * Lets the user pick a hometown on a place picker that DictionaryUtil.showPlacePickerView2 builds
 * inside wheelView_options, then submits the selected key. init reads the original entry from
 * HOMETOWN_ARGS, and initViewData creates wheelOptions, which the save handler reads. Saving with
 * an empty selection shows a toast. A missing or different original key is submitted and reported
 * through onSaveDictionary, and the same key calls onSkip.
 */
package com.talreren.meet.mine.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.base.widget.picker_view.view.WheelOptions
import com.talreren.common.widget.picker_view.DictionaryBean
import com.talreren.common.widget.picker_view.DictionaryUtil
import com.talreren.log.LogUtils
import com.talreren.meet.mine.utils.EditProfileUtil
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.mine.R

@Route(path = "/module_mine/mine/HometownFragment")
class HometownFragment : BaseEditProfileFragment() {

    /**
     * lateinit: it is set in initViewData, and reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var wheelOptions: WheelOptions<DictionaryBean>

    /**
     * 用户最终选中的数据
     */
    private var selectContent: DictionaryBean? = null
    /**
     * 原始数据，用于检测用户是否修改
     */
    var sourceContent: DictionaryBean? = null

    override fun init() {
        val bundle = arguments
        sourceContent = if (bundle != null) {
            bundle.getSerializable(HOMETOWN_ARGS) as? DictionaryBean
        } else {
            null
        }
    }

    override fun findViews() {
    }

    override fun initViewData() {
        // The start key is the source key when it is non-null and non-zero, else the cached
        // profile's currLocation, else 0. For example, a source key of 0 falls through to
        // currLocation.
        wheelOptions = DictionaryUtil.showPlacePickerView2(
            context,
            1,
            sourceContent?.key.takeIf { it != null && it != 0 }
                ?: MyProfileCacheData.getInstance().myProfileEntity?.currLocation ?: 0,
            requireView().findViewById(R.id.wheelView_options)
        )
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(requireView().findViewById(R.id.btn_save), object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Snapshot of the wheel models at click time; the success callback reuses it
                // rather than reading the wheel again.
                val viewWheel = wheelOptions.getCurrentItemsModel()
                val selectDictionary = EditProfileUtil.getSelectDictionary(viewWheel)
                if (TextUtils.isEmpty(selectDictionary.value)) {
                    //还未设置参数，显示提示，并且拦截事件
                    ToastUtils.toast(
                        mActivity,
                        mActivity.getString(R.string.save_tip)
                    )
                    return
                }
                // Unlike the height step this compares keys, and a null original always submits.
                if (sourceContent == null || sourceContent?.key != selectDictionary.key) {
                    editProfileViewModel.submit(hometown = selectDictionary.key).observe(mActivity, {
                        if (it.isSuccess()) {
                            editProfileViewModel.onSaveDictionary?.invoke(
                                editType(),
                                EditProfileUtil.getSelectDictionary(viewWheel)
                            )
                        } else {
                            LogUtils.d("submit failed", it.errorCode)
                        }
                    })
                } else {
                    // The same key as the original skips the network call and moves on like the
                    // skip button.
                    editProfileViewModel.onSkip?.invoke(editType())
                }
            }
        })

        ViewsUtil.preventRepeatedClicks(requireView().findViewById(R.id.btn_skip), object : View.OnClickListener {
            override fun onClick(v: View?) {
                editProfileViewModel.onSkip?.invoke(editType())
            }
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_hometown
    }

    /**
     * Step identifier passed to onSaveDictionary and onSkip.
     */
    override fun editType() = 5

    companion object {
        const val HOMETOWN_ARGS = "hometown_args"
    }
}
