/*
 * Forwards local broadcasts with the action upload_img_2_server_result to the host activity's
 * onPhotoUploadSuccess, passing the intent's extras; any other action is ignored.
 */
package com.talreren.business.profile.upload_avatar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class `UploadAvatarInterceptActivity$$BroadcastReceiver`(private val mHost: UploadAvatarInterceptActivity) : BroadcastReceiver() {


    override fun onReceive(context: Context?, intent: Intent) {
        if ("upload_img_2_server_result" == intent.action) {
            mHost.onPhotoUploadSuccess(intent.extras)
        }

    }
}
