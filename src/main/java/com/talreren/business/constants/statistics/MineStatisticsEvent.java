/*
 * Groups the analytics tracking constants for the "me" page. AccessPoint gives each tracked click,
 * exposure or submit a number, and AccessPointDesc gives the matching readable label under the
 * same field name. ResourceKey holds this page's key. Nothing links the two interfaces except
 * identical field names, so adding or renumbering a point means editing both.
 */
package com.talreren.business.constants.statistics;

/**
 * 神策埋点 “我” 页面相关常量
 */
public interface MineStatisticsEvent {

    /**
     * Numbers run from 1 to 25 with no gaps or repeats, grouped by area: 1–13 for the me page,
     * 14–16 for question editing, 17–18 for the self-introduction, 19–24 for profile items, and 25
     * for the profile edit page.
     */
    interface AccessPoint{
        /* 我页面点击事件 */
        /**
         * 我页面访问 (条件性功能按钮至于此中)
         */
        int MINE_PAGE_VISIT = 1;

        /**
         * 头像点击
         */
        int MINE_AVATAR_CLICK = 2;

        /**
         * 完善资料点击
         */
        int MINE_Complete_INFORMATION_CLICK = 3;

        /**
         * 会员购买入口点击
         */
        int MINE_BUY_VIP_CLICK = 4;

        /**
         * 与我们聊聊点击
         */
        int MINE_CHAT_WITH_US_CLICK = 5;

        /**
         * 预览资料点击
         */
        int MINE_PREVIEW_INFORMATION_CLICK = 6;

        /**
         * 预览资料点击中编辑资料点击
         */
        int MINE_PREVIEW_INFORMATION_DIALOG_EDIT_CLICK = 7;

        /**
         * 照片上传入口点击
         */
        int MINE_UPLOAD_PHOTO_CLICK = 8;

        /**
         * 认证照片入口点击
         */
        int MINE_CERTIFICATE_PHOTO_CLICK = 9;

        /**
         * 添加问题按钮点击
         */
        int MINE_ADD_ANSWER_CLICK = 10;

        /**
         * 已回答问题点击
         */
        int MINE_HAVE_ANSWERED_QUESTION_CLICK = 11;

        /**
         * 已回答问题编辑点击
         */
        int MINE_HAVE_ANSWERED_QUESTION_EDIT_CLICK = 12;

        /**
         * 已回答问题删除点击
         */
        int MINE_HAVE_ANSWERED_QUESTION_DELETE_CLICK = 13;

        /* 问题编辑页点击事件 */
        /**
         * 我的问题选择页曝光
         */
        int MINE_MINE_MORE_QUESTION_PAGE_EXPOSE = 14;

        /**
         * 我的问题选择页曝光问题选中
         */
        int MINE_MINE_MORE_QUESTION_ITEM_SELECT = 15;

        /**
         * 我的问题编辑页完成按钮点击
         */
        int MINE_QUESTION_EDIT_PAGE_FINISH_BTN_CLICK = 16;

        /* 编辑自我介绍事件 */
        /**
         * 输入框点击
         */
        int MINE_SELF_INTRODUCTION_EDIT_TEXT_CLICK = 17;

        /**
         * 编辑自我介绍点击完成按钮
         */
        int MINE_SELF_INTRODUCTION_FINISH_BTN_CLICK = 18;

        /* 资料单项 编辑提交 */
        /**
         * 基本资料项点击
         */
        int MINE_BASIC_INFORMATION_CLICK = 19;
        /**
         * 基本资料项提交
         */
        int MINE_BASIC_INFORMATION_SUBMIT = 20;

        /**
         * 更多资料项点击
         */
        int MINE_MORE_INFORMATION_CLICK = 21;

        /**
         * 更多资料项提交
         */
        int MINE_MORE_INFORMATION_SUBMIT = 22;


        /**
         * 生活方式点击
         */
        int MINE_LIFE_CLICK = 23;

        /**
         * 生活方式提交
         */
        int MINE_LIFE_SUBMIT = 24;

         /* 资料浏览量 */
        /**
         * 我的资料编辑页
         */
        int MINE_MY_INFORMATION_EDIT = 25;
    }

