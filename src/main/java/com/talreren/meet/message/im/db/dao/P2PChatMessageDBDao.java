/*
 * Stores and reads one-to-one chat messages in the local database through a generated DAO, with
 * every row tagged by the logged-in user id and the session id. Writes first delete rows sharing
 * the message sid in that user and session, then insert, and save each sender's info through
 * UserInfoDBDao. Queries filter by the same user and session and convert rows back with
 * P2PChatMessageDBEntity helpers. Methods return early or return null when the login id is 0 or
 * input is empty, and swallow database exceptions after printing them, so callers see null rather
 * than an error.
 */
package com.talreren.meet.message.im.db.dao;

import com.talreren.base.util.CollectionUtils;
import com.talreren.common.db.CommonDatabaseManager;
import com.talreren.common.db.bean.im.P2PChatMessageDBEntity;
import com.talreren.common.db.gen.P2PChatMessageDBEntityDao;
import com.talreren.common.framework.im.ZAIM;
import com.talreren.common.framework.im.entity.chat.ChatMessageEntity;
import com.talreren.im.utils.JsonUtils;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 将数据库保存消息对象保存到具体的单独dao中
 */
public class P2PChatMessageDBDao {
    private static final String TAG = P2PChatMessageDBDao.class.getSimpleName();
    /**
     * Resolved once when the instance is created, through ZAIM's app context; every method then
     * uses this same DAO.
     */
    private P2PChatMessageDBEntityDao mDao = CommonDatabaseManager
            .getInstance(ZAIM.getAppContext())
            .getDaoSession()
            .getP2PChatMessageDBEntityDao();
    /**
     * Receives the sender info of every message saved here.
     */
    private UserInfoDBDao mUserInfoDBDao = new UserInfoDBDao();

