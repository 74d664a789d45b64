/*
 * Maps SessionDBEntity to table SESSION_DBENTITY through greenDAO's AbstractDao: createTable
 * builds the table plus indexes on LOGIN_USER_ID and SESSION_ID, bindValues writes an entity into
 * statement parameters 1 to 8, and readKey and readEntity rebuild one from a cursor row, all in
 * the order fixed by Properties. A null idDB is left unbound on insert so SQLite's AUTOINCREMENT
 * assigns the key, which updateKeyAfterInsert then stores back in the entity.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talreren.common.db.bean.im.SessionDBEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SESSION_DBENTITY".
 */
public class SessionDBEntityDao extends AbstractDao<SessionDBEntity, Long> {

    public static final String TABLENAME = "SESSION_DBENTITY";

    /**
     * Properties of entity SessionDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give the cursor offset used by readEntity and, plus one, the bind index in
         * bindValues; only idDB is the primary key and maps to _id, and each column name must
         * match the one in createTable.
         */
        public final static Property IdDB = new Property(0, Long.class, "idDB", true, "_id");
        public final static Property LoginUserId = new Property(1, long.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property SessionId = new Property(2, long.class, "sessionId", false, "SESSION_ID");
        /**
         * uid is a Long and the only nullable numeric column, so a session can be stored with no
         * other-user id.
         */
        public final static Property Uid = new Property(3, Long.class, "uid", false, "UID");
        public final static Property LastSid = new Property(4, long.class, "lastSid", false, "LAST_SID");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property Timestamp = new Property(6, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UnreadCount = new Property(7, int.class, "unreadCount", false, "UNREAD_COUNT");
    }


    public SessionDBEntityDao(DaoConfig config) {
        super(config);
    }

    public SessionDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the table and both index statements skip what already exists, so
        // createTable can run on an existing schema without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION_DBENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idDB
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: loginUserId
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 2: sessionId
                "\"UID\" INTEGER," + // 3: uid
                "\"LAST_SID\" INTEGER NOT NULL ," + // 4: lastSid
                "\"CONTENT\" TEXT," + // 5: content
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 6: timestamp
                "\"UNREAD_COUNT\" INTEGER NOT NULL );"); // 7: unreadCount
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_SESSION_DBENTITY_LOGIN_USER_ID ON \"SESSION_DBENTITY\"" +
                " (\"LOGIN_USER_ID\" ASC);");
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_SESSION_DBENTITY_SESSION_ID ON \"SESSION_DBENTITY\"" +
                " (\"SESSION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionDBEntity entity) {
        // Clearing is needed because the statement is reused: idDB, uid and content are skipped
        // when null, and without clearing they would keep the previous entity's values instead of
        // NULL.
        stmt.clearBindings();

        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        // loginUserId, sessionId, lastSid, timestamp and unreadCount are primitives behind NOT
        // NULL columns and are always bound; unset ones are stored as 0.
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(4, uid);
        }
        stmt.bindLong(5, entity.getLastSid());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getTimestamp());
        // The int unread count is widened to a long for binding and read back with getInt in
        // readEntity.
        stmt.bindLong(8, entity.getUnreadCount());
    }

    /**
     * Same bindings as the DatabaseStatement overload; both must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionDBEntity entity) {
        stmt.clearBindings();

        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(4, uid);
        }
        stmt.bindLong(5, entity.getLastSid());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getTimestamp());
        stmt.bindLong(8, entity.getUnreadCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SessionDBEntity readEntity(Cursor cursor, int offset) {
        // Reads offset+0 to offset+7 in Properties order; only idDB, uid and content are checked
        // with isNull, since the other columns are NOT NULL.
        SessionDBEntity entity = new SessionDBEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idDB
            cursor.getLong(offset + 1), // loginUserId
            cursor.getLong(offset + 2), // sessionId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // uid
            cursor.getLong(offset + 4), // lastSid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.getLong(offset + 6), // timestamp
            cursor.getInt(offset + 7) // unreadCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SessionDBEntity entity, int offset) {
        entity.setIdDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.getLong(offset + 1));
        entity.setSessionId(cursor.getLong(offset + 2));
        entity.setUid(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLastSid(cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTimestamp(cursor.getLong(offset + 6));
        entity.setUnreadCount(cursor.getInt(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(SessionDBEntity entity, long rowId) {
        // Writing rowId into idDB gives the object its key, so later update and delete calls find
        // the row through getKey.
        entity.setIdDB(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SessionDBEntity entity) {
        if (entity != null) {
            return entity.getIdDB();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SessionDBEntity entity) {
        // greenDAO's save inserts an entity for which this is false and updates one for which it
        // is true.
        return entity.getIdDB() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
