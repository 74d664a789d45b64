/*
 * Integer codes for login and registration tracking events, grouped in the nested AccessPoint
 * interface, plus the resource key string for this entry in ResourceKey. The codes run from 1 to
 * 37 without gaps, in the order the screens appear: login guide, login page and SMS code, login
 * success, then the registration steps, notification prompt and welcome pages.
 */
package com.talreren.login.constants;

/**
 * The outer interface has no members of its own and only holds the two nested groups. Interface
 * fields are implicitly public static final, so each value is a compile-time constant.
 */
public interface LoginAccessPointEvent {
    /**
     * 登录相关埋点事件
     */
    interface AccessPoint {
        /*
          --------------------------登录------------------------
         */

        /**
         * 登录引导页曝光
         */
        int LOGIN_GUIDE_PAGE_EXPOSED = 1;

        /**
         * 登录引导页一键登录点击
         */
        int LOGIN_GUIDE_PAGE_ONE_KEY_LOGIN_CLICK = 2;

        /**
         * 登录引导页其他手机号登录点击
         */
        int LOGIN_GUIDE_PAGE_OTHER_PHONE_LOGIN_CLICK = 3;

        /**
         * 登录引导页手机号登录点击
         */
        int LOGIN_GUIDE_PAGE_PHONE_LOGIN_CLICK = 4;

        /**
         * 登录页曝光
         */
        int LOGIN_PAGE_EXPOSED = 5;

        /**
         * 登录页验证码区域出现后手动点击发送验证码的按钮
         */
        int LOGIN_PAGE_SEND_MESSAGE_CODE_CLICK = 6;

        /**
         * 登录页验证码区域出现
         */
        int LOGIN_PAGE_MESSAGE_CODE_EXPOSE = 7;

        /**
         * 登录页验证码区域点击重新发送按钮
         */
        int LOGIN_PAGE_MESSAGE_CODE_SEND_AGAIN_CLICK = 8;

        /**
         * 一键登录成功
         */
        int ONE_KEY_LOGIN_SUCCESS = 9;

        /**
         * 短信验证码登录成功
         */
        int MESSAGE_CODE_LOGIN_SUCCESS = 10;

        /**
         * 一键登录注册成功
         */
        int ONE_KEY_LOGIN_REGISTER_SUCCESS = 11;

        /**
         * 短信验证码登录并注册
         */
        int MESSAGE_CODE_LOGIN_REGISTER_SUCCESS = 12;

        /*
          --------------------------注册------------------------
         */

        /**
         * 注册页昵称曝光
         */
        int REGISTER_SET_NICKNAME_EXPOSE = 13;

        /**
         * 注册页昵称设置确认按钮点击
         */
        int REGISTER_SET_NICKNAME_CONTINUE_CLICK = 14;

        /**
         * 注册页性别设置曝光
         */
        int REGISTER_SET_GENDER_EXPOSE = 15;

        /**
         * 注册页性别设置下一步
         */
        int REGISTER_SET_GENDER_CONTINUE_CLICK = 16;

        /**
         * 注册页生日设置曝光
         */
        int REGISTER_SET_BIRTHDAY_EXPOSE = 17;

        /**
         * 注册页生日设置年点击
         */
        int REGISTER_SET_BIRTHDAY_YEAR_CLICK = 18;

        /**
         * 注册页生日设置月点击
         */
        int REGISTER_SET_BIRTHDAY_MONTH_CLICK = 19;

        /**
         * 注册页生日设置日点击
         */
        int REGISTER_SET_BIRTHDAY_DAY_CLICK = 20;

        /**
         * 注册页生日设置继续点击
         */
        int REGISTER_SET_BIRTHDAY_CONTINUE_CLICK = 21;

        /**
         * 注册页地区设置曝光
         */
        int REGISTER_SET_AREA_EXPOSE = 22;

        /**
         * 注册页地区设置继续点击
         */
        int REGISTER_SET_AREA_CONTINUE_CLICK = 23;

        /**
         * 注册页头像设置曝光
         */
        int REGISTER_SET_PHOTO_EXPOSE = 24;

        /**
         * 注册页头像设置->拍照点击
         */
        int REGISTER_SET_PHOTO_PAGE_TAKE_PHOTO_CLICK = 25;

        /**
         * 注册页头像设置->从手机相册选择点击
         */
        int REGISTER_SET_PHOTO_PAGE_FROM_ALBUM_CLICK = 26;

        /**
         * 注册页头像设置->取消点击
         */
        int REGISTER_SET_PHOTO_PAGE_CANCEL_CLICK = 27;

        /**
         * 注册页头像设置继续点击
         */
        int REGISTER_SET_PHOTO_CONTINUE_CLICK = 28;

        /**
         * 注册页更多照片设置曝光
         */
        int REGISTER_SET_MORE_PHOTO_EXPOSE = 29;

        /**
         * 注册页更多照片设置继续或关闭点击
         */
        int REGISTER_SET_MORE_PHOTO_CONTINUE_CLICK = 30;

        /**
         * 打开通知弹窗曝光
         */
        int REGISTER_OPEN_NOTIFICATION_PAGE_EXPOSE = 31;

        /**
         * 打开通知弹窗立即开启点击
         */
        int REGISTER_OPEN_NOTIFICATION_PAGE_OPEN_NOW_CLICK = 32;

        /**
         * 打开通知弹窗以后再说点击
         */
        int REGISTER_OPEN_NOTIFICATION_PAGE_LATER_CLICK = 33;

        /**
         * 欢迎页曝光
         */
        int WELCOME_PAGE_EXPOSE = 34;

        /**
         * 欢迎页-我知道了点击
         */
        int WELCOME_PAGE_I_KNOW_CLICK = 35;

        /**
         * 欢迎首新页曝光
         */
        int WELCOME_SUPPLY_PAGE_EXPOSE = 36;

        /**
         * 欢迎首新页-开始滑动点击
         */
        int WELCOME_PAGE_BEGIN_SLIDE_CLICK = 37;
    }

    /**
     * 登录/注册 获取入口，key,source
     */
    interface ResourceKey {
        /**
         * This string is the only member of ResourceKey.
         */
        String APP_LOGIN_KEY = "meet_reg_register";
    }
}
