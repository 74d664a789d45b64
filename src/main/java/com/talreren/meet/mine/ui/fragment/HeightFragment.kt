/*
 * Lets the user pick a height from a non-cyclic wheel filled with the "height" dictionary and
 * saves the choice through the shared editProfileViewModel. init reads the original entry from the
 * arguments, initViewData loads the list and positions the wheel, and bindListener wires the save
 * and skip buttons. mOptionsItems is shared: the wheel adapter shows it and the save handler
 * indexes it with the wheel position. An empty choice shows a toast, a changed value is submitted
 * and reported through onSaveDictionary, and an unchanged value is handled like a skip.
 */
package com.talreren.meet.mine.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.common.utils.ext.dp
import com.talreren.common.widget.no_3d_wheelview.OnWheelChangedListener
import com.talreren.common.widget.no_3d_wheelview.WheelView
import com.talreren.common.widget.no_3d_wheelview.adapters.ArrayWheelAdapter
import com.talreren.common.widget.picker_view.DictionaryBean
import com.talreren.common.widget.picker_view.DictionaryUtil
import com.talreren.log.LogUtils
import com.talreren.mine.R

/**
 * 身高选择
 */
@Route(path = "/module_mine/mine/HeightFragment")
class HeightFragment : BaseEditProfileFragment() {

    /**
     * Stays null until initViewData runs; the wheel position is used as an index into this list,
     * so its order must match the adapter's.
     */
    private var mOptionsItems: ArrayList<DictionaryBean>? = null

    /**
     * 原始数据，用于检测用户是否修改
     */
    var sourceContent: DictionaryBean? = null

    /**
     * 用户最终选中的数据
     */
    private var selectContent: DictionaryBean? = null

    override fun init() {
        val bundle = arguments
        // Missing arguments or a value of another type both leave sourceContent null, and the
        // wheel then falls back to DEFAULT_VALUE.
        sourceContent = if (bundle != null) {
            bundle.getSerializable(HEIGHT_ARGS) as? DictionaryBean
        } else {
            null
        }
    }

    override fun findViews() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_height
    }

    override fun initViewData() {
        // Loaded before the adapter is built, so the adapter and the save handler both read this
        // same list.
        mOptionsItems = DictionaryUtil.getDictionaryData("height", 1)
        val no3dWheelView = find<WheelView>(R.id.no3d_wheelView)
        no3dWheelView.setLineWidth(DensityUtils.getScreenWidth(mActivity) - 64.dp)
            .setSelectedRoundTextColor(Color.parseColor("#4D222222"))
            .setFontColor(Color.parseColor("#1A222222")) //将WheelView其余非选中Label着色
            .setLineHeight(1.dp) //分割线高度（单位：像素）
            .setLineColor(Color.parseColor("#1A000000"))
        val arrayWheelAdapter = ArrayWheelAdapter(
            mActivity,
            mOptionsItems
        )
        arrayWheelAdapter.setItemResource(R.layout.item_wheel_text)
        no3dWheelView.setViewAdapter(arrayWheelAdapter)
        // 设置是否循环滚动
        no3dWheelView.setCyclic(false)

        // Preselection tries the key of sourceContent, then the key DEFAULT_VALUE, then index 0.
        // With keys [160, 165, 170], a source key of 170 gives index 2, no source gives index 1,
        // and a list without 165 gives 0.
        var currentItem: Int? = null
        mOptionsItems?.withIndex()?.firstOrNull { it.value.key == sourceContent?.key }?.index?.let {
            currentItem = it
        }

        if (currentItem == null) {
            mOptionsItems?.withIndex()?.firstOrNull { it.value.key == DEFAULT_VALUE }?.index?.let {
                currentItem = it
            }
        }
        no3dWheelView.setCurrentItem(currentItem ?: 0, false)
        no3dWheelView.addChangingListener(OnWheelChangedListener { _, _, _ -> })
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(requireView().findViewById(R.id.btn_save), object : View.OnClickListener {
            override fun onClick(v: View?) {
                val no3d_wheelView = find<WheelView>(R.id.no3d_wheelView)
                val currentItem = no3d_wheelView.getCurrentItem()
                // If mOptionsItems is null, selectContent becomes null, and the empty check below
                // then shows the toast.
                selectContent = mOptionsItems?.get(currentItem)
                if (TextUtils.isEmpty(selectContent?.value)) {
                    //无选择内容
                    ToastUtils.toast(mActivity, mActivity.getString(R.string.save_tip))
                    return
                }
                // Compares the display values, not the keys, so an entry with the same text as the
                // original is not submitted.
                if (!TextUtils.equals(sourceContent?.value, selectContent?.value)) {
                    editProfileViewModel.submit(
                        height = selectContent?.key ?: -1
                    ).observe(mActivity, {
                        // Only success reports the choice via onSaveDictionary; a failure is only
                        // logged and the fragment stays open.
                        if (it.isSuccess()) {
                            editProfileViewModel.onSaveDictionary?.invoke(
                                editType(),
                                selectContent ?: DictionaryBean("", -1)
                            )
                        } else {
                            LogUtils.d("submit failed", it.errorCode)
                        }
                    })
                } else {
                    // An unchanged selection makes no network call and moves on exactly as the
                    // skip button does.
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

    /**
     * Step identifier passed to onSaveDictionary and onSkip; height is 0.
     */
    override fun editType() = 0

    companion object {
        const val HEIGHT_ARGS = "height_args"
        /**
         * Dictionary key, not an index, looked up in mOptionsItems when no original entry matches.
         */
        const val DEFAULT_VALUE = 165
    }
}
