/*
 * Thread-safe map from message id to outgoing data package. It holds sent messages until an
 * acknowledgement or a timeout removes them. Adding an id that is already present replaces the
 * earlier package.
 */
package com.talreren.im.core.cache;

import com.talreren.im.core.model.MsgDataPackage;

import java.util.concurrent.ConcurrentHashMap;

public class MessageCache {

  private ConcurrentHashMap<String, MsgDataPackage> mSendMessageCacheHashMap;

  public MessageCache() {
    mSendMessageCacheHashMap = new ConcurrentHashMap<>();
  }

  public void addSendMessageCache(String id, MsgDataPackage messageDataPackage) {
    if (mSendMessageCacheHashMap == null) {
      mSendMessageCacheHashMap = new ConcurrentHashMap<>();
    }
    // ConcurrentHashMap rejects null keys and values, so a null id or package throws
    // NullPointerException here. The same holds for get and remove with a null id.
    mSendMessageCacheHashMap.put(id, messageDataPackage);
  }

  public MsgDataPackage getSendMessageCache(String id) {
    if (mSendMessageCacheHashMap != null) {
      return mSendMessageCacheHashMap.get(id);
    }
    return null;
  }

  public void removeSendMessageCache(String id) {
    if (mSendMessageCacheHashMap == null) {
      return;
    }
    mSendMessageCacheHashMap.remove(id);
  }
}