    /**
     * Each label sits under the same field name as its number in AccessPoint; for example,
     * MINE_AVATAR_CLICK is 2 there and "头像点击" here.
     */
    interface AccessPointDesc{
        /* 我页面点击事件 */
        /**
         * 我页面访问 (条件性功能按钮至于此中)
         */
        String MINE_PAGE_VISIT = "我页面访问";

        /**
         * 头像点击
         */
        String MINE_AVATAR_CLICK = "头像点击";

        /**
         * 完善资料点击
         */
        String MINE_Complete_INFORMATION_CLICK = "完善资料按钮点击";

        /**
         * 会员购买入口点击
         */
        String MINE_BUY_VIP_CLICK = "会员购买入口点击";

        /**
         * 与我们聊聊点击
         */
        String MINE_CHAT_WITH_US_CLICK = "和我们聊聊按钮点击";

        /**
         * 预览资料点击
         */
        String MINE_PREVIEW_INFORMATION_CLICK = "预览资料按钮点击";

        /**
         * 预览资料点击中编辑资料点击
         */
        String MINE_PREVIEW_INFORMATION_DIALOG_EDIT_CLICK = "预览资料弹窗编辑资料点击";

        /**
         * 照片上传入口点击
         */
        String MINE_UPLOAD_PHOTO_CLICK = "照片上传入口点击";

        /**
         * 认证照片入口点击
         */
        String MINE_CERTIFICATE_PHOTO_CLICK = "认证照片入口点击";

        /**
         * 添加问题按钮点击
         */
        String MINE_ADD_ANSWER_CLICK = "添加问题按钮点击";

        /**
         * 已回答问题点击
         */
        String MINE_HAVE_ANSWERED_QUESTION_CLICK = "已回答问题点击";

        /**
         * 已回答问题编辑点击
         */
        String MINE_HAVE_ANSWERED_QUESTION_EDIT_CLICK = "已回答问题点击编辑";

        /**
         * 已回答问题删除点击
         */
        String MINE_HAVE_ANSWERED_QUESTION_DELETE_CLICK = "已回答问题点击删除";

        /* 问题编辑页点击事件 */
        /**
         * 我的问题选择页曝光
         */
        String MINE_MINE_MORE_QUESTION_PAGE_EXPOSE = "问题选择页曝光";

        /**
         * 我的问题选择页曝光问题选中
         */
        String MINE_MINE_MORE_QUESTION_ITEM_SELECT = "问题选择页问题选中";

        /**
         * 我的问题编辑页完成按钮点击
         */
        String MINE_QUESTION_EDIT_PAGE_FINISH_BTN_CLICK = "问题编辑页完成按钮点击";

        /* 编辑自我介绍事件 */
        String MINE_SELF_INTRODUCTION_EDIT_TEXT_CLICK = "自我介绍输入框点击";

        /**
         * Label for AccessPoint.MINE_SELF_INTRODUCTION_FINISH_BTN_CLICK, number 18.
         */
        String MINE_SELF_INTRODUCTION_FINISH_BTN_CLICK = "自我介绍编辑页完成按钮点击";

        /* 资料单项编辑提交 */
        String MINE_BASIC_INFORMATION_CLICK = "基本资料项点击";

        /**
         * Pairs with number 20 in AccessPoint.
         */
        String MINE_BASIC_INFORMATION_SUBMIT = "基本资料项提交";

        /**
         * Pairs with number 21 in AccessPoint.
         */
        String MINE_MORE_INFORMATION_CLICK = "更多资料项点击";

        /**
         * Pairs with number 22 in AccessPoint.
         */
        String MINE_MORE_INFORMATION_SUBMIT = "更多资料项提交";

        /**
         * Pairs with number 23 in AccessPoint.
         */
        String MINE_LIFE_CLICK = "生活方式点击";

        /**
         * Pairs with number 24 in AccessPoint.
         */
        String MINE_LIFE_SUBMIT = "生活方式提交";

        /* 资料浏览量 */
        String MINE_MY_INFORMATION_EDIT = "我的资料编辑页";
    }

    /**
     * Holds a single string key, kept apart from the numeric points and their labels.
     */
    interface ResourceKey {
        /**
         * The only resource key for the me page; unlike the recommend tab, it has no separate push
         * key.
         */
        String RESOURCE_KEY_MINE = "meet_me_me";
    }

}
