/*
 * Defines analytics tracking numbers for the recommend tab and two resource keys. The numbers
 * cover card swipes, rewind, the who-liked-me entry, the match success page, report dialogs, the
 * avatar upload intercept, and the network error and guide dialogs. Unlike the me-page constants,
 * this file has no interface of readable labels, only numbers.
 */
package com.talreren.business.constants.statistics;

/**
 * 神策埋点 推荐标签页 点位常量
 **/
public interface RecommendStatisticsEvent {

    /**
     * Card points run from 1 to 31 without gaps. The lowercase receive_push and click_push use 2
     * and 3, the same values as RECOMMEND_CARD_DISLIKE and RECOMMEND_CARD_LIKE. A number alone
     * therefore cannot tell a push point from a card point, and a switch over these ints cannot
     * list both of a pair as cases.
     */
    interface AccessPoint {
        /* 曝光 */
         /**
          * 收到推送（渠道推送）
          */
          int receive_push = 2;
          /**
           * 点击推送（渠道推送）
           */
          int click_push = 3;
        /**
         * 推荐顶部卡片曝光
         */
        int RECOMMEND_CARD_EXPOSURE = 1;

        /**
         * 点击 x 不喜欢顶部卡片用户
         */
        int RECOMMEND_CARD_DISLIKE = 2;

        /**
         * 点击 送心喜欢顶部卡片用户
         */
        int RECOMMEND_CARD_LIKE = 3;

        /**
         * 点击超级喜欢顶部卡片用户
         */
        int RECOMMEND_CARD_SUPER_LIKE = 4;

        /**
         * 推荐卡片回退按钮曝光
         */
        int RECOMMEND_CARD_REWIND_BTN_EXPOSURE = 5;

        /**
         * 点击推荐卡片回退按钮
         */
        int RECOMMEND_CARD_REWIND_BTN_CLICK = 6;

        /**
         * 右上角谁喜欢我 入口曝光
         */
        int RECOMMEND_LIKE_ME_ENTRANCE_EXPOSURE = 7;

        /**
         * 点击右上角谁喜欢我 入口
         */
        int RECOMMEND_LIKE_ME_ENTRANCE_CLICK = 8;

        /**
         * 我的介绍弹窗曝光
         */
        int RECOMMEND_MY_INTRODUCTION_DIALOG_EXPOSURE = 9;

        /**
         * 我的资料弹窗曝光
         */
        int RECOMMEND_MY_INFORMATION_DIALOG_EXPOSURE = 10;

        /**
         * 我的观点弹窗曝光
         */
        int RECOMMEND_MY_OPINION_DIALOG_EXPOSURE = 11;

        /**
         * 配对喜欢成功页曝光
         */
        int RECOMMEND_LIKE_EACH_OTHER_ACTIVITY_EXPOSURE = 12;

        /**
         * 配对喜欢成功页点击发送消息
         */
        int RECOMMEND_LIKE_EACH_OTHER_ACTIVITY_SEND_MESSAGE = 13;

        /**
         * 配对喜欢成功页点击返回
         */
        int RECOMMEND_LIKE_EACH_OTHER_ACTIVITY_BACK = 14;

        /**
         * 配对喜欢成功页点击发送消息去聊天按钮
         */
        int RECOMMEND_LIKE_EACH_OTHER_ACTIVITY_GO2_CHAT_CLICK = 15;

        /**
         * 配对喜欢成功页再去配对按钮点击
         */
        int RECOMMEND_LIKE_EACH_OTHER_ACTIVITY_CO_ON_MATCH_CLICK = 16;

        /**
         * 配对喜欢成功页发送甜蜜问候弹窗曝光
         */
        int RECOMMEND_LIKE_EACH_OTHER_ACTIVITY_GREET_DIALOG_EXPOSURE = 17;

        /**
         * 配对喜欢成功页点击甜蜜问候弹窗
         */
        int RECOMMEND_LIKE_EACH_OTHER_ACTIVITY_GREET_DIALOG_ITEM_CLICK = 18;

        /**
         * 该用户异常弹窗曝光
         */
        int RECOMMEND_REPORT_DIALOG_EXPOSURE = 19;

        /**
         * 点举报用户弹窗按钮
         */
        int RECOMMEND_REPORT_DIALOG_ITEM_CLICK = 20;

        /**
         * 曝光举报用户页面
         */
        int RECOMMEND_REPORT_ACTIVITY_EXPOSURE = 21;

        /**
         * 推荐卡片看完
         */
        int RECOMMEND_CARDS_HAD_TOTALLY_WATCHED = 22;

        /**
         * 上传形象照入口拦截曝光
         */
        int AVATAR_UPLOAD_INTERCEPT_ACTIVITY_EXPOSURE = 23;

        /**
         * 上传形象照入口拦截点击
         */
        int AVATAR_UPLOAD_INTERCEPT_ACTIVITY_CLICK = 24;

        /**
         * 上传形象照入口拦截点击上传形象照成功-去上传
         */
        int AVATAR_UPLOAD_INTERCEPT_ACTIVITY_UPLOAD_SUCCESS = 25;

        /**
         * 网络问题弹窗曝光（仅网络异常造成的曝光）
         */
        int RECOMMEND_NETWORK_ERROR_EXPOSURE = 26;

        /**
         * 网络问题弹窗点击（仅网络异常造成的曝光）
         */
        int RECOMMEND_NETWORK_ERROR_CLICK = 27;

        /**
         * “推荐”IN弹窗曝光
         */
        int RECOMMEND_GUIDE_INTERESTED_DIALOG_EXPOSURE = 28;

        /**
         * “推荐”IN弹窗点击
         */
        int RECOMMEND_GUIDE_INTERESTED_DIALOG_CLICK = 29;

        /**
         * “科普不喜欢卡片”弹窗曝光
         */
        int RECOMMEND_GUIDE_NOT_INTERESTED_DIALOG_EXPOSURE = 30;

        /**
         * “科普不喜欢卡片”弹窗点击
         */
        int RECOMMEND_GUIDE_NOT_INTERESTED_DIALOG_CLICK = 31;
    }

    /**
     * Two distinct keys, one for the recommend cards and one for channel pushes. The push points
     * above are marked as channel push, which pairs them with the push key.
     */
    interface ResourceKey {
        // 获取推荐卡片
        String RESOURCE_KEY_RECOMMEND = "meet_rec_rec";
        // 渠道推送采用新的key
        String RESOURCE_KEY_PUSH = "meet_push_push";
    }
}
