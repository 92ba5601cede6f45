/*
 * Opens the greenDAO database and, on any schema version change, discards every table and rebuilds
 * them from the current schema.
 */
package com.selnetor.scrm.update;

import android.content.Context;

import com.selnetor.scrm.engine.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * <p>数据库升级</p>
 *
 */
public class SelnetorDbOpenHelper extends DaoMaster.OpenHelper {

    public SelnetorDbOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Old and new version numbers are ignored, so every upgrade loses all stored rows.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        dropAndRecreate(db);
    }

    private void dropAndRecreate(Database db) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
