/*
 * Keeps the question-answer game's sent questions and answers in memory, keyed by recipient ID,
 * plus a one-shot auto-jump flag per recipient. Questions are keyed by the ID alone. Answers are
 * keyed by the ID and a message UID joined with "==", so saveAnswer and getAnswer must be given
 * the same pair. The companion lazily creates one shared instance and keeps a per-member guide
 * flag backed by preferences. checkGuide must load that flag before saveGuide will persist it.
 */
package com.talreren.meet.message.ui.chat.qa.cache

import android.content.Context
import android.text.TextUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.business.account.AccountManager
import com.talreren.common.application.BaseApplication

/**
 * 问答游戏缓存
 */
class QAGameCache private constructor() {

    private val question = mutableMapOf<String, String>()

    private val answer = mutableMapOf<String, String>()

    /**
     * Entries may be null, so a null opt can be flagged and consumed like any other ID.
     */
    private val autoJumpList = mutableSetOf<Long?>()

    /**
     * 设置自动跳转
     */
    fun setAutoJump(opt: Long?) {
        autoJumpList.add(opt)
    }

    /**
     * 是否自动跳转
     */
    fun isAutoJump(opt: Long?) = autoJumpList.contains(opt).also {
        // Reading the flag consumes it: a second call for the same opt returns false until
        // setAutoJump is called again.
        if (it) {
            autoJumpList.remove(opt)
        }
    }

    /**
     * 存储发送的问题
     */
    fun saveQuestion(opt: Long, question: String) {
        this.question[opt.toString()] = question
    }

    /**
     * 存储被抢答后的回答
     */
    fun saveAnswer(opt: Long, msgUid: String?, answer: String) {
        // Example: opt 42 and msgUid "abc" give the key "42==abc". A null msgUid becomes the text
        // "null" in the key, but getAnswer never looks up a null or empty ID.
        this.answer["$opt==$msgUid"] = answer
    }

    /**
     * 获取发送的问题
     *
     * @param opt 接收人ID
     */
    fun getQuestion(opt: Long?) = if (opt == null) {
        ""
    } else {
        // A missing entry yields an empty string, not null.
        question[opt.toString()] ?: ""
    }

    /**
     * 获取被抢答后的回答
     *
     * @param opt 接收人ID
     */
    fun getAnswer(opt: Long?, questionId: String?) = if (opt == null || TextUtils.isEmpty(questionId)) {
        ""
    } else {
        answer["$opt==$questionId"] ?: ""
    }

    companion object {
        private var needsGuide: Boolean? = null

        private var guidedMember: Any? = null

        @JvmStatic
        fun checkGuide(): Boolean {
            // Read once per member, then held in memory. The key includes the member ID, and the default true
            // means the guide is still due.
            val memberId = AccountManager.getInstance().memberID
            if (needsGuide == null || guidedMember != memberId) {
                guidedMember = memberId
                needsGuide = PreferenceUtil.getBoolean(
                    BaseApplication.getContext(),
                    "is_first_time_start_question_answer_game" + memberId,
                    true
                )
            }
            return needsGuide ?: false
        }

        @JvmStatic
        fun saveGuide() {
            // Writes only when checkGuide has already loaded true; if needsGuide is still null,
            // nothing is saved.
            if (needsGuide == true) {
                needsGuide = false
                PreferenceUtil.saveValue(
                    BaseApplication.getContext(), "is_first_time_start_question_answer_game" + AccountManager.getInstance().memberID,
                    needsGuide
                )
            }
        }


        /**
         * Created on the first getCache call and reused afterwards.
         */
        private var sInstance: QAGameCache? = null

        @JvmStatic
        fun getCache() = sInstance ?: QAGameCache().also {
            sInstance = it
        }
    }
}
