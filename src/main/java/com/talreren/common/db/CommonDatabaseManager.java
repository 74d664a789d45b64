/*
 * Lazily builds one greenDAO session over the common database and hands the same session to every
 * caller. The first getInstance call opens the database through CommonDbHelper, which creates or
 * upgrades the schema at that point.
 */
package com.talreren.common.db;

import android.content.Context;

import com.talreren.common.db.gen.DaoMaster;
import com.talreren.common.db.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

/**
 * 功能：通用数据库管理器
 */

public class CommonDatabaseManager {

    private static final String DB_NAME = "talreren_common_db";
    @SuppressWarnings("unused")
    private static final String SECRET_KEY = "YOUR_DB_SECRET_KEY";
    private DaoSession daoSession;
    private static CommonDatabaseManager sInstance;

    /**
     * Synchronized so that concurrent first calls build only one instance. The context passed on
     * any later call is ignored.
     */
    public static synchronized CommonDatabaseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommonDatabaseManager(context);
        }
        return sInstance;
    }

    private CommonDatabaseManager(Context context) {
        CommonDbHelper dbHelper = new CommonDbHelper(context, DB_NAME);
        // Opening the writable database is the step that runs the helper's create or upgrade
        // logic.
        Database database = dbHelper.getWritableDb();
        DaoMaster master = new DaoMaster(database);
        daoSession = master.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
