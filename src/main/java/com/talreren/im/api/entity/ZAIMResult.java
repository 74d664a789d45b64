/*
 * Represents the result of an IM API call as a BaseMessage whose body holds a numeric code and a
 * content string. The accessors guard against a missing body, and all Parcel reading and writing
 * is left to BaseMessage.
 */
package com.talreren.im.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.im.api.constant.ResultCode;
import com.talreren.im.model.base.BaseMessage;
import com.talreren.im.model.base.MessageBaseBody;
import com.talreren.im.model.base.MessageBaseHead;

/**
 * IM Api 调用的返回数据
 *
 */

public class ZAIMResult extends BaseMessage<MessageBaseBody> {

    public static final Creator<ZAIMResult> CREATOR = new Creator<ZAIMResult>() {
        @Override
        public ZAIMResult createFromParcel(Parcel in) {
            // A failed read prints its stack trace and returns null instead of throwing.
            try {
                return new ZAIMResult(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public ZAIMResult[] newArray(int size) {
            return new ZAIMResult[size];
        }
    };

    public ZAIMResult(MessageBaseHead head) {
        super(head);
    }

    public ZAIMResult(MessageBaseHead head, MessageBaseBody body) {
        super(head, body);
    }

    public ZAIMResult(MessageBaseBody body) {
        super(body);
    }

    public ZAIMResult(int code, String content) {
        super(new MessageBaseHead(), new MessageBaseBody(code, content));
    }

    /**
     * 构建带消息标识的结果内容对象
     *
     * @param key 消息标识
     */
    public ZAIMResult(String key) {
        // Pairs the given key with an empty body, so code and content hold whatever
        // MessageBaseBody's no-argument constructor gives them.
        super(new MessageBaseHead(key), new MessageBaseBody());
    }

    protected ZAIMResult(Parcel in) throws Exception {
        super(in);
    }

    public String getContent() {
        return body == null ? null : body.content;
    }

    public void setContent(String content) {
        if (body != null) {
            body.content = content;
        }
    }

    /**
     * Returns 0 when there is no body, and setCode and setContent silently do nothing in that
     * case.
     */
    public int getCode() {
        return body == null ? 0 : body.code;
    }

    public void setCode(int code) {
        if (body != null) {
            body.code = code;
        }
    }

    /**
     * False without a body, even if CODE_TYPE_SUCCESS equals the 0 that getCode reports when the
     * body is missing.
     */
    public boolean isCodeSuccess() {
        return body != null && body.code == ResultCode.CODE_TYPE_SUCCESS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
