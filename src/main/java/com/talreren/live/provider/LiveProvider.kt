/*
 * Opens the host or guest video dating screen for other modules. Each join method puts ten of its
 * arguments into an Intent under fixed string keys and starts the matching activity. The activity
 * argument itself is not stored. The class is registered with ARouter, so callers reach it through
 * ILiveProvider rather than referring to it directly.
 */
package com.talreren.live.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route

import com.talreren.common.iprovider.ILiveProvider
import com.talreren.live.p2p_video.P2PVideoAnchorActivity
import com.talreren.live.p2p_video.P2PVideoViceActivity

import java.io.Serializable

/**
 * Other modules look the provider up by this path, so changing it breaks their lookups.
 */
@Route(path = "/module_live/provider/LiveProvider")
class LiveProvider : ILiveProvider {

    override fun anchorJoinDating(
        activity: Activity?,
        liveAppID: String?,
        anchorID: Long, // 主播ID
        channel: String?, channelKey: String?,
        otherID: Long, // 嘉宾ID
        otherNickname: String?, otherAvatar: String?,
        otherReadyState: Int, // 嘉宾是否已经进入派对倒计时
        otherReadyInfo: String?, // 嘉宾拥挤人数 预计等时时长 连麦规则都在这里
        waitingTime: Long? // 等待时长
    ) {
        // If the activity is null, no Intent is built and nothing starts.
        activity?.let {
            val intent = Intent(activity, P2PVideoAnchorActivity::class.java)
            //将数据传递到下一个页面
            intent.putExtra("live_app_id", liveAppID)
            // These keys must match the names the target activity reads; a key that does not match
            // gives that activity its default value.
            intent.putExtra("live_anchor_id", anchorID)
            intent.putExtra("channel", channel)
            intent.putExtra("channel_key", channelKey)
            intent.putExtra("other_id", otherID)
            intent.putExtra("other_avatar", otherAvatar)
            intent.putExtra("other_nickname", otherNickname)
            intent.putExtra("other_ready_state", otherReadyState)
            intent.putExtra("other_ready_info", otherReadyInfo)
            // The cast selects putExtra's Serializable overload, which accepts a nullable Long, so
            // a null waiting time can still be passed.
            intent.putExtra("waiting_time", waitingTime as Serializable?)
            activity.startActivity(intent)
        }
    }

    /**
     * Uses the same keys as anchorJoinDating but opens P2PVideoViceActivity, so both activities
     * must read the same extra names.
     */
    override fun viceJoinDating(
        activity: Activity?,
        liveAppID: String?,
        anchorID: Long, // 主播ID
        channel: String?, // 渠道ID
        channelKey: String?, // 声网鉴权Token
        otherID: Long, // 主播ID
        otherNickname: String?, // 主播昵称
        otherAvatar: String?, // 主播头像
        otherReadyState: Int, // 嘉宾是否已经进入派对倒计时
        otherReadyInfo: String?, // 嘉宾拥挤人数 预计等时时长 连麦规则都在这里
        waitingTime: Long? // 等待时长
    ) {
        activity?.let {
            val intent = Intent(activity, P2PVideoViceActivity::class.java)
            //将数据传递到下一个页面
            intent.putExtra("live_app_id", liveAppID)
            intent.putExtra("live_anchor_id", anchorID)
            intent.putExtra("channel", channel)
            intent.putExtra("channel_key", channelKey)
            intent.putExtra("other_id", otherID)
            intent.putExtra("other_avatar", otherAvatar)
            intent.putExtra("other_nickname", otherNickname)
            intent.putExtra("other_ready_state", otherReadyState)
            intent.putExtra("other_ready_info", otherReadyInfo)
            intent.putExtra("waiting_time", waitingTime as Serializable?)
            activity.startActivity(intent)
        }
    }

    /**
     * init has no body; the provider needs no setup before its join methods are called.
     */
    override fun init(context: Context?) {

    }
}
