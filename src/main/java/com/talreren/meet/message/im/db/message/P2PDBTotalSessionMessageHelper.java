/*
 * Writes incoming P2P messages for whichever session is given on each call, then records the saved
 * message's sid as that session's last sid.
 */
package com.talreren.meet.message.im.db.message;

import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.meet.message.im.db.dao.P2PChatMessageDBDao;
import com.talreren.meet.message.im.db.dao.P2PChatMessageLastSidDBDao;

/**
 * 功能：保存P2P服务
 */

public class P2PDBTotalSessionMessageHelper {
    private P2PChatMessageDBDao mP2PChatMessageDBDao;
    private P2PChatMessageLastSidDBDao mP2PChatMessageLastSidDBDao;

    public P2PDBTotalSessionMessageHelper() {
        mP2PChatMessageDBDao = new P2PChatMessageDBDao();
        mP2PChatMessageLastSidDBDao = new P2PChatMessageLastSidDBDao();
    }

    public void saveP2PMessage(Long sid, ChatMessageEntity messageEntity) {
        // A null message is ignored, so neither the message nor the last sid is written.
        if (messageEntity == null) {
            return;
        }
        mP2PChatMessageDBDao.saveMessage(sid, messageEntity);
        saveLastSid(sid, messageEntity.sid);
    }

    /**
     * The first argument is the session id and the second is the message sid stored for it.
     */
    public void saveLastSid(long sId, long sid) {
        mP2PChatMessageLastSidDBDao.saveLastSid(sId, sid);
    }
}
