/*
 * Router path constants for the recommend, mine and message fragments, each a path string inside
 * its module's group.
 */
package com.talreren.business.router.path;

/**
 * fragment的路由常量，便于统一管理Path
 */

public interface FragmentPath {
    String RECOMMEND_FRAGMENT = "/module_recommend/recommendFragment/RecommendFragment";
    String MINE_FRAGMENT = "/module_mine/mineFragment/MineFragment";
    /**
     * 消息
     */
    String MESSAGE_FRAGMENT = "/module_message/messageFragment/MessageFragment";
}
