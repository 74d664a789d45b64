/*
 * Forwards local update-list broadcasts to the host fragment, passing the intent extras to update.
 */
package com.talreren.meet.mine.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MoreQuestionsBottomFragmentBroadcastReceiver(
    private val mHost: MoreQuestionsBottomFragment
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Matches the private ACTION_UPDATE_MORE_QUESTION_LIST literal in the fragment file.
        if ("action_update_more_question_list" == intent.action) {
            mHost.update(intent.extras)
        }
    }
}
