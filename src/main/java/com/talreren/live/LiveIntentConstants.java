package com.talreren.live;

import com.talreren.business.constants.BusinessIntentConstants;

/**
 * This shares the business intent keys. Under Java rules, a name declared here hides an inherited
 * constant of the same name.
 */
public interface LiveIntentConstants extends BusinessIntentConstants {

    /**
     * 直播接警页 对方头像
     */
    String OTHER_AVATAR = "other_avatar";

    /**
     * 直播接警页 对方用户id
     */
    String OTHER_ID = "other_id";

    /**
     * 直播接警页 对方信息
     */
    String OTHER_READY_INFO = "other_ready_info";

    /**
     * 直播接警页 是否需要等待对方
     */
    String OTHER_READY_STATE = "other_ready_state";

    /**
     * 直播接警页 对方昵称
     */
    String OTHER_NICKNAME = "other_nickname";

    /**
     * 直播接警页 倒计时时间
     */
    String WAITING_TIME = "waiting_time";

    /**
     * 跳转直播页 声网频道号
     */
    String CHANNEL_KEY = "channel_key";

    /**
     * 直播接警页 需要加入的channel号
     */
    String CHANNEL = "channel";

    /**
     * 直播接警页 直播的主播userId
     */
    String LIVE_ANCHOR_ID = "live_anchor_id";

    /**
     * 直播接警页 声网appId
     */
    String LIVE_APP_ID = "live_app_id";
}
