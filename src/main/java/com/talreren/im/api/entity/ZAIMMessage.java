/*
 * Wraps an IM message as a head plus a JSON string of head and body, and keeps the original
 * Parcelable body alongside it. Every body-taking constructor serializes a BaseMessage of its head
 * and body into totalJson, and getData later parses that string back into a typed body. Across a
 * Parcel the superclass state goes first, then totalJson, then the local body.
 */
package com.talreren.im.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.talreren.im.model.base.BaseHeadMessage;
import com.talreren.im.model.base.BaseMessage;
import com.talreren.im.model.base.MessageBaseHead;
import com.talreren.im.utils.JsonUtils;

import java.lang.reflect.Type;

/**
 * @desc 与 IM 长连接交互的信息
 */

public class ZAIMMessage extends BaseHeadMessage {


  public ZAIMMessage(MessageBaseHead head) {
    super(head);
  }

  /**
   * 构造方法
   *
   * @param body 经交互的数据实体
   */
  public <T extends Parcelable> ZAIMMessage(T body) {
    super(new MessageBaseHead());
    totalJson = JsonUtils.toJson(new BaseMessage(getHead(), body));
    __localBody = body;
  }

  /**
   * A null message gives needAck true and a null body; otherwise only needAck is taken from the
   * original head, and the original key is not passed to the new head.
   */
  public ZAIMMessage(ZAIMMessage message) {
    super(new MessageBaseHead(message == null || message.getNeedAck()));
    if (message != null) {
      __localBody = ((ZAIMMessage) message).__localBody;
    }
    // 用新的 Head 与原消息的 Body 重新生成 json
    this.totalJson = JsonUtils.toJson(new BaseMessage(getHead(), __localBody));
  }

  public <T extends Parcelable> ZAIMMessage(boolean needAck, T body) {
    super(new MessageBaseHead(needAck));
    totalJson = JsonUtils.toJson(new BaseMessage(getHead(), body));
    __localBody = body;
  }

  public <T extends Parcelable> ZAIMMessage(String key, boolean needAck, T body) {
    super(new MessageBaseHead(key, needAck));
    totalJson = JsonUtils.toJson(new BaseMessage(getHead(), body));
    __localBody = body;
  }

  @Expose
  public String totalJson;

  public static final Creator<ZAIMMessage> CREATOR = new Creator<ZAIMMessage>() {
    @Override
    public ZAIMMessage createFromParcel(Parcel in) {
      // A failed read prints its stack trace and becomes null, so callers of createFromParcel must
      // allow a null entry.
      try {
        return new ZAIMMessage(in);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    public ZAIMMessage[] newArray(int size) {
      return new ZAIMMessage[size];
    }
  };

  protected ZAIMMessage(Parcel in) {
    super(in);
    totalJson = in.readString();
    __localBody = in.readParcelable(ZAIMMessage.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(totalJson);
    dest.writeParcelable(__localBody, flags);
  }

  /**
   * Parses totalJson as BaseMessage of clz, using a type built with Gson's TypeToken, and returns
   * its body; a null totalJson, a null parse result or any exception gives null.
   */
  public <T extends Parcelable> T getData(Class<T> clz) {
    if (totalJson == null) return null;
    try {
      Type type = TypeToken.getParameterized(BaseMessage.class, clz).getType();
      BaseMessage<T> message = (BaseMessage<T>) JsonUtils.fromJson(totalJson, type);
      return message == null ? null : message.getBody();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * 本地保存的消息体，随 Parcel 一起传递
   */
  private Parcelable __localBody;
}
