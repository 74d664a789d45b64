/*
 * Edit-profile step that picks an education level on a wheel built from the "education"
 * dictionary. init reads the current value from the arguments, initViewData fills and positions
 * the wheel, and bindListener wires save and skip. On save, the wheel's current item is compared
 * with the original value. A changed value is submitted through editProfileViewModel and reported
 * via onSaveDictionary once the result succeeds; an unchanged value is treated as a skip.
 */
package com.talreren.meet.mine.ui.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.heytap.mcssdk.utils.LogUtil
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.common.utils.ext.getDp
import com.talreren.common.widget.no_3d_wheelview.OnWheelChangedListener
import com.talreren.common.widget.no_3d_wheelview.OnWheelClickedListener
import com.talreren.common.widget.no_3d_wheelview.WheelView
import com.talreren.common.widget.no_3d_wheelview.adapters.ArrayWheelAdapter
import com.talreren.common.widget.picker_view.DictionaryBean
import com.talreren.common.widget.picker_view.DictionaryUtil
import com.talreren.log.LogUtils
import com.talreren.mine.R

/**
 * Description : 编辑资料页 - 学历
 */
@Route(path = "/module_mine/mine/EducationLevelFragment")
class EducationLevelFragment : BaseEditProfileFragment() {

    /**
     * Dictionary entries backing the wheel; null if the dictionary lookup returned nothing, in
     * which case the wheel is left unset.
     */
    private var mOptionsItems: ArrayList<DictionaryBean>? = null
    /**
     * Value passed in through EDUCATION_ARGS; used for the starting wheel position and to detect
     * whether anything changed.
     */
    var sourceContent: DictionaryBean? = null
    /**
     * Latest picked entry; set by the change listener and set again from the wheel on save.
     */
    private var selectContent: DictionaryBean? = null

    companion object {
        const val DEFAULT_VALUE = "本科"
        const val EDUCATION_ARGS = "education_args"
    }

    override fun init() {
        sourceContent = arguments?.getSerializable(EDUCATION_ARGS) as? DictionaryBean
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_education_level
    }

    override fun findViews() {
    }

    override fun initViewData() {
        mOptionsItems = DictionaryUtil.getDictionaryData("education", 1)
        mOptionsItems?.let { values ->
            val wheelView = find<WheelView>(R.id.no3d_wheelView)
            // The divider line spans the screen width minus 64dp.
            wheelView.setLineWidth(DensityUtils.getScreenWidth(mActivity) - getDp(64))
                    .setSelectedRoundTextColor(Color.parseColor("#4D222222"))
                    .setFontColor(Color.parseColor("#1A222222"))
                    .setLineHeight(getDp(1))
                    .setLineColor(Color.parseColor("#1A000000"))
            wheelView.isCyclic = false
            val arrayWheelAdapter = ArrayWheelAdapter(mActivity, values)
            arrayWheelAdapter.setItemResource(R.layout.item_wheel_text)
            wheelView.viewAdapter = arrayWheelAdapter
            // The start position is the source value's index, else the index of DEFAULT_VALUE,
            // else 0. Example: with values [A, 本科, C] and no source content, the first search
            // gives -1, takeIf turns that into null, and the second search gives 1.
            val index = values.indexOfFirst { it.value == sourceContent?.value }.takeIf { it >= 0 }
                    ?: values.indexOfFirst { it.value == DEFAULT_VALUE }.takeIf { it >= 0 }
            wheelView.setCurrentItem(index ?: 0, false)
            wheelView.addClickingListener(object : OnWheelClickedListener {
                override fun onItemClicked(wheel: WheelView, itemIndex: Int) {
                    LogUtil.d("wheelView", "click item:" + values[itemIndex])
                }
            })
            wheelView.addChangingListener(object : OnWheelChangedListener {
                override fun onChanged(wheel: WheelView, oldValue: Int, newValue: Int) {
                    LogUtil.d("wheelView", "change oldValue:" + values[oldValue]
                            + "---newValue:" + values[newValue])
                    // The listeners only log and track the selection; saving happens on the
                    // button.
                    selectContent = values[newValue]
                }
            })
        }
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(requireView().findViewById<Button>(R.id.btn_save), object : View.OnClickListener {
            override fun onClick(v: View?) {
                val wheelView = find<WheelView>(R.id.no3d_wheelView)
                // Reads the wheel position directly, so a save with no scrolling still uses the
                // item shown.
                selectContent = mOptionsItems?.get(wheelView.currentItem)
                // An entry with a null or empty value shows a toast instead of saving.
                if (selectContent?.value.isNullOrEmpty()) {
                    ToastUtils.toast(mActivity, mActivity.getString(R.string.save_tip))
                } else {
                    // Submitting only when the value differs avoids a request for an unchanged
                    // choice; the unchanged case moves on as a skip.
                    if (!TextUtils.equals(sourceContent?.value, selectContent?.value)) {
                        // Only the third argument carries the chosen key. The result is observed
                        // with the activity as lifecycle owner, so callbacks stop once the
                        // activity is destroyed.
                        editProfileViewModel.submit(null, null, selectContent?.key ?: -1)
                                .observe(mActivity, Observer { resource ->
                                    if (resource.isSuccess) {
                                        // The fallback bean is not reached here, since
                                        // selectContent was checked to be non-null above.
                                        editProfileViewModel.onSaveDictionary?.invoke(editType(), selectContent
                                                ?: DictionaryBean("", -1))
                                    } else {
                                        // A failed submit is only logged; the user stays on this
                                        // step.
                                        LogUtils.d("submit failed", resource.errorCode)
                                    }
                                })
                    } else {
                        editProfileViewModel.onSkip?.invoke(editType())
                    }
                }
            }
        })
        ViewsUtil.preventRepeatedClicks(requireView().findViewById<TextView>(R.id.btn_skip), object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Skip bypasses any selection and never submits.
                editProfileViewModel.onSkip?.invoke(editType())
            }
        })

    }

    override fun editType(): Int {
        return 1
    }
}
