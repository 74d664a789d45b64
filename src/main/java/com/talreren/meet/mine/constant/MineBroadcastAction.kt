/*
 * Collects the broadcast action strings of the mine module. A sender and its receiver must use the
 * same constant for the action to match.
 */
package com.talreren.meet.mine.constant

/**
 * 我的广播事件
 */
class MineBroadcastAction {
    companion object {
        //刷新我的信息
        const val ACTION_UPDATE_MINE = "action_update_mine"

        //编辑资料成功
        const val ACTION_UPDATE_PROFILE = "action_update_profile"

        //更新更多问题列表
        const val ACTION_UPDATE_MORE_QUESTION_LIST = "action_update_more_question_list"

        //回答问题成功
        const val ACTION_ANSWER_QUESTION_SUCCESS = "action_answer_question_success"
    }

}
