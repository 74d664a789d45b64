/*
 * Holds one question together with the answers chosen for it, keyed by answer id, and can be
 * passed through a Parcel. The status constants give the send states of a question and its
 * answers, with 0 meaning both succeeded. allAnswer checks whether every given id already has an
 * answer in the map. uniqueKey makes the question text the identity of the entity.
 */
package com.talreren.common.framework.im.entity.chat.qa;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.network.entity.BaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QAEntity extends BaseEntity implements Parcelable {
    /**
     * Send-state codes: 1 to 3 are in-progress states, 4 to 6 are failures, and 0 means success.
     */
    public static int SEND_Q_SENDING = 1;   //问题正在发送未发送
    public static int SEND_Q_SENDING_AUTO_A = 2;    //问题正在发送未发送 并且有答案自动对话
    public static int SEND_A_SENDING = 3;   //没有问题对话 选择答案发送
    public static int SEND_Q_FAILED = 4;    //问题失败
    public static int SEND_A_FAILED = 5;   // 答案失败
    public static int SEND_QA_FAILED = 6;   // 问题答案都失败
    public static int SEND_QA_SUCCESS = 0;   // 问题答案都成功
    String question="";
    /**
     * Starts as an empty map, so getAnswers and allAnswer work before any answers are set.
     */
    Map<Long, String> answers = new HashMap<>();    // 答案 id 内容



    public QAEntity() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, question first and then the
     * map; changing either order corrupts the other.
     */
    protected QAEntity(Parcel in) {
        question = in.readString();
        answers = in.readHashMap(String.class.getClassLoader());
    }

    public static final Creator<QAEntity> CREATOR = new Creator<QAEntity>() {
        @Override
        public QAEntity createFromParcel(Parcel in) {
            return new QAEntity(in);
        }

        @Override
        public QAEntity[] newArray(int size) {
            return new QAEntity[size];
        }
    };


    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Map<Long, String> getAnswers() {
        return answers;
    }

    public void setAnswers(Map<Long, String> answers) {
        this.answers = answers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeMap(answers);
    }

    @Override
    public String[] uniqueKey() {
        // String.valueOf turns a null question into the text "null" rather than throwing.
        return new String[]{String.valueOf(question)};
    }

    /**
     * 当前回答是否包含所有给定id的答案
     *
     * @param questionId 答案id列表
     */
    public Boolean allAnswer(List<Long> questionId) {
        // Returns false at the first id with no answer. An empty list gives true, and a null list
        // throws a NullPointerException in the for-each.
        for (Long qid : questionId
                ) {
            if (!answers.containsKey(qid)) return false;
        }
        return true;
    }
}
