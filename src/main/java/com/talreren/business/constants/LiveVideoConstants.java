package com.talreren.business.constants;

/**
 * LIVE_TYPE and ROLE are mutable process-wide statics. Before any assignment they read 0, which
 * equals LIVE_TYPE_VIDEO and ROLE_INVALID.
 */
public class LiveVideoConstants {

    public static final int LIVE_TYPE_VIDEO = 0;

    public static final int LIVE_TYPE_VOICE = 1;

    /**
     * 直播类型
     */
    public static int LIVE_TYPE;


    public static final int ROLE_INVALID = 0;

    public static final int ROLE_MAIN = 1;

    public static final int ROLE_VICE = 2;

    public static final int ROLE_AUDIENCE = 3;

    /**
     * 用户角色
     */
    public static int ROLE;
}
