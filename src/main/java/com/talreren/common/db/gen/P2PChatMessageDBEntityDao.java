/*
 * Maps P2PChatMessageDBEntity objects to rows of one SQLite table through greenDAO's AbstractDao.
 * Rows are keyed by the nullable Long idDB in the "_id" column. The Properties ordinals set one
 * column order, and createTable, both bindValues variants, both readEntity variants and the join
 * offsets all follow it. Plain loads and saves go through the base class, which calls bindValues
 * on write and readEntity on read. The deep methods instead build a LEFT JOIN onto
 * USER_INFO_DBENTITY via UID and fill the entity's sender info from the joined columns, which
 * needs the DaoSession given to the two-argument constructor.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talreren.common.db.bean.im.P2PChatMessageDBEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "P2_PCHAT_MESSAGE_DBENTITY".
 */
public class P2PChatMessageDBEntityDao extends AbstractDao<P2PChatMessageDBEntity, Long> {

    /**
     * Used unquoted in the FROM clause of getSelectDeep. createTable and dropTable spell the same
     * name out in quotes, so a rename must touch all three places.
     */
    public static final String TABLENAME = "P2_PCHAT_MESSAGE_DBENTITY";

    /**
     * Properties of entity P2PChatMessageDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the table and in cursor rows, and its bind
         * index minus one. Boxed Long here and on Uid marks the only nullable numeric columns; the
         * primitive types match the NOT NULL columns.
         */
        public final static Property IdDB = new Property(0, Long.class, "idDB", true, "_id");
        public final static Property LoginUserId = new Property(1, long.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property SessionId = new Property(2, long.class, "sessionId", false, "SESSION_ID");
        public final static Property Id = new Property(3, String.class, "id", false, "ID");
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property SendState = new Property(5, int.class, "sendState", false, "SEND_STATE");
        public final static Property MailId = new Property(6, long.class, "mailId", false, "MAIL_ID");
        public final static Property SendType = new Property(7, int.class, "sendType", false, "SEND_TYPE");
        public final static Property Unread = new Property(8, int.class, "unread", false, "UNREAD");
        public final static Property Visible = new Property(9, int.class, "visible", false, "VISIBLE");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Sid = new Property(11, long.class, "sid", false, "SID");
        /**
         * Uid is the join key to the "_id" of USER_INFO_DBENTITY in getSelectDeep, so a null uid
         * leaves every joined user column NULL.
         */
        public final static Property Uid = new Property(12, Long.class, "uid", false, "UID");
        public final static Property ReceiverId = new Property(13, long.class, "receiverId", false, "RECEIVER_ID");
        public final static Property MailType = new Property(14, int.class, "mailType", false, "MAIL_TYPE");
        public final static Property Content = new Property(15, String.class, "content", false, "CONTENT");
        public final static Property Extra = new Property(16, String.class, "extra", false, "EXTRA");
        public final static Property Error = new Property(17, String.class, "error", false, "ERROR");
    }

    /**
     * Null when the one-argument constructor is used. attachEntity passes it to each entity, and
     * the deep queries reach the user info DAO through it.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by getSelectDeep and reused by every later deep query.
     */
    private String selectDeep;

    public P2PChatMessageDBEntityDao(DaoConfig config) {
        super(config);
    }

