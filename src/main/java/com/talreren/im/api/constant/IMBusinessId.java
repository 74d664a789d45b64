package com.talreren.im.api.constant;

/**
 * @desc 聊天业务ID
 */

public interface IMBusinessId {
  //珍媒
  int BUSINESS_ID_TALREREN_MAIL = 0;
  //咨询
  int BUSINESS_ID_TALREREN_CONSULTATION = 1;
  //珍恋
  int BUSINESS_ID_TALREREN_YOUTH = 2;
  //去约会
  int BUSINESS_ID_TALREREN_QUYUEHUI = 5;
}
