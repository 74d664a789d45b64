/*
 * Defines the string keys that screens put into and read from Intent extras, covering media
 * pickers, cropping sizes, user and relation ids, registration steps, question answers and UI
 * flags. Each key is only a name. The sender and the receiver must use the same constant and agree
 * on the type of value stored under it.
 */
package com.talreren.business.constants;

import com.talreren.common.constants.CommonIntentConstants;

/**
 * 公共静态变量
 */

public interface BusinessIntentConstants extends CommonIntentConstants {

    /**
     * 0 视频录制 1 相册选择
     */
    String TYPE = "type";

    /**
     * 来源   0 消息页头像  1 盲点  2 会员  <br>3 求婚图片  4 媒体浏览页 5 详情页</>
     */
    String EXTRA_SOURCE = "extra_source";

    /**
     * 多媒体资源
     */
    String ITEM = "item";

    /**
     * The value "auto_in_answer" differs from the field name, so code must refer to the constant
     * rather than a string built from the name.
     */
    String QA_AUTO_IN = "auto_in_answer";

    String TAB_POSITION = "tab_position";

    String AVATAR_URL = "avatar_url";

    String USER_ID = "user_id";

    /**
     * The take-cropper and crop-cropper width and height keys are four separate strings, so a size
     * set under one pair is not read under the other.
     */
    String TAKE_CROPPER_WIDTH = "take_cropper_width";

    String TAKE_CROPPER_HEIGHT = "take_cropper_height";

    String RESTART = "restart";

    String CROP_CROPPER_WIDTH = "crop_cropper_width";

    String CROP_CROPPER_HEIGHT = "crop_cropper_height";

    String CROP_FOOTER_CONTENT = "crop_footer_content";

    /**
     * 曝光点位来源
     */
    String BUSINESS_TYPE = "business_type";

    String POSITION = "position";

    String REPORT_CONTENT_ID = "report_content_id";

    String OBJECT_ID = "object_id";

    /**
     * 视频路径
     */
    String VIDEO_PATH = "video_path";

    String NICKNAME = "nickname";

    /**
     * 单个媒体实体类，即一张图片或者视频
     */
    String MEDIA_INFO = "media_info";
    /**
     * 媒体实体类集合，多张图片
     */
    String MEDIA_INFO_LIST = "media_info_list";

    /**
     * 是否从注册流程（神策）
     */
    String REGISTER_SOURCE = "register_source";

    /**
     * 注册步骤
     */
    String REGISTER_STEP = "register_step";

    /**
     * 与对方的关系 (0还未关系 1已经聊过天 2已经配过对)
     */
    String RELATION_ID = "relation_id";

    String GENDER = "gender";

    String IS_FROM_LOGOUT = "is_from_logout";

    String HAS_NEXT = "has_next";

    String LIKE_PAGE_FROM = "page_from";

    /**
     * {@link com.talreren.business.mine.basic_information.entity.QuestionAnswerEntity}
     */
    String QA_ENTITY = "question_entity";

    /**
     * {@link com.talreren.business.mine.adapter.QuestionListAdapter}
     */
    String QA_DESC = "question_answer_desc";
    String QA_ANSWER = "question_answer_ans";
    String QA_ANS_TYPE = "question_answer_type";

    /**
     * 需要上传发布游戏的后台服务
     */
    String IS_UPLOAD_IN_BACKGROUND_SERVICE = "isUploadInBgService";

    /**
     * 是否隐藏详情页返回按钮
     */
    String IS_HIDE_HEADER = "is_hide_header";

    /**
     * This value and IS_UPLOAD_IN_BACKGROUND_SERVICE use camelCase, unlike most keys here.
     */
    String PHOTO_COUNT = "photoCount";

    String FIRST_SEND_MESSAGE = "first_send_message";

    String LIKE_AMOUNT = "like_amount";

    /**
     * 部分Language中定义常亮KEY
     */
    String CONTENT = "content";
    /**
     * HEIGHT and WIDTH are generic keys, separate from the cropper size keys above.
     */
    String HEIGHT = "height";
    String WIDTH = "width";

    /**
     * 是否隐藏申请上传图片界面返回按钮
     */
    String IS_HIDE_TAKE_HEADER = "is_hide_take_header";

    String IS_FORCE_TO_GUIDE = "force_to_guide";

    /**
     * 通话接口中
     */
    String EXTRAS_VIEW_CONFIG = "EXTRAS_VIEW_CONFIG";

}
