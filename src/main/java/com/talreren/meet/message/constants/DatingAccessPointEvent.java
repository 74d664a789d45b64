/*
 * Two nested constant groups: integer codes 1 to 7 for the meet-up flow, from the entry click
 * through the time picker to the floating invitation notice, and one resource key string.
 */
package com.talreren.meet.message.constants;

public interface DatingAccessPointEvent {
    interface AccessPoint {
        //进入对话按钮点击
        int LIVE_DATING_ENTER_CLICK = 1;
        //约会面选择页面展示
        int LIVE_DATING_TIME_CHOOSE_PAGE = 2;
        //约会面选择页面关闭点击
        int LIVE_DATING_TIME_CHOOSE_CLOSE = 3;
        //约会面选择确认点击
        int LIVE_DATING_TIME_CHOOSE_INVITE = 4;
        // 悬浮通知(见面邀请信件页面)通知
        int LIVE_DATING_FLOAT_NOTICE = 5;
        // 悬浮通知(见面邀请信件页面)-确认见面按钮点击
        int LIVE_DATING_ANSWER_CLICK = 6;
        // 悬浮通知(见面邀请信件页面)点击
        int LIVE_DATING_FLOAT_NOTICE_CLICK = 7;
    }
    interface ResourceKey {
        String MEET_MAIL_VIDEODATING = "meet_mail_videodating";
    }
}
