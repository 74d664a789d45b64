/*
 * Persists P2PChatMessageLastSidDBEntity objects in one SQLite table keyed by the nullable Long
 * idDB in "_id". Each object holds a login user id, a session id and a LAST_SID value. The base
 * AbstractDao drives every operation: bindValues fills insert and update statements, readEntity
 * turns cursor rows back into objects, and updateKeyAfterInsert copies the assigned rowid into the
 * entity. Property ordinals, createTable's column order, bind indexes and cursor offsets all share
 * the same four-column order.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talreren.common.db.bean.im.P2PChatMessageLastSidDBEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "P2_PCHAT_MESSAGE_LAST_SID_DBENTITY".
 */
public class P2PChatMessageLastSidDBEntityDao extends AbstractDao<P2PChatMessageLastSidDBEntity, Long> {

    public static final String TABLENAME = "P2_PCHAT_MESSAGE_LAST_SID_DBENTITY";

    /**
     * Properties of entity P2PChatMessageLastSidDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor position and its bind index minus one. Only IdDB is
         * boxed, because "_id" is the only nullable column.
         */
        public final static Property IdDB = new Property(0, Long.class, "idDB", true, "_id");
        public final static Property LoginUserId = new Property(1, long.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property SessionId = new Property(2, long.class, "sessionId", false, "SESSION_ID");
        public final static Property LastSid = new Property(3, long.class, "lastSid", false, "LAST_SID");
    }


    public P2PChatMessageLastSidDBEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes to the base class only; this DAO keeps no reference of its own.
     */
    public P2PChatMessageLastSidDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A null idDB on insert makes SQLite pick the next AUTOINCREMENT rowid, which
        // updateKeyAfterInsert then stores in the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"P2_PCHAT_MESSAGE_LAST_SID_DBENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idDB
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: loginUserId
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 2: sessionId
                "\"LAST_SID\" INTEGER NOT NULL );"); // 3: lastSid
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_P2_PCHAT_MESSAGE_LAST_SID_DBENTITY_LOGIN_USER_ID ON \"P2_PCHAT_MESSAGE_LAST_SID_DBENTITY\" (\"LOGIN_USER_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes the LOGIN_USER_ID index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"P2_PCHAT_MESSAGE_LAST_SID_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, P2PChatMessageLastSidDBEntity entity) {
        // Clearing first means a null idDB leaves slot 1 as NULL, instead of the key left over
        // from the previous entity bound to this reused statement.
        stmt.clearBindings();

        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());
        stmt.bindLong(4, entity.getLastSid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, P2PChatMessageLastSidDBEntity entity) {
        // Binds exactly as the DatabaseStatement variant does, on the raw Android statement; keep
        // both in step.
        stmt.clearBindings();

        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());
        stmt.bindLong(4, entity.getLastSid());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public P2PChatMessageLastSidDBEntity readEntity(Cursor cursor, int offset) {
        // Reads four columns from offset. Only idDB is checked for NULL, since the other three
        // columns are NOT NULL.
        P2PChatMessageLastSidDBEntity entity = new P2PChatMessageLastSidDBEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idDB
                cursor.getLong(offset + 1), // loginUserId
                cursor.getLong(offset + 2), // sessionId
                cursor.getLong(offset + 3) // lastSid
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, P2PChatMessageLastSidDBEntity entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor path.
        entity.setIdDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.getLong(offset + 1));
        entity.setSessionId(cursor.getLong(offset + 2));
        entity.setLastSid(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(P2PChatMessageLastSidDBEntity entity, long rowId) {
        // Copies the rowid SQLite assigned on insert into idDB, so later updates and deletes can
        // find the row, and returns it as the key.
        entity.setIdDB(rowId);
        return rowId;
    }

    @Override
    public Long getKey(P2PChatMessageLastSidDBEntity entity) {
        // Returns null for a null entity, whereas hasKey below expects a non-null one.
        if (entity != null) {
            return entity.getIdDB();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(P2PChatMessageLastSidDBEntity entity) {
        // A null idDB means the entity has no row key yet.
        return entity.getIdDB() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
