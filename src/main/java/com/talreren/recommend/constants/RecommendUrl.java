package com.talreren.recommend.constants;

/**
 * 推荐模块接口
 */
public interface RecommendUrl {
    /**
     * 首页推荐列表推荐
     */
    String GET_RECOMMEND_IDS                        = "/recommend/getRecommendIds.do";
    /**
     * 获取推荐详情
     */
    String GET_RECOMMEND_DETAIL                     = "/recommend/getRecommendDetail.do";
    /**
     * 推荐页滑动接口
     */
    String SWIPE_RECOMMEND                           = "/like/saveLikeStatusAndMatch";
    /**
     * 撤销推荐页用户标记的不喜欢状态
     */
    String TURN_BACK_DISLIKE_USER                    = "/like/turnBackUnlikeStatus";
    /**
     * 超级喜欢接口
     */
    String SUPER_LIKE                               = "/superLike/send";
    /**
     *判断是否有操作过相互喜欢
     */
    String GET_EACH_LIKE_STATUS                     = "/like/likeIcon";
    /**
     * 获取历史列表数据
     */
    String GET_LIKE_LIST                            = "like/list";
    /**
     * 重新开始关系
     */
    String RESTART_RELATION                         = "relation/restartRelation";
}
