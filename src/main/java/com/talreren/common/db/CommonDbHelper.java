/*
 * greenDAO open helper whose upgrade path throws away existing data. On a version change it runs
 * the base upgrade, drops the listed tables and then recreates the schema through onCreate.
 */
package com.talreren.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talreren.common.db.gen.DaoMaster;

/**
 * 功能：公共字段数据库类
 */

public class CommonDbHelper extends DaoMaster.OpenHelper {

    public CommonDbHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        update(db);
        // Must come after update(db); otherwise the dropped tables would stay missing until the
        // next schema change.
        onCreate(db);
    }

    /**
     * "if exists" lets the drops succeed on databases where some of these tables were never
     * created.
     */
    public void update(SQLiteDatabase db) {
        //更新的含义是删表重建
        db.execSQL("drop table if exists SIMPLE_DB_BEAN");
        db.execSQL("drop table if exists STATISTICS_DB_BEAN");
        db.execSQL("drop table if exists PUSH_RECORD_DB_BEAN");
        db.execSQL("drop table if exists P2_PCHAT_MESSAGE_DBENTITY");
        db.execSQL("drop table if exists P2_PCHAT_MESSAGE_LAST_READ_SID_DBENTITY");
        db.execSQL("drop table if exists P2_PCHAT_MESSAGE_LAST_SID_DBENTITY");
    }
}
