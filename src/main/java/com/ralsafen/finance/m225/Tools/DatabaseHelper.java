package com.ralsafen.finance.m225.Tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralsafen.finance.m225.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the app database; a newer schema recreates its tables, whose base data is seeded again
 * at the next start.
 */
public class DatabaseHelper extends DaoMaster.OpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
