/*
 * Holds string route paths for screens across the business and feature modules, collected in one
 * object that implements CommonActivityPath so callers can name a screen by constant instead of by
 * class. Each path starts with a slash and its first segment names the owning module group.
 */
package com.talreren.business.router.path

import com.talreren.common.framework.router.path.CommonActivityPath

/**
 *存放业务内的页面路由
 */
object ActivityPath : CommonActivityPath {
    const val MEDIA_PREVIEW_ACTIVITY = "/business/photo/MediaPreviewActivity"//图片及视频预览页

    const val UPLOAD_AVATAR_INTERCEPT_ACTIVITY = "/business/profile/UploadAvatarInterceptActivity"//引导用户上传头像的页面
    const val CROP_AVATAR_ACTIVITY = "/business/avatar/CropAvatarActivity"//裁剪照片
    const val TAKE_AVATAR_ACTIVITY = "/business/avatar/TakeAvatarActivity"//拍照

    const val EDIT_PROFILE_ACTIVITY = "/module_mine/EditProfileActivity"//编辑档案

    const val PEOPLE_WHO_LIKE_ME_ACTIVITY = "/module_minelike/PeopleWhoLikeMeActivity"//谁喜欢我

    const val PURE_PAY_EMPTY_ACTIVITY = "/apppay/PurePayEmptyActivity"//纯支付空页面起支付界面
    const val PAY_VIP_ACTIVITY = "/apppay/PayVipActivity"//VIP购买界面
    const val PAY_SUPER_LIKE_ACTIVITY = "/apppay/PaySuperLikeActivity"//超级喜欢购买界面
    const val GUIDE_ACTIVITY = "/module_login/login/GuideActivity"//引导界面

    const val ALBUM_IMAGE_PREVIEW_ACTIVITY = "/module_messagemessage/AlbumImagePreviewActivity"//聊天相册查看
    const val REPORT_ACTIVITY = "/business/ReportActivity"//举报页面
    const val LIKE_EACH_OTHER_ACTIVITY="/module_recommend/LikeEachOtherActivity"//互相喜欢页面
    /**
     * Route to the user's own profile screen, in the same module group as EDIT_PROFILE_ACTIVITY.
     */
    const val MY_PROFILE_ACTIVITY = "/module_mine/MyProfileActivity"
    /**
     * The constants from here down declare String explicitly, which matches the type inferred for
     * the ones above.
     */
    const val P2P_CHAT_ACTIVITY: String = "/module_messagemessage/P2PChatActivity"
    const val EXTEND_ACTIVITY: String = "/module_messagemessage/ExtendActivity"
    const val MORE_QUESTION_ACTIVITY: String = "/module_mine/profile/MoreQuestionActivity"
    /**
     * QUESTION_ANSWER and ANSWER_QUESTION are distinct routes in the same messageqa group, so the
     * names must not be swapped.
     */
    const val QUESTION_ANSWER_ACTIVITY: String = "/module_messageqa/QuestionAnswerActivity"
    const val ANSWER_QUESTION_ACTIVITY: String = "/module_messageqa/AnswerQuestionActivity"
    /**
     * The vice and anchor video screens are separate routes under the same live_video group.
     */
    const val P2P_VIDEO_VICE_ACTIVITY: String = "/module_live/live_video/P2PVideoViceActivity"
    const val P2P_VIDEO_ANCHOR_ACTIVITY: String = "/module_live/live_video/P2PVideoAnchorActivity"
}
