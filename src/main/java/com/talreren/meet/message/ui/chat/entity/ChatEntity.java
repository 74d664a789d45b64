/*
 * Extends the shared IM chat message with the state the chat screen needs: a read flag, voice
 * download and playback state, a local send time, and rich payloads such as Q&A, image and
 * expression content. As a Parcelable, the parent's fields are written first and this class's
 * fields follow in a fixed order that the Parcel constructor mirrors. Two entities match in equals
 * by message id and sid alone, and update merges the changing parts of a fresher copy into an
 * existing instance.
 */
package com.talreren.meet.message.ui.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.business.account.AccountManager;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.common.framework.im.entity.chat.IMMessageMailType;
import com.talreren.common.framework.im.entity.chat.qa.QAEntity;
import com.talreren.meet.message.ui.chat.widget.expression.ExpressionEntity;
import com.talreren.meet.message.ui.chat.widget.image.ChatImageContentEntity;

public class ChatEntity extends ChatMessageEntity implements IMMessageMailType {

  /**
   * 消息是否已读
   */
  public boolean hasRead;
  public String mailImageUrl = "";
  public String sendTime;
  public VoiceContentEntity voiceContent = new VoiceContentEntity();
  public QAEntity qaEntity = new QAEntity();
  @Deprecated
  public boolean isMyMail;
  public int ansStatus = 0;

  /**
   * These two fields and ansStatus are not in the parcel, so an entity rebuilt from a Parcel gets
   * freshly initialized defaults for them.
   */
  public ChatImageContentEntity mChatImageContentEntity = new ChatImageContentEntity();
  public ExpressionEntity mExpressionEntity = new ExpressionEntity(null, null, 0);

  /**
   * 对应音频到本地绝对路径
   */
  public String voiceLocalPath;

  public static final int VOICE_STATUS_NORMAL = 0;

  public static final int VOICE_STATUS_LOADING = 1;

  public static final int VOICE_STATUS_SUCCESS = 2;

  public static final int VOICE_STATUS_FAIL = 3;

  /**
   * Holds one of the VOICE_STATUS_* values and starts at VOICE_STATUS_NORMAL (0).
   */
  public int voiceLoadStatus = VOICE_STATUS_NORMAL;

  /**
   * 音频是否正在播放
   */
  public boolean voicePlaying = false;

  /**
   * {@link ChatMessageEntity} 里面的 sendTime 会变成服务器时间， {@link ChatEntity#sendTimeLocal}
   * 用来记录消息的本地发送时间，主要用在 在发消息中途退出后台后，未发送的消息时间显示为本地的错误时间，需要改成服务器时间。
   */
  public long sendTimeLocal;

  public ChatEntity() {

  }

