/*
 * A bottom sheet that lets the user pick a location from a wheel picker and save it to their
 * profile. When the views are set up, it shows the cached profile photo and preselects the wheel
 * from sourceContent. On save, an empty selection keeps the sheet open with a hint. An unchanged
 * key closes it without submitting. Any other key is sent through the activity-scoped
 * MyProfileViewModel, and the result is passed to the callback.
 */
package com.talreren.meet.mine.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.base.widget.picker_view.view.WheelOptions
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.common.widget.BaseBottomDialog
import com.talreren.common.widget.picker_view.DictionaryBean
import com.talreren.common.widget.picker_view.DictionaryUtil
import com.talreren.log.LogUtils
import com.talreren.meet.mine.interf.DialogCallback
import com.talreren.meet.mine.utils.EditProfileUtil
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.meet.mine.viewmodel.MyProfileViewModel
import com.talreren.mine.R

import android.text.TextUtils

class LocationBottomDialog(
    var context: BaseActivity,
    theme: Int = R.style.CommonDialog_Fullscreen_TransparentDim
) : BaseBottomDialog(context, theme) {

    /**
     * This is assigned in initViewData, and the save click handler reads it, so the views must be
     * set up before any click.
     */
    private lateinit var wheelOptions: WheelOptions<DictionaryBean>
    private var dialogCallback: DialogCallback<DictionaryBean>? = null
    /**
     * Callers should set this before the dialog builds its views. Its key preselects the wheel,
     * and on save it is compared with the chosen key to skip a submit that would change nothing.
     */
    var sourceContent: DictionaryBean? = null
    private var selectContent: DictionaryBean? = null
    private var myProfileViewModel: MyProfileViewModel? = null

    companion object {
        const val CURR_LOCATION_STRING = "currLocationString"
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bottom_location
    }

    override fun init() {
        // Scoped to the host activity, so this shares the ViewModel with other screens on it.
        myProfileViewModel = ViewModelProvider(context).get(MyProfileViewModel::class.java)
    }

    /**
     * The method returns the dialog itself, so callers can chain it after construction.
     */
    fun setCallBack(dialogCallback: DialogCallback<DictionaryBean>): LocationBottomDialog {
        this.dialogCallback = dialogCallback
        return this
    }

    override fun findViews() {

    }

    override fun onStart() {
        super.onStart()
        //设置点击屏幕，不消失
        setCanceledOnTouchOutside(false)
        //宽度铺满，高度为屏幕一半
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(context) / 2)
    }

    override fun initViewData() {
        findViewById<TextView>(R.id.profile_header_title).apply {
            text = context.getString(R.string.your_location)
            paint.apply { isFakeBoldText = true }
        }
        MyProfileCacheData.instance.mainProfilesEntity.run entity@{
            findViewById<ImageView>(R.id.mine_edit_avatar).run { ImageLoaderUtil.loadCircleImage(this, this@entity?.defaultPhoto) }
        }
        // When sourceContent is null, the picker starts from key 0.
        wheelOptions = DictionaryUtil.showPlacePickerView2(context, 1, sourceContent?.key ?: 0, findViewById(R.id.wheelView_options))
    }

    override fun bindListener() {
        //关闭弹窗
        ViewsUtil.preventRepeatedClicks(findViewById<ImageView>(R.id.edit_close), object : View.OnClickListener {
            override fun onClick(view: View) {
                dismiss()
            }
        })

        //提交信息
        ViewsUtil.preventRepeatedClicks(findViewById<Button>(R.id.btn_save), object : View.OnClickListener {
            override fun onClick(view: View) {
                // The selection is read from the wheel at click time, so it reflects whatever the
                // user scrolled to last.
                val selectContent = EditProfileUtil.getSelectDictionary(wheelOptions.currentItemsModel)

                when {
                    // Returning here leaves the dialog open and skips both the dismiss and the
                    // statistics report below.
                    TextUtils.isEmpty(selectContent.value) -> {
                        ToastUtils.toast(context, context.getString(R.string.save_tip))
                        return
                    }
                    // For an unchanged key, nothing is submitted and the callback is not called,
                    // but the dialog still closes and the report is still cached.
                    sourceContent?.key == selectContent.key -> { }
                    else -> myProfileViewModel?.submit(null, null, null, null, null, null, selectContent.key)?.observe(context, {
                        if (it.isSuccess) dialogCallback?.callback(selectContent)
                        else LogUtils.d("submit failed", it.errorCode)
                    })
                }
                // The dialog closes right after the submit starts, without waiting for its result.
                dismiss()
                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(20)
                    .setExtString1(CURR_LOCATION_STRING)
                    .cacheData()
            }
        })
    }
}
