/*
 * Maps StatisticsDbBean objects to rows of the STATISTICS_DB_BEAN table for greenDAO. createTable
 * and dropTable manage the schema, the two bindValues overloads write an entity into a statement,
 * and readKey and readEntity rebuild entities from a cursor. Column order must agree in three
 * places: the Properties ordinals, the CREATE TABLE column list, and the bind indexes (ordinal
 * plus one) and cursor offsets (offset plus ordinal). After an insert, updateKeyAfterInsert writes
 * the generated row id back, so an entity saved with a null id returns with its key set.
 */
package com.talreren.common.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talreren.common.db.bean.StatisticsDbBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STATISTICS_DB_BEAN".
 */
public class StatisticsDbBeanDao extends AbstractDao<StatisticsDbBean, Long> {

    public static final String TABLENAME = "STATISTICS_DB_BEAN";

    /**
     * Properties of entity StatisticsDbBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name, and
         * the ordinal is the cursor offset readEntity uses. The key is a boxed Long so that null
         * can mean not yet inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoginUserId = new Property(1, long.class, "loginUserId", false, "LOGIN_USER_ID");
        public final static Property EntityType = new Property(2, String.class, "entityType", false, "ENTITY_TYPE");
        public final static Property Json = new Property(3, String.class, "json", false, "JSON");
    }


    public StatisticsDbBeanDao(DaoConfig config) {
        super(config);
    }

    public StatisticsDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both index statements, so with ifNotExists true the whole method
        // can run again on an existing schema. With false, a second run fails on the table that
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTICS_DB_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN_USER_ID\" INTEGER NOT NULL ," + // 1: loginUserId
                "\"ENTITY_TYPE\" TEXT," + // 2: entityType
                "\"JSON\" TEXT);"); // 3: json
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_STATISTICS_DB_BEAN_LOGIN_USER_ID ON \"STATISTICS_DB_BEAN\"" +
                " (\"LOGIN_USER_ID\" ASC);");
        // 创建索引
        db.execSQL("CREATE INDEX " + constraint + "IDX_STATISTICS_DB_BEAN_ENTITY_TYPE ON \"STATISTICS_DB_BEAN\"" +
                " (\"ENTITY_TYPE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's two indexes together with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATISTICS_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StatisticsDbBean entity) {
        // The statement is reused across rows. Null fields below are skipped rather than bound, so
        // clearing first is what makes them NULL instead of keeping the previous row's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite's AUTOINCREMENT then assigns a new _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoginUserId());

        String entityType = entity.getEntityType();
        if (entityType != null) {
            stmt.bindString(3, entityType);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(4, json);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for Android's SQLiteStatement, so
     * any column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StatisticsDbBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLoginUserId());

        String entityType = entity.getEntityType();
        if (entityType != null) {
            stmt.bindString(3, entityType);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(4, json);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StatisticsDbBean readEntity(Cursor cursor, int offset) {
        StatisticsDbBean entity = new StatisticsDbBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // loginUserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // entityType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // json
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StatisticsDbBean entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoginUserId(cursor.getLong(offset + 1));
        entity.setEntityType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(StatisticsDbBean entity, long rowId) {
        // Example: an entity inserted with id null that SQLite stores as row 42 gets id 42, so a
        // later update or delete finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StatisticsDbBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StatisticsDbBean entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
