/*
 * Shows a bottom dialog where the member edits a self-introduction, with a counter that shows the
 * text length against 200. initViewData fills the field from a per-member cached draft or from
 * sourceContent. The TextWatcher then mirrors every edit into selectContent and the counter. Save
 * sends selectContent through MyProfileViewModel and closes the dialog at once. On success the
 * draft is cleared and "action_update_profile" is broadcast. Closing the dialog stores any
 * non-empty text as the draft.
 */
package com.talreren.meet.mine.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.common.utils.ext.getDp
import com.talreren.common.widget.BaseBottomDialog
import com.talreren.gradle.plugin.instrument.ShadowDialog
import com.talreren.log.LogUtils
import com.talreren.meet.mine.interf.DialogCallback
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.meet.mine.viewmodel.MyProfileViewModel
import com.talreren.mine.R

class SelfIntroductionBottomDialog(
    var context: BaseActivity,
    themeResId: Int = R.style.CommonDialog_Fullscreen_TransparentDim
) :
    BaseBottomDialog(context, themeResId) {

    /**
     * Starting text that callers may set before the dialog shows; a non-empty cached draft
     * replaces it in initViewData.
     */
    var sourceContent: String = ""
    /**
     * Latest text in the field; the save button submits it and the dismiss listener stores it as
     * the draft.
     */
    private var selectContent: String = ""
    private var myProfileViewModel: MyProfileViewModel? = null
    private var dialogCallback: DialogCallback<String>? = null
    /**
     * Text handed over from onTextChanged so that afterTextChanged can read it.
     */
    private var content: CharSequence? = ""

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bottom_self_introduction
    }

    override fun findViews() {
    }

    override fun init() {
        // Uses the activity as the ViewModelStoreOwner, so the dialog gets the same
        // MyProfileViewModel instance as other users scoped to that activity.
        myProfileViewModel = ViewModelProvider(context).get(MyProfileViewModel::class.java)
    }

    /**
     * Returns the dialog so the call can be chained before showing it.
     */
    fun setCallBack(dialogCallback: DialogCallback<String>): SelfIntroductionBottomDialog {
        this.dialogCallback = dialogCallback
        return this
    }

    override fun initViewData() {
        findViewById<TextView>(R.id.profile_header_title).text =
            context.getString(R.string.speak_about_you)
        val paint = findViewById<TextView>(R.id.profile_header_title).paint
        paint.isFakeBoldText = true
        findViewById<EditText>(R.id.edt_introduce).requestFocus()
        // Unsaved draft cached per member
        val sourceContent = PreferenceUtil.getString(
            context,
            "mine_self_introduction" + MyProfileCacheData.getInstance().mainProfilesEntity?.memberId,
            ""
        )
        // The draft wins only when it is non-empty; an empty stored value keeps whatever
        // sourceContent the caller set.
        if (!TextUtils.isEmpty(sourceContent)) {
            this.sourceContent = sourceContent
        }
        setEditContent(this.sourceContent)
        findViewById<TextView>(R.id.text_num_tip).text = context.getString(
            R.string.fill_in_num,
            this.sourceContent.length, 200
        )
        // Seeds selectContent so that saving without typing submits the text that was loaded.
        selectContent = this.sourceContent
        ImageLoaderUtil.loadCircleImage(
            findViewById(R.id.mine_edit_avatar),
            MyProfileCacheData.getInstance().mainProfilesEntity?.defaultPhoto
        )
    }

    private fun setEditContent(text: CharSequence) {
        findViewById<EditText>(R.id.edt_introduce).setText(text)
        // Puts the cursor after the last character.
        findViewById<EditText>(R.id.edt_introduce).setSelection(text.length)
    }

    override fun onStart() {
        super.onStart()
        setCanceledOnTouchOutside(false)
        val window = window
        // Height is screen height minus 72dp plus the status bar height; for example a 2000px
        // screen at 3x density (216px) with a 72px status bar gives 1856px.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.getScreenHeight(context) - 72.getDp() + DensityUtils.getStatusBarHeight(
                context
            )
        )
    }

    override fun bindListener() {
        findViewById<EditText>(R.id.edt_introduce).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                content = p0
            }

            override fun afterTextChanged(p0: Editable?) {
                findViewById<TextView>(R.id.text_num_tip).text = context.getString(
                    R.string.fill_in_num,
                    content?.length ?: 0, 200
                )
                // Keeps selectContent in step with the field so save and dismiss see the current
                // text.
                selectContent = content.toString()
            }

        })
        ViewsUtil.preventRepeatedClicks(findViewById<EditText>(R.id.edt_introduce)) {
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_me_me")
                .setAccessPoint(17)
                .cacheData()
        }
        ViewsUtil.preventRepeatedClicks(findViewById<ImageView>(R.id.edit_close)) {
            ShadowDialog.dismiss(this)
        }
        ViewsUtil.preventRepeatedClicks(findViewById<Button>(R.id.btn_save)) {
            // Stops an empty introduction from being submitted and shows a hint instead.
            if (TextUtils.isEmpty(selectContent)) {
                ToastUtils.toast(context, context.getString(R.string.save_tip))
                return@preventRepeatedClicks
            }

            // Only the eighth argument carries data, the introduction; every other field is passed
            // as null. The result is observed with the activity as lifecycle owner.
            myProfileViewModel?.submit(
                null, null, null, null,
                null, null, null, selectContent,
                null, null, null, null, null
            )?.observe(context, Observer {
                if (it.isSuccess()) {
                    // Clears this member's draft once the server accepts the text, so the next
                    // open does not reload it.
                    PreferenceUtil.saveValue(
                        context, "mine_self_introduction" + MyProfileCacheData.getInstance()
                            .mainProfilesEntity?.memberId, ""
                    )
                    BroadcastUtil.sendBroadcast(context, "action_update_profile")
                } else {
                    LogUtils.d("submit failed", it.errorCode)
                }
            })

            // The dialog closes right after the submit starts, without waiting for the result; the
            // dismiss listener therefore still runs.
            ShadowDialog.dismiss(this)
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_me_me")
                .setAccessPoint(18)
                .cacheData()

        }
        // Keep the current text as a draft when the dialog closes
        setOnDismissListener {
            // An emptied field does not overwrite the stored value, so any earlier draft stays in
            // place.
            if (selectContent.isNotEmpty()) {
                PreferenceUtil.saveValue(
                    context, "mine_self_introduction" + MyProfileCacheData.getInstance()
                        .mainProfilesEntity?.memberId, selectContent
                )
            }
        }
    }
}
