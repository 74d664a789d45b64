/*
 * Declares the action strings that business code uses to send and filter broadcasts for login,
 * logout, media deletion, payment outcomes, avatar upload, match changes, like and unread counts,
 * and question-game updates. The interface holds only constants. A sender and a receiver match
 * only when they use the same string value, so the value, not the field name, is what must stay
 * stable.
 */
package com.talreren.business.constants;

/**
 * 业务统一管理类广播Action
 */

public interface BusinessBroadcastAction {

    /**
     * 用户登录成功
     */
    String ACTION_USER_LOGIN = "action_user_login";

    /**
     * 用户退出登录
     */
    String ACTION_USER_LOGOUT = "action_user_logout";

    /**
     * 删除媒体数据成功(视频或语音)
     */
    String ACTION_MEDIA_DELETE_SUCCESS = "action_media_delete_success";

    // 默认认证标识
    String CERTIFICATION_SUCCESS = "certification_success";

    // 重新启动标识
    String RESTART_SUCCESS = "restart_success";

    // 应用内支付充币业务广播
    String ACTION_PAY_COIN_SUCCESS = "pay_coin_success";
    /**
     * The coin, super-like and VIP payment groups each form a success/cancel/failed triple. Their
     * values carry no "action_" prefix, unlike the login, logout and media-delete actions above.
     */
    String ACTION_PAY_COIN_CANCEL = "pay_coin_cancel";
    String ACTION_PAY_COIN_FAILED = "pay_coin_failed";

    // 应用内支付超级喜欢业务广播
    String ACTION_PAY_SUPER_LIKE_SUCCESS = "pay_super_like_success";
    String ACTION_PAY_SUPER_LIKE_CANCEL = "pay_super_like_cancel";
    String ACTION_PAY_SUPER_LIKE_FAILED = "pay_super_like_failed";

    // 应用内支付购买会员业务广播
    String ACTION_PAY_VIP_SUCCESS = "pay_vip_success";
    /**
     * Each of the three VIP outcomes is a distinct string, so a receiver that wants every VIP
     * purchase outcome has to match all three actions.
     */
    String ACTION_PAY_VIP_CANCEL = "pay_vip_cancel";
    String ACTION_PAY_VIP_FAILED = "pay_vip_failed";

    /**
     * 获取到本地上传的头像成功
     */
    String GET_LOCAL_UPLOAD_AVATAR_SUCCESS = "get_local_upload_avatar_success";

    /**
     * 刷新消息页面tab header
     */
    String REFRESH_MESSAGE_HEADER = "refresh_message_header";

    /**
     * 配对延长广播
     */
    String MATCH_EXTEND = "match_extend";

    /**
     * 配对移除广播
     */
    String MATCH_REMOVE = "match_remove";

  /**
     * 我的喜欢数量变化
     */
    String LIKE_COUNT_CHANGED = "like_count_changed";

    /**
     * 上传头像成功
     */
    String UPLOAD_AVATAR_SUCCESS = "upload_avatar_success";

    /**
     * 未读消息数量改变广播
     */
    String MESSAGE_UNREAD_COUNT_CHANGE = "message_unread_count_change";

    /**
     * 刷新动态未读消息
     */
    String REFRESH_MSG_COUNT = "refresh_msg_count";

    /**
     * 移除成功广播
     */
    String REMOVE_SUCCESS = "remove_success";

    /**
     * 上传本地媒体资源失败广播
     */
    String UPLOAD_MEDIA_FAIL = "upload_media_fail";

    /**
     * 上传本地媒体资源成功广播
     */
    String UPLOAD_MEDIA_SUCCESS = "upload_media_success";
    /**
     * 问答游戏更新
     */
    String QA_GAME_UPDATE = "qa_game_update";
}