  protected ChatEntity(Parcel in) {
    // The parent reads its own fields first, matching writeToParcel, which calls super before
    // writing the fields below.
    super(in);
    hasRead = in.readByte() != 0;
    mailImageUrl = in.readString();
    sendTime = in.readString();
    voiceContent = in.readParcelable(VoiceContentEntity.class.getClassLoader());
    qaEntity = in.readParcelable(QAEntity.class.getClassLoader());
    voiceLocalPath = in.readString();
    isMyMail = in.readByte() != 0;
    voiceLoadStatus = in.readInt();
    voicePlaying = in.readByte() != 0;
    sendTimeLocal = in.readLong();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeByte((byte) (hasRead ? 1 : 0));
    dest.writeString(mailImageUrl);
    dest.writeString(sendTime);
    dest.writeParcelable(voiceContent, flags);
    dest.writeParcelable(qaEntity, flags);
    dest.writeString(voiceLocalPath);
    dest.writeByte((byte) (isMyMail ? 1 : 0));
    dest.writeInt(voiceLoadStatus);
    dest.writeInt((byte)(voicePlaying ? 1:0));
    dest.writeLong(sendTimeLocal);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ChatEntity> CREATOR = new Parcelable.Creator<ChatEntity>() {
    @Override
    public ChatEntity createFromParcel(Parcel in) {
      return new ChatEntity(in);
    }

    @Override
    public ChatEntity[] newArray(int size) {
      return new ChatEntity[size];
    }
  };

  @Override
  public boolean equals(Object obj) {
    boolean result = false;
    // Equality uses only id and sid: two entities with id "m1" and sid 5 are equal even if their
    // content differs, and an argument with a null id is never equal, even to this same entity.
    if (obj != null && obj instanceof ChatEntity) {
      ChatEntity chatEntity = (ChatEntity) obj;
      if (chatEntity.id == null) {
        return false;
      }
      result = chatEntity.id.equals(id) && chatEntity.sid == sid;
    }
    return result;
  }


  /**
   * for bindView
   */

  public boolean isHasRead() {
    return hasRead;
  }

  public String getSendTime() {
    return sendTime;
  }

  public VoiceContentEntity getVoiceContent() {
    return voiceContent;
  }

  public void setVoiceContent(VoiceContentEntity voiceContent) {
    this.voiceContent = voiceContent;
  }

  public String getVoiceLocalPath() {
    return voiceLocalPath;
  }

  public int getVoiceLoadStatus() {
    return voiceLoadStatus;
  }

  public boolean isVoicePlaying() {
    return voicePlaying;
  }

  public boolean getVoicePlaying(){
    return voicePlaying;
  }

  /**
   * for set
   */

  public void setHasRead(boolean hasRead) {
    this.hasRead = hasRead;
  }

  public void setSendTime(String sendTime) {
    this.sendTime = sendTime;
  }

  public void setVoiceLocalPath(String voiceLocalPath) {
    this.voiceLocalPath = voiceLocalPath;
  }

  public void setIsMyMail(boolean isMyMail) {
    this.isMyMail = isMyMail;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public void setMailType(int mailType) {
    this.mailType = mailType;
  }

  public void setVoiceLoadStatus(int voiceLoadStatus) {
    this.voiceLoadStatus = voiceLoadStatus;
  }

  public void setVoicePlaying(boolean voicePlaying) {
    this.voicePlaying = voicePlaying;
  }

  /**
   * Merges a fresher copy into this instance, and a null argument leaves it untouched. Only the
   * read flag, send state, voice load status, error and content are copied, and qaEntity becomes
   * the same object as newEntity's.
   */
  public void update(ChatEntity newEntity){
    if(null == newEntity){
      return;
    }

    this.setHasRead(newEntity.hasRead);
    this.setSendState(newEntity.sendState);
    this.setVoiceLoadStatus(newEntity.voiceLoadStatus);
    this.setError(newEntity.error);
    this.setContent(newEntity.content);
    this.qaEntity = newEntity.qaEntity;
  }

  public boolean isFromMyself(){
    return AccountManager.getInstance().isMyself(uid);
  }

  /**
   * 判断对方是否已读该消息
   *
   * @return true 已读， false 未读
   */
  public boolean isObjectHasRead() {
    // The peer has read this message when its sid is positive and not past lastReadSid: sid 12
    // with lastReadSid 15 is read, sid 16 is not, and sid 0 never counts.
    return sid > 0 && sid <= lastReadSid;
  }


  /**
   * 单条证信消息是否需要从服务端同步
   *
   * @return true 需要，false 不需要
   */
  @Override
  public boolean isNeedSyncFromServer(){
    // 6: 问答消息
    if(mailType == 6 &&
            qaEntity != null && qaEntity.getAnswers() != null &&
            qaEntity.getAnswers().size() <= 1){
      // A type-6 Q&A message whose answer list has size 0 or 1 is fetched again; with two or more
      // answers, or with a null qaEntity or answer list, the parent decides.
      return true;
    }
    return super.isNeedSyncFromServer();
  }
}