    public P2PChatMessageDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must stay in step with Properties. Inserting a null idDB lets SQLite
        // assign the next AUTOINCREMENT rowid, which updateKeyAfterInsert then copies back into
        // the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"P2_PCHAT_MESSAGE_DBENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idDB
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: loginUserId
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 2: sessionId
                "\"ID\" TEXT," + // 3: id
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 4: timestamp
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 5: sendState
                "\"MAIL_ID\" INTEGER NOT NULL ," + // 6: mailId
                "\"SEND_TYPE\" INTEGER NOT NULL ," + // 7: sendType
                "\"UNREAD\" INTEGER NOT NULL ," + // 8: unread
                "\"VISIBLE\" INTEGER NOT NULL ," + // 9: visible
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"SID\" INTEGER NOT NULL ," + // 11: sid
                "\"UID\" INTEGER," + // 12: uid
                "\"RECEIVER_ID\" INTEGER NOT NULL ," + // 13: receiverId
                "\"MAIL_TYPE\" INTEGER NOT NULL ," + // 14: mailType
                "\"CONTENT\" TEXT," + // 15: content
                "\"EXTRA\" TEXT," + // 16: extra
                "\"ERROR\" TEXT);"); // 17: error
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_P2_PCHAT_MESSAGE_DBENTITY_LOGIN_USER_ID ON \"P2_PCHAT_MESSAGE_DBENTITY\" (\"LOGIN_USER_ID\" ASC);");
        // Uses the same constraint prefix as the table, so a second createTable call with
        // ifNotExists true creates nothing and does not fail.
        db.execSQL("CREATE INDEX " + constraint + "IDX_P2_PCHAT_MESSAGE_DBENTITY_SESSION_ID ON \"P2_PCHAT_MESSAGE_DBENTITY\" (\"SESSION_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the two indexes along with the table, so no separate index drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"P2_PCHAT_MESSAGE_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, P2PChatMessageDBEntity entity) {
        // The statement is reused across entities, and a null field is skipped rather than bound.
        // Without this clear, a skipped slot would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        Long idDB = entity.getIdDB();
        if (idDB != null) {
            // Bind indexes are one-based, so each is the property ordinal plus one; for example
            // Uid, ordinal 12, binds at index 13.
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getSendState());
        stmt.bindLong(7, entity.getMailId());
        stmt.bindLong(8, entity.getSendType());
        stmt.bindLong(9, entity.getUnread());
        stmt.bindLong(10, entity.getVisible());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getSid());

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(13, uid);
        }
        stmt.bindLong(14, entity.getReceiverId());
        stmt.bindLong(15, entity.getMailType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(16, content);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extra);
        }

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(18, error);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, P2PChatMessageDBEntity entity) {
        // Binds exactly as the DatabaseStatement variant does, but on the raw Android statement;
        // the two must be changed together.
        stmt.clearBindings();

        Long idDB = entity.getIdDB();
        if (idDB != null) {
            stmt.bindLong(1, idDB);
        }
        stmt.bindLong(2, entity.getLoginUserId());
        stmt.bindLong(3, entity.getSessionId());

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(4, id);
        }
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getSendState());
        stmt.bindLong(7, entity.getMailId());
        stmt.bindLong(8, entity.getSendType());
        stmt.bindLong(9, entity.getUnread());
        stmt.bindLong(10, entity.getVisible());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getSid());

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(13, uid);
        }
        stmt.bindLong(14, entity.getReceiverId());
        stmt.bindLong(15, entity.getMailType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(16, content);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(17, extra);
        }

        String error = entity.getError();
        if (error != null) {
            stmt.bindString(18, error);
        }
    }

    @Override
    protected final void attachEntity(P2PChatMessageDBEntity entity) {
        // After the base class has recorded the entity, hands it this DAO's session, which is null
        // if the DAO was built with the one-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice of the row. It is read relative to
        // offset, so the same code works inside wider joined rows.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public P2PChatMessageDBEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the eighteen columns that start at offset. Nullable columns are
        // tested with isNull first, so they come back as null rather than as 0.
        P2PChatMessageDBEntity entity = new P2PChatMessageDBEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idDB
                cursor.getLong(offset + 1), // loginUserId
                cursor.getLong(offset + 2), // sessionId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // id
                cursor.getLong(offset + 4), // timestamp
                cursor.getInt(offset + 5), // sendState
                cursor.getLong(offset + 6), // mailId
                cursor.getInt(offset + 7), // sendType
                cursor.getInt(offset + 8), // unread
                cursor.getInt(offset + 9), // visible
                cursor.getInt(offset + 10), // status
                cursor.getLong(offset + 11), // sid
                cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // uid
                cursor.getLong(offset + 13), // receiverId
                cursor.getInt(offset + 14), // mailType
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // content
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // extra
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // error
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, P2PChatMessageDBEntity entity, int offset) {
        // Overwrites every field of an existing entity in place, in the same column order as the
        // constructor path, so the caller keeps the same object.
        entity.setIdDB(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.getLong(offset + 1));
        entity.setSessionId(cursor.getLong(offset + 2));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
        entity.setSendState(cursor.getInt(offset + 5));
        entity.setMailId(cursor.getLong(offset + 6));
        entity.setSendType(cursor.getInt(offset + 7));
        entity.setUnread(cursor.getInt(offset + 8));
        entity.setVisible(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setSid(cursor.getLong(offset + 11));
        entity.setUid(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setReceiverId(cursor.getLong(offset + 13));
        entity.setMailType(cursor.getInt(offset + 14));
        entity.setContent(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtra(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setError(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(P2PChatMessageDBEntity entity, long rowId) {
        // rowId is the value SQLite assigned on insert. Writing it into idDB lets later updates
        // and deletes find the row, and it is also returned as the key.
        entity.setIdDB(rowId);
        return rowId;
    }

    @Override
    public Long getKey(P2PChatMessageDBEntity entity) {
        // Null-safe here, whereas hasKey below expects a non-null entity.
        if (entity != null) {
            return entity.getIdDB();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(P2PChatMessageDBEntity entity) {
        // A null idDB means the entity carries no row key yet; updateKeyAfterInsert fills it in.
        return entity.getIdDB() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    protected String getSelectDeep() {
        // Built on the first call only, then served from selectDeep.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Message columns come first under alias T, and user columns follow under T0.
            // loadCurrentDeep depends on this order to find the user columns right after the
            // message columns.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getUserInfoDBEntityDao().getAllColumns());
            builder.append(" FROM ").append(TABLENAME).append(" T");
            // A LEFT JOIN keeps messages that have no matching user row; their T0 columns come
            // back NULL.
            builder.append(" LEFT JOIN ").append("USER_INFO_DBENTITY").append(" T0");
            builder.append(" ON T.\"UID\"=T0.\"_id\"");
            // The trailing space lets callers append a clause such as "WHERE ..." directly, as
            // loadDeep and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected P2PChatMessageDBEntity loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the message from column 0, and passes lock through to the identity scope handling
        // in loadCurrent.
        P2PChatMessageDBEntity entity = loadCurrent(cursor, 0, lock);
        // With eighteen message columns the offset is 18, so the joined user row is read from
        // column 18 onward.
        int offset = getAllColumns().length;
        entity.setSenderInfo(loadCurrentOther(
                daoSession.getUserInfoDBEntityDao(), cursor, offset));
        return entity;
    }

    public P2PChatMessageDBEntity loadDeep(Long key) {
        // The WHERE clause below binds exactly one key value, so the table must have a single
        // primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=?, so the one key string bound below selects the message row.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single load has not locked the identity scope itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the null return and the exception.
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new P2PChatMessageDBEntity objects.
     */
    public List<P2PChatMessageDBEntity> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor skips both the lock and the loop, and yields an empty list.
        int count = cursor.getCount();
        List<P2PChatMessageDBEntity> list = new ArrayList<P2PChatMessageDBEntity>(count);

        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves room for count
            // entries. That is why each loadCurrentDeep call below passes lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally, so a failing row read does not leave the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Takes ownership of the cursor and closes it after reading, even if reading throws.
     */
    protected List<P2PChatMessageDBEntity> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<P2PChatMessageDBEntity> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep SELECT, so it must start with its own keyword
        // and name columns by the T or T0 alias. For example, "WHERE T.\"SESSION_ID\"=?" is passed
        // with one argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
