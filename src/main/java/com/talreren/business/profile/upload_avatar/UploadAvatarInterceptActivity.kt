/*
 * Shows a full-screen prompt whose one button opens the avatar picker from UploadMediaView, then
 * waits for the upload result on a local broadcast. init creates and registers a receiver for the
 * action upload_img_2_server_result, and that receiver calls onPhotoUploadSuccess; onDestroy
 * unregisters it. When the result carries at least one photo, the screen routes to the main
 * activity and finishes itself. The back key does not simply close this screen: a first press
 * shows a toast and a second press within 1500 ms exits the whole app. Statistics reports are
 * cached when the view data is set, when the button is clicked and after a successful upload.
 */
package com.talreren.business.profile.upload_avatar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.facade.annotation.Route

import com.talreren.base.frame.activity.BaseTitleActivity
import com.talreren.base.frame.view.IResultListenerView
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.business.ProviderManager
import com.talreren.business.R
import com.talreren.business.media.upload.UploadMediaView
import com.talreren.common.framework.router.RouterManager
import com.talreren.common.media_manager.entity.UploadPhotoEntity
import com.talreren.common.statistics.unified.UnifiedStatisticsReporter
import com.talreren.common.utils.ActivityManagerUtils
import com.talreren.log.LogUtils

@Route(path = "/business/profile/UploadAvatarInterceptActivity")
class UploadAvatarInterceptActivity : BaseTitleActivity(), IResultListenerView {

    /**
     * Time in milliseconds of the last back press that showed the toast; it starts at 0, so the
     * first press shows the toast.
     */
    private var mExitTime: Long = 0
    
    private val uploadMediaView by lazy { UploadMediaView(this) }
    /**
     * Only one listener is kept: setting another replaces it, and setting null stops forwarding.
     */
    private var onActivityResultListener: IResultListenerView.OnActivityResultListener? = null
    /**
     * Created in init and registered on the in-process LocalBroadcastManager; set back to null in
     * onDestroy after it is unregistered.
     */
    private var _mReceiver_UploadAvatarInterceptActivity: `UploadAvatarInterceptActivity$$BroadcastReceiver`? = null
    private var _mReceiverContext_UploadAvatarInterceptActivity: Context? = null


    override fun findViews() {
    }

    override fun init() {
        setTitleBarVisible(false)
        // The receiver must exist before registering, because registration dereferences it with
        // !!.
        _mReceiver_UploadAvatarInterceptActivity = `UploadAvatarInterceptActivity$$BroadcastReceiver`(this)
        _register_UploadAvatarInterceptActivity(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_avatar_intercept
    }

    override fun bindListener() {
        ViewsUtil.preventRepeatedClicks(findViewById<TextView>(R.id.button), View.OnClickListener {
            uploadMediaView.showAvatarPopup(1,false)
            LogUtils.i("devuser=====bindListener==isVip==${ProviderManager.isVip()}")
            // The three reports on this screen share the resource key and the VIP mapping (1 for
            // VIP, 2 otherwise) and differ only in the access point.
            UnifiedStatisticsReporter.createReport()
                .setResourceKey("meet_rec_rec")
                .setAccessPoint(24)
                .setExtInt4(if (!ProviderManager.isVip()) 2 else 1)
                .cacheData()
        })
    }

    override fun initViewData() {
        findViewById<TextView>(R.id.topTitle).paint.isFakeBoldText = true
        LogUtils.i("devuser=====initViewData==isVip==${ProviderManager.isVip()}")

        UnifiedStatisticsReporter.createReport()
            .setResourceKey("meet_rec_rec")
            .setAccessPoint(23)
            .setExtInt4(if (!ProviderManager.isVip()) 2 else 1)
            .cacheData()
    }

    override fun setOnActivityResultListener(onActivityResultListener: IResultListenerView.OnActivityResultListener?) {
        this.onActivityResultListener = onActivityResultListener
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on after the default handling, so the registered listener sees every
        // result this activity receives.
        this.onActivityResultListener?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        _unregister_UploadAvatarInterceptActivity(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11200
            // gives 1200, which is not above 1500, so the app exits; a press at 11600 instead
            // gives 1600 and shows the toast again.
            if (System.currentTimeMillis() - mExitTime > 1500) {
                ToastUtils.toast(this, R.string.click_back_twice)
                mExitTime = System.currentTimeMillis()
            } else {
                ActivityManagerUtils.exitApp(this)//关闭应用
            }
            // Back presses are consumed in both branches, so the default back handling never runs
            // for them.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    // back is handled in onKeyDown (press twice to exit)
    override fun onBackPressed() {

    }

    fun onPhotoUploadSuccess(bundle: Bundle?) {
        // Loading is hidden first, whatever the bundle holds, so an empty or missing result still
        // clears the indicator.
        LoadingManager.hideLoading(context)
        bundle?.let {
            // A missing extra casts to null; a null entity, a null photo list or an empty list
            // leaves the user on this screen with the button still available.
            var entity = bundle?.getSerializable("upload_img_result") as UploadPhotoEntity?
            if (entity?.photos != null && entity?.photos!!.size > 0) {
                LogUtils.i("devuser=====onPhotoUploadSuccess==isVip==${ProviderManager.isVip()}")

                UnifiedStatisticsReporter.createReport()
                    .setResourceKey("meet_rec_rec")
                    .setAccessPoint(25)
                    .setExtInt4(if (ProviderManager.isVip()) 1 else 2)
                    .cacheData()

                // Finishing this screen while going to the main activity means back from there
                // does not return here.
                RouterManager.gotoActivityAndFinish(this,"/app/main/MainActivity")
            }

        }
    }


    private fun _register_UploadAvatarInterceptActivity(activity: Activity) {
        _mReceiverContext_UploadAvatarInterceptActivity = activity
        if (_mReceiverContext_UploadAvatarInterceptActivity == null) {
            return
        }
        val filter = IntentFilter()
        // Must match the action the receiver checks in onReceive; otherwise results are filtered
        // out or ignored.
        filter.addAction("upload_img_2_server_result")
        LocalBroadcastManager.getInstance(_mReceiverContext_UploadAvatarInterceptActivity!!)
            .registerReceiver(_mReceiver_UploadAvatarInterceptActivity!!, filter)
    }


    private fun _unregister_UploadAvatarInterceptActivity(o: Any) {

        // The stored context is set only by registration, so unregistering is attempted only after
        // a registration.
        _mReceiverContext_UploadAvatarInterceptActivity?.let {
            LocalBroadcastManager.getInstance(_mReceiverContext_UploadAvatarInterceptActivity!!)
                .unregisterReceiver(_mReceiver_UploadAvatarInterceptActivity!!)
        }

        // Clearing the reference drops the receiver's link back to this activity once it is
        // destroyed.
        _mReceiver_UploadAvatarInterceptActivity = null

    }
}
