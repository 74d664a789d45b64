/*
 * Holds analytics constants for the live video dating flow: a resource key string, and integer
 * event ids for page exposures and for button or dialog clicks on the waiting and dating pages.
 */
package com.talreren.live;

/**
 * 直播相关的埋点事件
 */
public interface LiveAccessPointEvent {

    interface ResourceKey {
        String MEET_MAIL_VIDEODATING = "meet_mail_videodating";//视频相亲
    }

    interface AccessPoint {
        // 等待接警页面曝光
        int LIVE_DATING_READY_PAGE = 8;
        // 取消接警按钮点击
        int LIVE_DATING_LEAVE_CLICK = 9;
        // 取消接警弹窗确定按钮点击
        int LIVE_DATING_LEAVE_ENSURE = 10;
        // 视频相亲间页面曝光
        int LIVE_DATING_PAGE = 11;
        // 查看视频按钮点击
        int LIVE_VIDEO_VIEW_CLICK = 12;
        // 结束相亲间按钮点击
        int LIVE_DATING_END_CLICK = 13;
        // 结束相亲间弹窗确定按钮点击
        int LIVE_DATING_END_CLICK_ENSURE = 14;
    }
}
