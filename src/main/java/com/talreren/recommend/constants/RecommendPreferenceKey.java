/*
 * Preference key names for the recommendation page, added to those inherited from
 * BusinessPreferenceKey: flags for whether swipe hints, swipe guides and tips are shown, plus keys
 * for the prefetched recommendation id cache and the timestamp when it was stored.
 */
package com.talreren.recommend.constants;

import com.talreren.business.constants.BusinessPreferenceKey;

public interface RecommendPreferenceKey extends BusinessPreferenceKey {
    /**
     * 推荐页是否显示向上滑动箭头
     */
    String SHOW_SWIPE_UP_ARROW = "show_swipe_up_arrow";
    /**
     * 推荐页是否显示向左滑动提示弹窗
     */
    String SHOW_SWIPE_LEFT_TIPS_DIALOG = "show_swipe_left_tips_dialog";
    /**
     * 推荐页是否显示向右滑动提示弹窗
     */
    String SHOW_SWIPE_RIGHT_TIPS_DIALOG = "show_swipe_right_tips_dialog";
    /**
     * 推荐页是否显示向右滑动新手引导
     */
    String SHOW_CARD_VIEW_SWIPE_RIGHT_GUIDE = "show_card_view_swipe_right_guide";

    /**
     * 推荐列表预取id缓存
     */
    String RECOMMEND_CACHE_IDS = "recommend_cache_ids";
    /**
     * 预取列表存入的时间戳
     */
    String RECOMMEND_CACHE_TIME = "recommend_cache_time";
    //显示回应了彼此喜欢的tips
    String SHOW_LIKE_EACH_OTHER_SEND_MESSAGE_TIPS = "show_like_each_other_send_message_tips";
}
