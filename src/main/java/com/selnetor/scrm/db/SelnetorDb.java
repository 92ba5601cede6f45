package com.selnetor.scrm.db;

import android.text.TextUtils;

import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.engine.DaoMaster;
import com.selnetor.scrm.engine.DaoSession;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.update.SelnetorDbOpenHelper;

/**
 * 数据库操作类，使用懒加载策略初始化
 */
public class SelnetorDb {

    /**
     * volatile is what lets the double-checked lock in getSession publish a fully built session to
     * other threads.
     */
    private static volatile DaoSession session;
    /**
     * Empty means the name is not resolved yet. Once set, only switchUser changes it.
     */
    private static String dbName = "";   // db name should change with user

    private SelnetorDb() {
        throw new Error("Do not need instantiate!");
    }

    /**
     * 初始化操作 DB 的单例实例
     *
     * @return session
     */
    public static DaoSession getSession() {
        if (session == null) {
            synchronized (SelnetorDb.class) {
                if (session == null) {
                    DaoMaster.OpenHelper helper = new SelnetorDbOpenHelper(Utils.getContext().getApplicationContext(), resolveDbName());
                    DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
                    session = daoMaster.newSession();
                }
            }
        }
        return session;
    }

    public static void switchUser(Long userId) {
        // Each user gets its own file: user 42 uses "selnetor42.db". The name must be set before
        // session is cleared, because getSession reads it.
        dbName = "selnetor" + userId + ".db";
        DaoSession oldSession = session;
        session = null; // 置空，以便按新的库名重新创建
        if (oldSession != null) {
            oldSession.getDatabase().close();
        }
        // Table classes keep their DAO in static fields, so they only move to the new session when
        // their next instance is made.
        getSession(); // 生成新的数据库链接
    }

    private static String resolveDbName() {
        if (!TextUtils.isEmpty(dbName)) {
            return dbName;
        }
        User user = GlobalVariables.getInstance().getUser();
        if (user != null) {
            dbName = "selnetor" + user.getMemberId() + ".db";
        } else {
            // With no user, the fallback "selnetor.db" is stored in dbName and used until switchUser
            // is called.
            dbName = "selnetor" + ".db";
        }
        return dbName;
    }
}
