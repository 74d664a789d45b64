/*
 * Collects tracking identifiers used across the business code in one place, so each feature
 * reports the same event with the same value: string resource keys for meet features in
 * ResourceKey and integer access-point codes in AccessPoint, grouped by feature.
 */
package com.talreren.business.event;

/**
 * 定义一些业务端常用的事件，避免出现重复的跟踪点位
 */
public interface BusinessEvent {
    // 注册交友保密功能
    interface ResourceKey {
        String MEET_REGISTER_SECURITY = "meet_reg_security";
        // 交友重复邮件功能
        String MEET_MAIL_MESSAGE = "meet_mail_message";
    }

    /**
     * Codes are matched by value, so each must stay unique; the order in the source does not
     * matter, e.g. 7 is declared before 6.
     */
    interface AccessPoint {
        // 注册用到的跟踪点位 start
        // 注册成功弹窗界面暴光
        int REGISTER_PHOTO_VERIFY_DIALOG_EXPOSE = 1;
        // 注册成功弹窗界面立即领取按钮点击
        int REGISTER_PHOTO_VERIFY_DIALOG_RIGHT_NOW_CLICK = 2;
        // 注册成功弹窗界面右上角关闭按钮点击
        int REGISTER_PHOTO_VERIFY_DIALOG_CLOSE_CLICK = 3;
        // 注册成功弹窗界面上传照片成功
        int REGISTER_PHOTO_VERIFY_SUCCESS = 4;
        // 首次进入资料详情页界面右上角的不感兴趣按钮点击
        int PROFILE_REMOVE_BTN_CLICK = 5;
        // 新手引导卡
        int PROFILE_CARD_SHOW = 7;
        // 首次进入资料详情页界面右上角的重新开始按钮点击
        int PROFILE_RESTART_BTN_CLICK = 6;
        // 注册用到的跟踪点位 end

        // 已配对/已举报拓展页面点击
        int EXTEND_PAGE_MORE_MENU_REMOVE_MATCH_CLICK = 11;
        /**
         * These three share the removal-and-report flow that starts at 11.
         */
        int EXTEND_PAGE_MORE_MENU_REMOVE_MATCH_AND_REPORT_CLICK = 12;
        int EXTEND_PAGE_MORE_MENU_REMOVE_MATCH_AND_REPORT_PAGE_BACK_CLICK = 13;
        int EXTEND_PAGE_MORE_MENU_REMOVE_MATCH_AND_REPORT_PAGE_APPLY_CLICK = 14;
    }
}