    /**
     * 保存消息体
     *
     * @param sessionId
     * @param entity
     */
    public void saveMessage(Long sessionId, ChatMessageEntity entity) {
        long loginUserId = ZAIM.getLoginUserId();
        // sessionId is unboxed for the comparison before the try block, so a null sessionId throws
        // instead of returning.
        if (null == entity || null == entity.id || sessionId <= 0 || loginUserId == 0) {
            LogUtils.i("异常：saveMessage()：sessionId:" + sessionId + " loginUserId:" + loginUserId);
            return;
        }
        try {
            // Removes any stored row with the same sid for this user and session before inserting,
            // so a message saved again under a different primary key does not leave a second row
            // for that sid; sids of zero or below skip this step.
            clearDBMessageBySid(sessionId,entity.sid);
            P2PChatMessageDBEntity messageEntity = P2PChatMessageDBEntity.getDBEntityByChatMessageEntity(loginUserId, sessionId, entity);
            mDao.insertOrReplace(messageEntity);
            // Sender info is saved only after the message row is written; if the insert throws,
            // the catch skips it.
            mUserInfoDBDao.saveUserInfo(messageEntity.senderInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

       /**
     * 保存多条聊天信息
     *
     * @param sessionId
     * @param entityList
     */
    public void saveMessages(Long sessionId, List<ChatMessageEntity> entityList) {
        long loginUserId = ZAIM.getLoginUserId();
        if (CollectionUtils.isEmpty(entityList) || loginUserId == 0 || sessionId <= 0) {
            LogUtils.e(TAG, "异常：saveMessages()：sessionId:" + sessionId + " loginUserId:" + loginUserId);
            return;
        }
        try {
            List<Long> sidList = new ArrayList<>();
            List<P2PChatMessageDBEntity> messageEntityList = new ArrayList<>();

            // Sender info is written inside the loop, before the old rows are cleared and the
            // batch is inserted, so it is saved even if the later insert fails.
            for (ChatMessageEntity entity : entityList) {
                sidList.add(entity.sid);
                P2PChatMessageDBEntity messageDBEntity = P2PChatMessageDBEntity.getDBEntityByChatMessageEntity(loginUserId, sessionId, entity);
                messageEntityList.add(messageDBEntity);
                mUserInfoDBDao.saveUserInfo(messageDBEntity.senderInfo);
            }
            //先删除相同sid的旧记录，再批量写入
            clearDBMessageBySids(sessionId,sidList);
            // All rows go in one transaction, so the batch is written fully or not at all.
            mDao.insertOrReplaceInTx(messageEntityList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * 清理数据库匹配数据
     * @param sessionId
     * @param sidList
     */
    private void clearDBMessageBySids(Long sessionId,List<Long> sidList){
        long loginUserId = ZAIM.getLoginUserId();
        // Unlike clearDBMessageBySid, the individual sids are not checked for being positive; they
        // go straight into the IN filter.
        if (CollectionUtils.isEmpty(sidList) || loginUserId == 0 || sessionId <= 0){
            LogUtils.e(TAG,"异常：clearDBMessageBySids()：sessionId:" + sessionId + " loginUserId:" + loginUserId);
            return;
        }
        try {
            // Matching rows are loaded first and then removed with deleteInTx; nothing is deleted
            // when none match.
            List<P2PChatMessageDBEntity> messageEntityList = mDao.queryBuilder()
                    .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
                    .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
                    .where(P2PChatMessageDBEntityDao.Properties.Sid.in(sidList))
                    .list();
            if (CollectionUtils.isNotEmpty(messageEntityList)) {
                mDao.deleteInTx(messageEntityList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 清理数据库匹配数据
     * @param sessionId
     * @param sid
     */
    private void clearDBMessageBySid(Long sessionId,Long sid){
        long loginUserId = ZAIM.getLoginUserId();
        // A sid at or below zero, such as MessageConstant.SID_NULL (-1), skips the delete
        // entirely; saveMessage then just inserts.
        if (sid<=0||sessionId<=0||loginUserId==0){
            LogUtils.e(TAG,"异常：clearDBMessageBySid()：sessionId:" + sessionId + " loginUserId:" + loginUserId);
            return;
        }
        try {
            List<P2PChatMessageDBEntity> messageEntityList = mDao.queryBuilder()
                    .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
                    .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
                    .where(P2PChatMessageDBEntityDao.Properties.Sid.eq(sid))
                    .list();
            if (CollectionUtils.isNotEmpty(messageEntityList)) {
                mDao.deleteInTx(messageEntityList);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }








    /**
     * sessionId is not validated here, only sid and login. unique() expects at most one row per
     * user, session and sid, matching the delete-before-insert in the save methods; an exception
     * from it is caught and the method returns null.
     */
    public ChatMessageEntity queryMessageBySid(Long sessionId, long sid) {
        long loginUserId = ZAIM.getLoginUserId();
        if (sid <= 0 || loginUserId == 0) {
            LogUtils.e(TAG, "异常：queryMessageBySid(): sessionId:" + sessionId + " loginId:" + loginUserId + " Sid:" + sid);
            return null;
        }

        ChatMessageEntity chatMessageEntity = null;
        try {
            P2PChatMessageDBEntity messageDBEntity = mDao.queryBuilder()
                    .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
                    .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
                    .where(P2PChatMessageDBEntityDao.Properties.Sid.eq(sid))
                    .unique();

            if (null != messageDBEntity) {
                chatMessageEntity = P2PChatMessageDBEntity.getChatMessageEntityByDBEntity(messageDBEntity);
                // Logs the full stored row as JSON on every hit.
                LogUtils.i(TAG, "queryMessageBySid()\n" + JsonUtils.toJson(messageDBEntity));
                return chatMessageEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Boxes the sid array into a list for the IN filter and converts each row found. Missing sids
     * are simply absent: asking for {5, 9} when only 5 is stored returns one message. No ordering
     * is applied, so results need not follow the order of sids, and no match gives null, not an
     * empty list.
     */
    public List<ChatMessageEntity> queryMessagesBySids(Long sessionId, long[] sids) {
        long loginUserId = ZAIM.getLoginUserId();
        if (null == sids || sids.length == 0 || loginUserId == 0) {
            LogUtils.e(TAG, "异常：queryMessagesBySids()：sessionId:" + sessionId + " loginUserId:" + loginUserId);
            return null;
        }

        List<ChatMessageEntity> chatMessageEntityList;
        try {
            List<Long> sidList = new ArrayList<>();
            for (long sid : sids) {
                sidList.add(sid);
            }
            List<P2PChatMessageDBEntity> messageDBEntityList = mDao.queryBuilder()
                    .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
                    .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
                    .where(P2PChatMessageDBEntityDao.Properties.Sid.in(sidList))
                    .list();

            if (!CollectionUtils.isEmpty(messageDBEntityList)) {
                chatMessageEntityList = new ArrayList<>();
                for (P2PChatMessageDBEntity messageDBEntity : messageDBEntityList) {
                    if (null != messageDBEntity) {
                        chatMessageEntityList.add(P2PChatMessageDBEntity.getChatMessageEntityByDBEntity(messageDBEntity));
                    }
                }
                LogUtils.i(TAG, "queryMessagesBySids()\n" + JsonUtils.toJson(messageDBEntityList));
                return chatMessageEntityList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 根据sessionId 清除与其相关联的P2P消息记录
     *
     * @param sessionId
     */
    public void deleteSessionMessage(long sessionId) {
        // No login check here: if the login id is 0 the filter matches rows stored under 0, which
        // the save methods never write, so nothing is deleted.
        if (sessionId <= 0) {
            return;
        }
        try {
            List<P2PChatMessageDBEntity> messageEntityList = mDao.queryBuilder()
                    .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(ZAIM.getLoginUserId()))
                    .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
                    .list();
            if (CollectionUtils.isNotEmpty(messageEntityList)) {
                mDao.deleteInTx(messageEntityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据消息类型获取我收到的此类信件的消息体（排除状态为-1的信件）
     *
     * @param sessionId
     * @param type
     * @return
     */
    public List<ChatMessageEntity> getMyChatMessageByMailType(Long sessionId, int type) {
        // Only rows this user received are returned: receiverId must equal the login id, mailType
        // must equal type and status must not be -1. For login id 100 and type 3, a row sent by
        // 100 is excluded even in the same session. Like the other queries, no match yields null.
        long loginUserId = ZAIM.getLoginUserId();
        if (loginUserId == 0) {
            LogUtils.e(TAG, "异常：getMyChatMessageByMailType()：sessionId:" + sessionId + " loginUserId:" + loginUserId);
            return null;
        }

        List<ChatMessageEntity> chatMessageEntityList;
        try {
            List<P2PChatMessageDBEntity> messageDBEntityList = mDao.queryBuilder()
                    .where(P2PChatMessageDBEntityDao.Properties.LoginUserId.eq(loginUserId))
                    .where(P2PChatMessageDBEntityDao.Properties.SessionId.eq(sessionId))
                    .where(P2PChatMessageDBEntityDao.Properties.ReceiverId.eq(loginUserId))
                    .where(P2PChatMessageDBEntityDao.Properties.MailType.eq(type))
                    .where(P2PChatMessageDBEntityDao.Properties.Status.notEq(-1))
                    .list();

            if (!CollectionUtils.isEmpty(messageDBEntityList)) {
                chatMessageEntityList = new ArrayList<>();
                for (P2PChatMessageDBEntity messageDBEntity : messageDBEntityList) {
                    if (null != messageDBEntity) {
                        chatMessageEntityList.add(P2PChatMessageDBEntity.getChatMessageEntityByDBEntity(messageDBEntity));
                    }
                }
                LogUtils.i(TAG, "getMyChatMessageByMailType()\n" + JsonUtils.toJson(messageDBEntityList));
                return chatMessageEntityList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
