/*
 * Passes the extras of each "upload_img_2_server_result" local broadcast to the host's
 * onPhotoUploadSuccess and ignores other actions.
 */
package com.talreren.register.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RegisterStepPhotoUploadFragmentBroadcastReceiver(private val _host: RegisterStepPhotoUploadFragment) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if ("upload_img_2_server_result" == intent.action) {
            _host.onPhotoUploadSuccess(intent.extras)
        }
    }
}
