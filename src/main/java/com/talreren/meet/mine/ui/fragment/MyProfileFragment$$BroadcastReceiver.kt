/*
 * Forwards four local-broadcast actions to the matching MyProfileFragment methods and passes the
 * intent extras along.
 */
package com.talreren.meet.mine.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class `MyProfileFragment$$BroadcastReceiver`(private val host: MyProfileFragment) : BroadcastReceiver() {

    /**
     * Each action is tested on its own rather than as an else-if chain. Any other action does
     * nothing, and context is not used.
     */
    override fun onReceive(context: Context?, intent: Intent) {
        if ("upload_img_2_server_result" == intent.action) {
            host.onPhotoUploadSuccess(intent.extras)
        }

        if ("upload_media_fail" == intent.action) {
            host.onPhotoUploadFailed(intent.extras)
        }

        if ("action_update_profile" == intent.action) {
            host.updateProfile(intent.extras)
        }

        if ("action_answer_question_success" == intent.action) {
            host.answerQuestionSuccess(intent.extras)
        }
    }
}
