package com.talreren.business.constants;

/**
 * 我的页面visit 统计来源
 */
public interface MinePageSource extends BusinessPageSource {

    /**
     * 个人资料页的统计来源标识
     */
    String SOURCE = "source";

    /**
     * (个人中心) 我的
     */
    int PAGE_SOURCE_MY_PROFILE_PAGE_VISIT_FROM_MINE = 0;

    /**
     * (预览资料) 弹窗
     */
    int PAGE_SOURCE_MY_PROFILE_PAGE_VISIT_FROM_PREVIEW_DIALOG = 1;

    /**
     * 消息页
     */
    int PAGE_SOURCE_MY_PROFILE_PAGE_VISIT_FROM_MESSAGE = 2;

    /**
     * 我喜欢的为空
     */
    int PAGE_SOURCE_MY_PROFILE_PAGE_VISIT_FROM_LIKE_IS_EMPTY = 3;

}
