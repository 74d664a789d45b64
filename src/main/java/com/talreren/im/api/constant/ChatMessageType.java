package com.talreren.im.api.constant;

/**
 * 聊天消息事件类型
 *
 */
public interface ChatMessageType {
  //文字
  int TYPE_TEXT = 1;
  //混合文字
  int TYPE_RICH_TEXT = 2;
  //图片
  int TYPE_PICTURE = 3;
  //语音
  int TYPE_VOICE = 4;
}
