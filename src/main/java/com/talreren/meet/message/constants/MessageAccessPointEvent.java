/*
 * Constant holder for the message module: AccessPoint numbers each tracked view or click from 1
 * upward, and ResourceKey holds a single resource key string. As interface members, every field is
 * implicitly public, static and final, so callers read them without creating anything.
 */
package com.talreren.meet.message.constants;

public interface MessageAccessPointEvent {
    /**
     * Values run from 1 to 37 with no gaps or repeats, so each code identifies exactly one event;
     * a new event that keeps this pattern takes 38.
     */
    interface AccessPoint {
        //消息首页展示
        int MESSAGE_SHOW = 1;
        //点我上浮点击
        int MESSAGE_LIKE_CLICK = 2;
        //互相喜欢列表点击
        int MESSAGE_RELATION_1_LIST_CLICK = 3;
        //卡片展示
        int PROFILE_CARD_SHOW = 4;
        //移出匹配
        int PROFILE_REMOVE_BTN_CLICK = 5;
        //中断匹配
        int PROFILE_RESTART_BTN_CLICK = 6;
        //聊天页面展示
        int EXTEND_PAGE_SHOW = 7;
        //返回
        int EXTEND_PAGE_BACK_CLICK = 8;
        //更多按钮
        int EXTEND_PAGE_MORE_CLICK = 9;
        //更多菜单
        int EXTEND_PAGE_MORE_MENU_CLICK = 10;
        //更多菜单-移除匹配
        int EXTEND_PAGE_MORE_MENU_REMOVE_MATCH_CLICK = 11;
        //更多菜单- 举报
        int EXTEND_PAGE_MORE_MENU_REMOVE_MATCH_AND_REPORT_CLICK = 12;
        //更多菜单--移除/举报 页面返回
        int EXTEND_PAGE_MORE_MENU_REMOVE_MATCH_AND_REPORT_PAGE_BACK_CLICK = 13;
        //更多菜单--移除/举报 页面确定
        int EXTEND_PAGE_MORE_MENU_REMOVE_MATCH_AND_REPORT_PAGE_APPLY_CLICK = 14;
        //匹配时长
        int EXTEND_PAGE_PROFILE_CLICK = 15;
        //延长按钮 按钮
        int EXTEND_PAGE_EXTEND_BTN_CLICK = 16;
        //延长按钮 延长弹框弹出
        int EXTEND_PAGE_EXTEND_DIALOG_SHOW = 17;
        //延长按钮 延长弹框确认按钮
        int EXTEND_PAGE_EXTEND_DIALOG_BTN_CLICK = 18;
        //打招呼 按钮
        int EXTEND_PAGE_SAYHI_BTN_CLICK = 19;
        //拍照按钮
        int CHAT_TAKE_PHOTO_BTN_CLICK = 20;
        /**
         * Codes 21 and 22 carry no note of their own; they sit between the take-photo button (20)
         * and the photo page (23), and moving them would break the unbroken sequence.
         */
        int CHAT_TAKE_PHOTO_BTN_TAKE_PHOTO_BTN_CLICK = 21;
        int CHAT_TAKE_PHOTO_BTN_ALBUM_BTN_CLICK = 22;

        //拍照页
        int CHAT_TAKE_PHOTO_BTN_SELECT_PHOTO_CLICK = 23;

        //点击照片
        int CHAT_TAKE_PHOTO_BTN_SELECT_PHOTO_SURE_CLICK = 24;
        //重拍按钮
        int CHAT_TAKE_PHOTO_BTN_SELECT_PHOTO_SURE_BACK_RE_TAKE_CLICK = 25;
        //发送图片
        int CHAT_TAKE_PHOTO_BTN_SELECT_PHOTO_SURE_SEND_CLICK = 26;
        //点击表情按钮
        int CHAT_EXPRESSION_BTN_CLICK = 27;

        //点击去遇见，进入到首页刷卡页
        int MESSAGE_EMPTY_GO_SLIDE_CLICK = 28;
        //点击查看资料，进入到某个用户资料页
        int MESSAGE_EMPTY_GO_PROFILE_PAGE_CLICK = 29;
        //其他页面回到消息列表按钮
        int MESSAGE_LIST_CLICK = 30;
        //聊天页面展示接口
        int CHAT_PAGE_SHOW = 31;
        //聊天页面点击返回按钮
        int CHAT_PAGE_BACK_BTN_CLICK = 32;
        //查看资料
        int CHAT_PAGE_MORE_BTN_CLICK = 33;
        //查看别人资料（不是查看自己）
        int CHAT_PAGE_AVATAR_CLICK = 34;
        //点击图片消息
        int CHAT_PAGE_PHOTO_MSG_CLICK = 35;
        //图片消息--保存图片
        int CHAT_PAGE_PHOTO_MSG_SAVE = 36;
        //图片消息--取消
        int CHAT_PAGE_PHOTO_MSG_CANCEL = 37;
    }

    /**
     * Separate from AccessPoint: this group holds a string, not an event number.
     */
    interface ResourceKey {
        String MEET_MAIL_MESSAGE = "meet_mail_message";
    }
}
