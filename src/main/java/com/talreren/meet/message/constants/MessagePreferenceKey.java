/*
 * String keys for stored preferences: cached chat expression data and a first-run flag for the Q&A
 * game.
 */
package com.talreren.meet.message.constants;

public interface MessagePreferenceKey {
    String CHAT_EXPRESSION_DATA             = "CHAT_EXPRESSION_DATA";
    /**
     * 是否第一次启动问答游戏
     */
    String IS_FIRST_TIME_START_QUESTION_ANSWER_GAME = "is_first_time_start_question_answer_game";
}
