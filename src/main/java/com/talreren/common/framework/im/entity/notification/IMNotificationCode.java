/*
 * Holds integer IM notification codes as shared interface constants; the values mix 11, a
 * 100-series range, 299 and 1000, so they are not contiguous.
 */
package com.talreren.common.framework.im.entity.notification;

public interface IMNotificationCode{

    //更新Messageitem
    int MESSAGE_UPDATE_NOTICE = 101;

    // 照片审核未通过通知
    int PHOTO_AUDIT_NO_PASS = 102;

    // 拒绝加入消息
    int CODE_TYPE_EXTEND_RESTART_REMOVE_CHANGE = 103;

    // 104:周登处理权限变化
    int CODE_104 = 104;

    // 105:协议解析失败
    int CODE_105 = 105;

    //106: 列表头像展示需要更新（被动收到，主动会话没有）
    int CODE_106 = 106;

    // 11：接收对方已读拉去详情列表
    int CODE_CHAT_HAVE_READ = 11;

    //system指令
    int SYSTEM_CODE = 1000;

    //299 code码 0x12B（上传日志）
    int CODE_UPLOAD_LOG_FILE = 299;

}
