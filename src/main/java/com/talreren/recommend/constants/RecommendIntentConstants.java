package com.talreren.recommend.constants;

import com.talreren.business.constants.BusinessIntentConstants;

/**
 * 推荐模块Intent相关常量
 */
public interface RecommendIntentConstants extends BusinessIntentConstants {

    /**
     * 推荐匹配数据
     */
    String RECOMMEND_MATCH_DATA = "recommend_match_data";
}
