/*
 * Bottom sheet dialog for editing a nickname. It shows the cached avatar and a starting name,
 * keeps a live counter of code points capped at eight, and on save submits a changed name through
 * the activity-scoped view model. sourceContent must hold the starting name before initViewData
 * runs, because that method seeds both the editor and selectContent from it. Edits pass through
 * the ClearEditText before and after hooks into selectContent, which the save button reads. The
 * callback fires only when the submit result reports success.
 */
package com.talreren.meet.mine.dialog

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ImageLoaderUtil
import com.talreren.common.widget.BaseBottomDialog
import com.talreren.gradle.plugin.instrument.ShadowDialog
import com.talreren.log.LogUtils
import com.talreren.meet.mine.interf.DialogCallback
import com.talreren.meet.mine.utils.MyProfileCacheData
import com.talreren.meet.mine.utils.SoftInputUtil
import com.talreren.meet.mine.viewmodel.MyProfileViewModel
import com.talreren.meet.mine.views.ClearEditText
import com.talreren.mine.R

/**
 * 昵称
 */
class NamingBottomDialog(context: BaseActivity, themeResId: Int = R.style.CommonDialog_Fullscreen_TransparentDim) : BaseBottomDialog(context, themeResId) {

    private var dialogCallback: DialogCallback<String>? = null

    private var myProfileViewModel: MyProfileViewModel? = null
    var baseActivity: BaseActivity = context
    /**
     * Text captured before each edit, so an edit that goes past the limit can be rolled back to
     * it.
     */
    private var oldTextString = ""
    var sourceContent = ""
    /**
     * Current edited text, compared with sourceContent on save to decide whether a submit is
     * needed.
     */
    private var selectContent = ""

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setCallBack(dialogCallback: DialogCallback<String>): NamingBottomDialog {
        this.dialogCallback = dialogCallback
        return this
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_bottom_naming
    }

    override fun findViews() {
    }

    override fun init() {
        // Scoped to the host activity, so this dialog shares the view model instance held by that
        // activity.
        myProfileViewModel = ViewModelProvider(baseActivity).get(MyProfileViewModel::class.java)
    }

    override fun initViewData() {
        findViewById<TextView>(R.id.profile_header_title).text = baseActivity.getString(R.string.your_name)
        findViewById<TextView>(R.id.profile_header_title).paint.isFakeBoldText = true
        ImageLoaderUtil.loadCircleImage(findViewById(R.id.mine_edit_avatar), MyProfileCacheData.getInstance().mainProfilesEntity?.defaultPhoto)
        findViewById<ClearEditText>(R.id.edt_introduce).setEditContent(sourceContent)
        selectContent = sourceContent
        // Counts code points rather than chars, so a character stored as a surrogate pair counts
        // once toward NICKNAME_MAX.
        findViewById<ClearEditText>(R.id.edt_introduce).findViewById<TextView>(R.id.text_num_tip).text =
                baseActivity.getString(R.string.fill_in_num, selectContent.codePointCount(0, selectContent.length), NICKNAME_MAX)
    }

    override fun onStart() {
        super.onStart()
        setCanceledOnTouchOutside(false)
        // Full screen width and half the screen height; touching outside the dialog does not
        // cancel it.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.getScreenHeight(baseActivity) / 2)
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(findViewById(R.id.edit_close), View.OnClickListener {
            ShadowDialog.dismiss(this)
        })

        ViewsUtil.preventRepeatedClicks(findViewById(R.id.btn_save), View.OnClickListener {
            // Empty text shows a toast and leaves the dialog open.
            if (TextUtils.isEmpty(selectContent)) {
                ToastUtils.toast(baseActivity, baseActivity.getString(R.string.save_tip))
                return@OnClickListener
            }
            if (!TextUtils.equals(sourceContent, selectContent)) {
                // The dialog is dismissed right after subscribing, but the observer is bound to
                // the activity lifecycle, so the callback can still fire after dismissal.
                myProfileViewModel?.submit(selectContent)?.observe(baseActivity, androidx.lifecycle.Observer {
                    if (it.isSuccess) dialogCallback?.callback(selectContent)
                    else LogUtils.d("submit failed", it.errorCode)
                })
                ShadowDialog.dismiss(this)
            } else {
                ShadowDialog.dismiss(this)
            }
            UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_me_me")
                    .setAccessPoint(20)
                    .setExtString1(NICK_NAME)
                    .cacheData()
        })


        // Runs before every edit so afterTextChanged has the previous text to compare against.
        findViewById<ClearEditText>(R.id.edt_introduce).beforeTextChanged = {
            oldTextString = it?.toString() ?: ""
        }

        findViewById<ClearEditText>(R.id.edt_introduce).afterTextChanged = {
            var currentString = it?.toString() ?: ""
            if (oldTextString != currentString) {
                // Example: with eight code points present, typing a ninth gives 9 > 8, so the text
                // reverts to the eight-code-point oldTextString.
                if ((currentString.codePointCount(0, currentString.length) > NICKNAME_MAX)) {
                    currentString = oldTextString
                }
                // Writes the text back whenever it changed, including the reverted value when the
                // limit was exceeded.
                findViewById<ClearEditText>(R.id.edt_introduce).setEditContent(currentString)
            }
            selectContent = currentString
            findViewById<ClearEditText>(R.id.edt_introduce).findViewById<TextView>(R.id.text_num_tip).text =
                    baseActivity.getString(R.string.fill_in_num, selectContent.codePointCount(0, selectContent.length), NICKNAME_MAX)
        }

        setOnDismissListener(DialogInterface.OnDismissListener {
            // Hides the keyboard on every dismissal path, whether from close or save.
            SoftInputUtil.hideSoftInput(findViewById(R.id.edt_introduce))
        })
    }

    companion object {
        const val NICK_NAME = "nickname"

        // 昵称最大字符数
        private const val NICKNAME_MAX = 8
    }

}
