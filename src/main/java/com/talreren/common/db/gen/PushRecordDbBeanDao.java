/*
 * Maps PushRecordDbBean to table PUSH_RECORD_DB_BEAN through greenDAO's AbstractDao: createTable
 * and dropTable manage the schema, bindValues turns an entity into statement parameters 1 to 4,
 * and readKey and readEntity turn a cursor row back, all in the column order declared in
 * Properties. When id is null on insert nothing is bound for it, SQLite's AUTOINCREMENT picks the
 * row id and updateKeyAfterInsert copies that into the entity.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talreren.common.db.bean.PushRecordDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUSH_RECORD_DB_BEAN".
 */
public class PushRecordDbBeanDao extends AbstractDao<PushRecordDbBean, Long> {

    public static final String TABLENAME = "PUSH_RECORD_DB_BEAN";

    /**
     * Properties of entity PushRecordDbBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset readEntity uses and one less than the bind index in
         * bindValues; the last argument is the SQL column name, which must match createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property CreatedAt = new Property(2, long.class, "createdAt", false, "CREATED_AT");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
    }


    public PushRecordDbBeanDao(DaoConfig config) {
        super(config);
    }

    public PushRecordDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists both the table and its index statements skip objects that already
        // exist, so running createTable on an existing schema does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_RECORD_DB_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 2: createdAt
                "\"TIME\" TEXT);"); // 3: time
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_PUSH_RECORD_DB_BEAN_TIME ON \"PUSH_RECORD_DB_BEAN\"" +
                " (\"TIME\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_RECORD_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushRecordDbBean entity) {
        // Clearing matters because greenDAO reuses its statements: a null id, content or time is
        // skipped rather than bound, so without clearing it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // createdAt is a primitive long behind a NOT NULL column, so it is always bound; an unset
        // value is stored as 0.
        stmt.bindLong(3, entity.getCreatedAt());

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload; a change to one must be made to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushRecordDbBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getCreatedAt());

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushRecordDbBean readEntity(Cursor cursor, int offset) {
        // Columns sit at offset+0 to offset+3 in Properties order; nullable ones pass through
        // isNull so SQL NULL stays null, while CREATED_AT is read directly since it is NOT NULL.
        PushRecordDbBean entity = new PushRecordDbBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2), // createdAt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushRecordDbBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreatedAt(cursor.getLong(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(PushRecordDbBean entity, long rowId) {
        // Storing rowId gives the object its key, so later update and delete calls can find the
        // row through getKey.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushRecordDbBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PushRecordDbBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
