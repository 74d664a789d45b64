/*
 * Maps UserInfoDBEntity objects (uid, avatar, nickname) to rows of USER_INFO_DBENTITY for
 * greenDAO, with schema methods, paired bindValues overloads for writing and cursor readers for
 * loading. The uid property is the key and is stored in _id, declared INTEGER PRIMARY KEY without
 * AUTOINCREMENT. A uid supplied by the caller is therefore stored as the row id, while a null uid
 * lets SQLite pick one. Bind indexes are property ordinal plus one, and cursor offsets are offset
 * plus ordinal.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talreren.common.db.bean.im.UserInfoDBEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_INFO_DBENTITY".
 */
public class UserInfoDBEntityDao extends AbstractDao<UserInfoDBEntity, Long> {

    public static final String TABLENAME = "USER_INFO_DBENTITY";

    /**
     * Properties of entity UserInfoDBEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Since its column is _id, both readEntity's offset 0 and bind index 1 refer to uid.
         */
        public final static Property Uid = new Property(0, Long.class, "uid", true, "_id");
        public final static Property Avatar = new Property(1, String.class, "avatar", false, "AVATAR");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
    }


    public UserInfoDBEntityDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDBEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No extra index is created, because _id as INTEGER PRIMARY KEY is SQLite's rowid and is
        // already indexed.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO_DBENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: uid
                "\"AVATAR\" TEXT," + // 1: avatar
                "\"NICKNAME\" TEXT);"); // 2: nickname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO_DBENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfoDBEntity entity) {
        // Cleared first because a null avatar or nickname is skipped rather than bound. Without
        // this, a reused statement would carry the previous entity's values.
        stmt.clearBindings();

        Long uid = entity.getUid();
        // With uid null, parameter 1 stays NULL and SQLite assigns the next rowid. Without
        // AUTOINCREMENT, that can reuse the id of a deleted last row.
        if (uid != null) {
            stmt.bindLong(1, uid);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
    }

    /**
     * Must stay identical to the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfoDBEntity entity) {
        stmt.clearBindings();

        Long uid = entity.getUid();
        if (uid != null) {
            stmt.bindLong(1, uid);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserInfoDBEntity readEntity(Cursor cursor, int offset) {
        // Every column here is nullable, so each read is guarded by isNull.
        UserInfoDBEntity entity = new UserInfoDBEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // avatar
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // nickname
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfoDBEntity entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvatar(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfoDBEntity entity, long rowId) {
        // Example: an entity inserted with uid null that lands as row 7 gets uid 7. When uid was
        // supplied, rowId equals it.
        entity.setUid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfoDBEntity entity) {
        if (entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserInfoDBEntity entity) {
        // Requires a non-null entity, unlike getKey.
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
