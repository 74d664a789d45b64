/*
 * Maps a QA message's current send status to its next status after each send step, using QAEntity
 * constants. A question starts in SEND_Q_SENDING. If an answer is queued while the question is
 * still sending, the status becomes SEND_Q_SENDING_AUTO_A. From that status, question success
 * moves to SEND_A_SENDING rather than SEND_QA_SUCCESS, and question failure moves to
 * SEND_QA_FAILED rather than SEND_Q_FAILED. Any other input falls back to the plain question or
 * answer outcome.
 */
package com.talreren.meet.message.ui.chat.qa.util

import com.talreren.common.framework.im.entity.chat.qa.QAEntity

/**
 * Desc:发送状态转换的工具类
 */
object QAStatus {

    @JvmStatic
    fun sendQuestion(): Int = QAEntity.SEND_Q_SENDING

    @JvmStatic
    fun sendQuestionFailed(status: Int): Int {
        return when (status) {
            QAEntity.SEND_Q_SENDING -> {
                QAEntity.SEND_Q_FAILED
            }
            QAEntity.SEND_Q_SENDING_AUTO_A -> {
                QAEntity.SEND_QA_FAILED
            }
            // 进入这里 status 有问题
            else -> {
                QAEntity.SEND_Q_FAILED
            }
        }
    }

    @JvmStatic
    fun sendQuestionSuccess(status: Int): Int {
        return when (status) {
            QAEntity.SEND_Q_SENDING_AUTO_A -> {
                // 问题发送成功后接着发送自动回答
                QAEntity.SEND_A_SENDING
            }
            QAEntity.SEND_Q_SENDING -> {
                QAEntity.SEND_QA_SUCCESS
            }
            else -> {
                QAEntity.SEND_QA_SUCCESS
            }
        }
    }

    @JvmStatic
    fun sendAnswer(status: Int): Int {
        //问题仍在发送中时用单独的状态标记连续发送
        return if (status == QAEntity.SEND_Q_SENDING) {
            QAEntity.SEND_Q_SENDING_AUTO_A
        } else {
            QAEntity.SEND_A_SENDING
        }

    }

    /**
     * Both branches return SEND_A_FAILED, so the result does not depend on status.
     */
    @JvmStatic
    fun sendAnswerFailed(status: Int): Int {
        return when (status) {
            QAEntity.SEND_A_SENDING -> {
                QAEntity.SEND_A_FAILED
            }
            else -> {
                QAEntity.SEND_A_FAILED
            }
        }
    }

    /**
     * Both branches return SEND_QA_SUCCESS, so the result does not depend on status.
     */
    @JvmStatic
    fun sendAnswerSuccess(status: Int): Int {
        return when (status) {
            QAEntity.SEND_A_SENDING -> {
                QAEntity.SEND_QA_SUCCESS
            }
            else -> {
                QAEntity.SEND_QA_SUCCESS
            }
        }
    }

}
