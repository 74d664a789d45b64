/*
 * Holds tracking constants for other kinds of events as compile-time values with no behaviour:
 * push event codes, numeric recommend ids, and recommend position strings. Nested interfaces are
 * implicitly public and static, and their fields public static final, so callers read them as
 * OtherActionEvent.PushType.PUSH_RECEIVE and similar.
 */
package com.talreren.business.event;

/**
 * function : 其他类型的事件
 */

public interface OtherActionEvent {
    /**
     * The two push codes are distinct ints, 1 for a received push and 2 for an opened one.
     */
    interface PushType {
        int PUSH_RECEIVE = 1;//收到推送
        int PUSH_OPEN = 2;//打开推送
    }

    /**
     * All sixteen ids are distinct but not declared in numeric order; many names match a
     * RecommendPositionType name, as ZAVideo is 1007 here and "ZAVideo" there.
     */
    interface RecommendId {
        int ZATuijianVideo_ZAVideo = 1008;
        int ZATuijianVideo_VideoList = 1006;//推荐列表页
        int ZATuijianSoulMatchDefault = 1005;//推荐列表页
        int ZATuijianSoulMatch = 1004;//推荐列表页
        /* 埋点Id */
        int ZATuijianListDetail = 1002;
        int ZAMailList = 1001;
        int ZA_MOMENTS_OTHER_MOMENTS = 1019;
        int ZA_MOMENTS_HOT_LIST = 1012;
        int ZA_MOMENTS_FOLLOW_LIST = 1013;
        int ZAVideo = 1007;
        /**
         * Chat page ids sit apart in the 3000 range, running 3004 to 3007 in declaration order.
         */
        int ZAChatPage_Main = 3004;
        int ZAChatPage_ChatAssistantBtn = 3005;
        int ZAChatPage_ChatAssistantTips = 3006;
        int ZAChatPage_ChatAssistantSuggestion = 3007;
        int ZATuijianScenesList = 1020;
        int ZAProfile7OtherProfileActivity = 1021;
    }

    /**
     * Most values follow a page#sub-position form, such as "ZATuijianVideo#ZAVideo". ZAMailList,
     * ZAVideo and ZATuijianSoulMatch use a bare page name. ZATuijianListSuperVipOffline,
     * "ZAsupervipPro", follows neither form.
     */
    interface RecommendPositionType {
        //Mail
        String ZAMailList = "ZAMailList";
        //推荐列表页详情
        //线上-推荐列表页
        String ZATuijianListDetail = "ZATuijianListDetail";
        //线上-超级推荐
        String ZATuijianListSuperRecommend = "ZATuijianListDetail#SuperRecommendation";
        //线上-直播列表
        String ZATuijianListLiveDetail = "ZATuijianListDetail#Live";
        //线下-超级推荐
        String ZATuijianListSuperRecommendOffline = "ZATuijianListDetail#SuperRecommendationPro";
        //线下-超级VIP
        String ZATuijianListSuperVipOffline = "ZAsupervipPro";
        //推荐列表页详情-魂匹列表
        String ZATuijianSoulMatch = "ZATuijianSoulMatch";
        String ZATuijianSoulMatchDefault = "ZATuijianSoulMatchDefault";
        //个人主页
        String ZATuijianVideo_VideoList = "ZATuijianVideo#ZAVideoList";
        String ZATuijianVideo_ZAVideo = "ZATuijianVideo#ZAVideo";

        /**
         * Unlike the other values this ends in a bare '#', so on its own it names no sub-position
         * after the separator.
         */
        String ZATuijianListSceneDetail = "ZASceneTuijian#";
        /**
         * 表情召集令
         */
        String ZA_MOMENTS_HOT_LIST = "ZATuijianMoments#HotList";//表情召集令-热门广场 链接埋点/ZATuijianMoments/HotList
        /**
         * Of the moments positions, only HotList, MomentPage and FollowList have a matching
         * RecommendId.
         */
        String ZA_MOMENTS_OTHER_MOMENTS = "ZATuijianMoments#MomentPage";//表情召集令-他人表情 链接埋点/ZATuijianMoments/MomentPage
        String ZA_MOMENTS_FOLLOW_LIST = "ZATuijianMoments#FollowList";//表情召集令-关注广场 链接埋点/ZATuijianMoments/FollowList
        String ZA_MOMENTS_LOCATION_PAGE = "ZATuijianMoments#LocationPage";//表情召集令-地点广场 链接埋点/ZATuijianMoments/LocationPage
        String ZA_MOMENTS_TOPIC_DETAIL = "ZATuijianMoments#TopicPage";//表情召集令-话题详情 链接埋点/ZATuijianMoments/TopicPage
        String ZA_MOMENTS_NEARBY_LIST = "ZATuijianMoments#NeighborPage";//表情召集令-附近广场 链接埋点/ZATuijianMoments/NeighborPage
        String ZA_MOMENTS_LOVER_LIST = "ZATuijianMoments#LoversPage";//表情召集令广场-心动广场 链接埋点/ZATuijianMoments/LoversPage
        String ZA_MOMENT_GROUP_LIST = "ZATuijianMoments#GroupPage";//表情召集令-陌言小组 链接埋点/ZATuijianMoments/GroupPage
        String ZA_MOMENT_GROUP_DETAIL_MOMENTS_LATEST = "ZATuijianMoments#GroupDetailPageLatest";//表情召集令-小组详情-小组动态 链接埋点/ZATuijianMoments/GroupDetailPage/Latest/GroupId
        String ZA_MOMENT_GROUP_DETAIL_MOMENTS_HOT = "ZATuijianMoments#GroupDetailPageHot";//表情召集令-小组详情-小组热门 链接埋点/ZATuijianMoments/GroupDetailPage/Hot/GroupId
        String ZA_MOMENT_GROUP_DETAIL_MOMENTS_PERSONAL = "ZATuijianMoments#GroupDetailPagePersonal";//表情召集令-小组详情-个人表情 链接埋点/ZATuijianMoments/GroupDetailPage/Personal/GroupId

        /**
         *视频同款
         */
        String ZAVideo = "ZAVideo";//视频同款-视频详情 链接埋点/ZAVideo
        /**
         *ZAChatPage Main
         */
        String ZAChatPage_Main = "ZAChatPage#Main";//链接埋点/ZAChatPage#Main
        /**
         * The comments give link paths with '/' while the values use '#' between page and
         * sub-position.
         */
        String ZAChatPage_ChatAssistantBtn = "ZAChatPage#ChatAssistantBtn";//聊天配速-预览按钮 链接埋点/ZAChatPage#ChatAssistantBtn
        String ZAChatPage_ChatAssistantTips = "ZAChatPage#ChatAssistantTips";//聊天配速-预览卡片 点击“是”顶部的tips 链接埋点/ZAChatPage#ChatAssistantTips
        String ZAChatPage_ChatAssistantSuggestion = "ZAChatPage#ChatAssistantSuggestion";//链接埋点/ZAChatPage#ChatAssistantSuggestion
    }
}
