/*
 * Defines the schema for eight greenDAO entities. Static helpers create or drop every table, the
 * constructor registers each DAO class under SCHEMA_VERSION, and newSession hands the resulting
 * config map to a DaoSession. The open helpers tie table creation to the Android SQLite lifecycle,
 * and DevOpenHelper handles a version increase by dropping and recreating every table, which
 * discards all stored rows. DaoSession looks up each of its DAO classes in the registered map, so
 * a DAO it builds but which is not registered here fails when the session is created.
 */
package com.talreren.common.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 以下类谨慎修改，每次在对数据库表有修改后，需要在此类中增加DAO类，在{@link #createAllTables(Database, boolean)}
 * 或{@link #dropAllTables(Database, boolean)}中生成或者删除相应的表，并修改SCHEMA_VERSION
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * 每次修改table的表结构时需要修改
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * ifNotExists true skips tables that already exist; onCreate passes false because the database
     * is new.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PushRecordDbBeanDao.createTable(db, ifNotExists);
        SimpleDbBeanDao.createTable(db, ifNotExists);
        StatisticsDbBeanDao.createTable(db, ifNotExists);
        P2PChatMessageDBEntityDao.createTable(db, ifNotExists);
        P2PChatMessageLastReadSidDBEntityDao.createTable(db, ifNotExists);
        P2PChatMessageLastSidDBEntityDao.createTable(db, ifNotExists);
        SessionDBEntityDao.createTable(db, ifNotExists);
        UserInfoDBEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        PushRecordDbBeanDao.dropTable(db, ifExists);
        SimpleDbBeanDao.dropTable(db, ifExists);
        StatisticsDbBeanDao.dropTable(db, ifExists);
        P2PChatMessageDBEntityDao.dropTable(db, ifExists);
        P2PChatMessageLastReadSidDBEntityDao.dropTable(db, ifExists);
        P2PChatMessageLastSidDBEntityDao.dropTable(db, ifExists);
        SessionDBEntityDao.dropTable(db, ifExists);
        UserInfoDBEntityDao.dropTable(db, ifExists);
    }

    /**
     * Opens a writable database through DevOpenHelper, so a stored version below SCHEMA_VERSION
     * wipes all tables when it opens. The session uses the Session identity scope.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps a raw platform SQLiteDatabase in greenDAO's Database interface and delegates to the
     * other constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registerDaoClass adds a DaoConfig to daoConfigMap, and every session created here
     * clones its configs from that map.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PushRecordDbBeanDao.class);
        registerDaoClass(SimpleDbBeanDao.class);
        registerDaoClass(StatisticsDbBeanDao.class);
        registerDaoClass(P2PChatMessageDBEntityDao.class);
        registerDaoClass(P2PChatMessageLastReadSidDBEntityDao.class);
        registerDaoClass(P2PChatMessageLastSidDBEntityDao.class);
        registerDaoClass(SessionDBEntityDao.class);
        registerDaoClass(UserInfoDBEntityDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * IdentityScopeType.None gives DAOs with no entity cache; the no-argument overload uses
     * Session.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Example: a database stored at version 1, opened with SCHEMA_VERSION 2, drops all eight
         * tables and recreates them empty.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
