package com.talreren.meet.framework.push;

import com.talreren.business.constants.BusinessPushType;

/**
 * 推送type类型
 */
public interface PushType extends BusinessPushType {
    /**
     * Codes are decimal strings, one per push kind, running without gaps from 100 to 153; names
     * declared here hide same-named constants of BusinessPushType.
     */
    String TYPE_NONE = "100";
    // 你关注的XX已上线      Y
    String TYPE_FOLLOW_OBJECT_ONLINE = "103";
    // 对方关注了你
    String TYPE_BE_FOLLOWED = "104";
    // 对方看了你多少次
    String TYPE_BE_VIEWED = "105";
    // 对方给你送了多少爱心
    String TYPE_RECEIVE_GIFT = "106";
    // 点赞您的语音或者视频
    String TYPE_PRAISE_MEDIA = "107";
    // 续费vip开会员动态
    String TYPE_RENEWAL = "108";
    // 头像认证通过  Y
    String TYPE_AVATAR_PASS = "109";
    // 头像认证失败  Y
    String TYPE_AVATAR_NO_PASS = "110";
    // 相册照片认证通过 Y
    String TYPE_COMMON_PHOTO_PASS = "111";
    // 相册照片认证失败 Y
    String TYPE_COMMON_PHOTO_NO_PASS = "112";
    // 视频认证通过 Y
    String TYPE_VIDEO_PASS = "113";
    // 视频认证失败 Y
    String TYPE_VIDEO_NO_PASS = "114";
    // 享受限时特权     Y
    String TYPE_DISCOUNT = "115";
    // 你的问题未通过审核 Y
    String CLASSROOM_QUESTION_NO_PASS = "116";
    // 你的答案未通过审核 Y
    String CLASSROOM_ANSWER_NO_PASS = "117";
    // 你的评论未通过审核 Y
    String CLASSROOM_COMMENT_NO_PASS = "118";
    // 点赞你的回答 Y
    String CLASSROOM_LIKE_ANSWER = "119";
    // 你的回答已通过审核 Y
    String CLASSROOM_ANSWER_PASS = "120";
    // 回答下面有人评论了 Y
    String CLASSROOM_ANSWER_COMMENT_PASS = "121";
    // 你的Fm主播已开课
    String CLASSROOM_FM_LIVE_T_PASS = "122";
    //你的爱心课已开课 参数classnum
    String CLASSROOM_LOVE_CLASS = "123";
    //评论的评论通知 Y
    String CLASSROOM_COMMENT_PASS = "124";
    //爱情课文章详情，文章id：artileldid Y
    String CLASSROOM_ARTICLE_DETAIL = "125";
    //爱情课问答详情，问题id：questionid
    String CLASSROOM_QUESTION_DETAIL = "126";
    //你关注的爱情课问答更新了，更新该问题下更新列表
    String CLASSROOM_QUESTION_LIST = "127";
    //爱情课h5界面，h5连接Y
    String CLASSROOM_H5_VIEW = "128";
    // 真爱小屋奖励已到账，打开钱包
    String LIVE_AWARD_COIN = "129";
    // 声网直播开播
    String AGORA_LIVE_START = "130";
    // 真爱小屋直播列表。
    String LIVE_LIST = "131";

    // 召回一期 D+1 3种
    String RECALL_D1_1 = "132";
    // 召回一期 D+2 2种
    String RECALL_D2_1 = "133";
    /**
     * Second D+2 recall type, directly after RECALL_D2_1.
     */
    String RECALL_D2_2 = "134";
    // 召回一期 D+3 1种
    String RECALL_D3_1 = "135";
    // 召回一期 D+4 1种 对应消息列表
    String RECALL_D4_1 = "136";
    // 召回一期 D+4 1种 对应消息列表(安卓)
    String RECALL_D4_1_ANDROID = "137";
    // 召回一期 D+5 2种 对应首页
    String RECALL_D5_1 = "138";
    /**
     * Second of the two D+5 recall types.
     */
    String RECALL_D5_2 = "139";
    // 召回一期 D+6 7种 对应个人主页
    String RECALL_D6_1 = "140";
    /**
     * Together with RECALL_D6_1 these make the seven D+6 types, codes 140 to 146.
     */
    String RECALL_D6_2 = "141";
    String RECALL_D6_3 = "142";
    String RECALL_D6_4 = "143";
    String RECALL_D6_5 = "144";
    String RECALL_D6_6 = "145";
    String RECALL_D6_7 = "146";
    //短视频审核成功 Y
    String SHORT_VIDEO_PASSED = "147";
    //短视频审核失败 Y
    String SHORT_VIDEO_REJECTED = "148";
    //短视频转码失败 Y
    String SHORT_VIDEO_COS_FAIL = "149";
    //短视频赞通知 Y
    String SHORT_VIDEO_PRAISED = "150";
    //一次性功能提醒 Y
    String SHORT_VIDEO_DISPOSABLE = "151";
    //短视频#话题赞通知 Y
    String SHORT_VIDEO_TOPIC = "152";
    //跳转到短视频详情	取取详情参数 同赞短视频列表参数，videoId表示短视频id Y
    String SHORT_VIDEO_DETAIL = "153";

}
