package com.talreren.im.api.constant;

/**
 * @desc 长连接状态
 *
 */

public interface ServerConnectState {
  /**
   * 长连接创建成功
   */
  short TYPE_CONNECT_SUCCESS = 0;
  /**
   * 长连接创建失败
   */
  short TYPE_CONNECT_FAIL = 1;
  /**
   * 长连接重连中
   */
  short TYPE_RECONNECTING = 2;
}
