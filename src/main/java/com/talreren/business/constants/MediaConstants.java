/*
 * Holds integer IDs for media actions and request codes for activity results. The IDs run from 1
 * to 11 and the request codes from 16 to 20, so the two sets do not overlap.
 */
package com.talreren.business.constants;

/**
 * Just for extend
 * 媒体相关 <br>
 */
public interface MediaConstants {

    /**
     * 选择单图片
     */
    int ID_SELECT_SINGLE_FROM_ALBUM = 1;

    /**
     * 选择多图片
     */
    int ID_SELECT_MULTI_FROM_ALBUM = 2;

    /**
     * 头像选择
     */
    int ID_SELECT_AVATAR_FROM_ALBUM = 3;
    /**
     * 头像 拍照
     */
    int ID_TAKE_AVATAR = 4;
    /**
     * 拍照
     */
    int ID_TAKE_PHOTO = 5;

    /**
     * 录制视频
     */
    int ID_TAKE_VIDEO = 6;

    /**
     * 文字
     */
    int ID_TEXT = 7;

    /**
     * 表情
     */
    int ID_MOOD = 10;

    /**
     * 图片广告选择
     */
    int ID_SELECT_MULTI_FROM_ALBUM_WITH_IMAGE_TIP = 11;


    /**
     * Request codes tell apart which pick returned a result; 17 is not used here.
     */
    int REQUEST_CODE_SELECT_SINGLE_FROM_ALBUM = 16;

    int REQUEST_CODE_SELECT_MULTI_FROM_ALBUM = 18;

    int REQUEST_CODE_TAKE_PHOTO = 19;

    int REQUEST_CODE_SELECT_AVATAR_FROM_ALBUM = 20;
}
