/*
 * Routes eight local broadcast actions to MessageFragment. "refresh_message_header" and
 * "like_count_changed" refresh the header, "refresh_remain_time" redraws the rows, and the other
 * five run onRemoveOrRestartSuc.
 */
package com.talreren.meet.message.ui.message

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class `MessageFragment$$BroadcastReceiver`(private val mHost: MessageFragment) : BroadcastReceiver() {

    /**
     * Each action is tested in its own if, and a null intent gives a null action, which matches
     * none of them.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if ("match_expiry" == intent?.action) {//匹配过期
            mHost.onRemoveOrRestartSuc()
        }
        if ("refresh_message_header" == intent?.action) {//刷新消息页头
            mHost!!.refreshHeader()

        }
        if ("restart_success" == intent?.action) {//重新开启相关匹配成功，相关匹配列表自动刷新，
            mHost!!.onRemoveOrRestartSuc()
        }
        if ("refresh_remain_time" == intent?.action) {//刷新剩余时间
            mHost!!.refreshRemainTime()
        }
        if ("remove_success" == intent?.action) {//关闭相关匹配成功，相关匹配列表自动刷新
            mHost!!.onRemoveOrRestartSuc()
        }
        if ("pay_vip_success" == intent?.action) {//开通VIP成功，刷新列表
            mHost!!.onRemoveOrRestartSuc()
        }
        //特别关注
        if ("like_count_changed" == intent?.action) {
            mHost!!.refreshHeader()
        }
        // qaGame  竞猜
        if ("qa_game_update" == intent?.action) {//竞猜数据更新，刷新列表
            mHost!!.onRemoveOrRestartSuc()
        }
    }

}
