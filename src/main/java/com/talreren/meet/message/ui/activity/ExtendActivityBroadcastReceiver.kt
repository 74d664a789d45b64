/*
 * Receives the local broadcasts that ExtendActivity registers and turns each action into a call on
 * the host activity: a refetch, a re-render of cached data, an album refresh or closing the
 * screen.
 */
package com.talreren.meet.message.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class `ExtendActivity$$BroadcastReceiver`(mHost: ExtendActivity?):
    BroadcastReceiver() {
    private var mHost:ExtendActivity? = mHost
    override fun onReceive(context: Context, intent: Intent) {
        if("refresh_message_header" == intent.action){
            mHost?.refreshHeader()
        }
        if("restart_success" == intent.action){
            mHost?.onRemoveOrRestartSuc()
        }
        if("app_go_to_foreground" == intent.action){
            mHost?.systemAlbumChange()
        }
        if("refresh_remain_time" == intent.action){
            mHost?.refresh()
        }
        if("remove_success" == intent.action){
            mHost?.onRemoveOrRestartSuc()
        }
        if("match_extend" == intent.action){
            // extended compares the object_id in these extras with the host's objectId.
            mHost?.extended(intent.extras!!)
        }
        if("save_chat_image_to_album_success" == intent.action){
            mHost?.systemAlbumChange()
        }
    }
}
