/*
 * Wraps the greenDAO DAO for app message rows: saves by insert-or-replace, deletes by key, and
 * lists messages ordered by unread count and then update time. Each getInstance call builds a new
 * object, and its constructor reassigns the static DAO from SelnetorDb's current session.
 */
package com.selnetor.scrm.db;

import com.selnetor.scrm.engine.AppMsgEntityDao;
import com.selnetor.scrm.engine.db.AppMsgEntity;

import java.util.List;

import org.greenrobot.greendao.Property;

import static com.selnetor.scrm.engine.AppMsgEntityDao.Properties.LastUpdateTime;
import static com.selnetor.scrm.engine.AppMsgEntityDao.Properties.NotReadNum;

/**
 * 应用消息表 相关操作
 */
public class AppMsgTb {
    private static AppMsgEntityDao appMsgDao;

    private AppMsgTb() {
        appMsgDao = SelnetorDb.getSession().getAppMsgEntityDao();
    }

    public static AppMsgTb getInstance() {
        return new AppMsgTb();
    }

    public void save(AppMsgEntity appMsgEntity) throws Exception {
        appMsgDao.insertOrReplace(appMsgEntity);
    }

    public void deleteById(Long id) throws Exception {
        appMsgDao.deleteByKey(id);
    }

    /**
     * 获取消息，按未读数量、更新时间倒序
     */
    public List<AppMsgEntity> listUnread() throws Exception {
        // No filter is applied, so every row is returned. Rows with a higher NotReadNum come
        // first, and ties fall back to the newest LastUpdateTime.
        return appMsgDao.queryBuilder()
                .orderDesc(new Property[]{NotReadNum})
                .orderDesc(new Property[]{LastUpdateTime})
                .build()
                .list();
    }
}
