/*
 * Stores app messages through greenDAO and queries them by app id and status. Status 0 is pending,
 * 1 is sent, and 2 is the value markRead writes. Reads are ordered by send time, newest first.
 * Paging covers status-1 rows only, and both counts cover status-0 rows. Each getInstance call
 * rebinds the static DAO to the current session.
 */
package com.selnetor.scrm.db;

import com.selnetor.scrm.engine.MsgEntityDao;
import com.selnetor.scrm.engine.db.MsgEntity;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * MsgEntity Table
 */
public class MessageTb {
    private static MsgEntityDao msgEntityDao;
    private WhereCondition pendingCondition = MsgEntityDao.Properties.Status.eq(0);
    private WhereCondition sentCondition = MsgEntityDao.Properties.Status.eq(1);
    WhereCondition readCondition = MsgEntityDao.Properties.Status.eq(2);
    private WhereCondition notReadCondition = MsgEntityDao.Properties.Status.notEq(2);

    private MessageTb() {
        msgEntityDao = SelnetorDb.getSession().getMsgEntityDao();
    }

    public static MessageTb getInstance() {
        return new MessageTb();
    }

    /**
     * Replaces any existing row with the same key.
     */
    public void save(MsgEntity entity) throws Exception {
        msgEntityDao.insertOrReplace(entity);
    }

    /**
     * 保存多条消息实体
     */
    public void saveAll(List<MsgEntity> list) throws Exception {
        // Null or empty input is ignored; otherwise the whole list is written in one transaction.
        if (list != null && !list.isEmpty()) {
            msgEntityDao.insertOrReplaceInTx(list);
        }
    }

    /**
     * 标记已读
     */
    public void markRead(MsgEntity msgEntity) throws Exception {
        // Changes the caller's entity before writing it, so the caller's object also ends up with
        // status 2.
        msgEntity.setStatus(2);
        msgEntityDao.insertOrReplace(msgEntity);
    }

    public void markAllRead(List<MsgEntity> list) throws Exception {
        if (list != null && !list.isEmpty()) {
            for (MsgEntity entity : list) {
                // Each entity is written separately, with no enclosing transaction, so a failure
                // partway leaves the earlier entities marked.
                markRead(entity);
            }
        }
    }

    public MsgEntity getByMessageId(Long msgId) throws Exception {
        // unique() returns null when nothing matches and throws if more than one row shares the
        // message id.
        return msgEntityDao.queryBuilder()
                .where(MsgEntityDao.Properties.MessageId.eq(msgId))
                .build().unique();
    }

    /**
     * 删除多条消息
     */
    public void deleteMessages(List<MsgEntity> list) throws Exception {
        if (list != null && !list.isEmpty()) {
            msgEntityDao.deleteInTx(list);
        }
    }

    /**
     * 获取应用的所有消息，按发送时间倒序
     */
    public List<MsgEntity> listByAppId(Long id) throws Exception {
        return msgEntityDao.queryBuilder()
                .where(MsgEntityDao.Properties.AppId.eq(id))
                .orderDesc(MsgEntityDao.Properties.SendTime)
                .build().list();
    }

    public MsgEntity getLatestReadByAppId(Long appId) throws Exception {
        // Picks the newest message of the app whose status is not 2; limit(1) keeps unique() to a
        // single row.
        return msgEntityDao.queryBuilder()
                .where(MsgEntityDao.Properties.AppId.eq(appId), new WhereCondition[]{MsgEntityDao.Properties.Status.notEq(2)})
                .limit(1).offset(0)
                .orderDesc(MsgEntityDao.Properties.SendTime)
                .build().unique();
    }

    public List<MsgEntity> pageByAppId(Long appId, int pageIndex, int pageSize) throws Exception {
        // Pages are zero-based and cover only status-1 messages. pageIndex 2 with pageSize 20
        // gives offset 40, which is rows 41 to 60.
        return msgEntityDao.queryBuilder()
                .where(MsgEntityDao.Properties.AppId.eq(appId), new WhereCondition[]{sentCondition})
                .orderDesc(MsgEntityDao.Properties.SendTime)
                .offset(pageIndex * pageSize).limit(pageSize)
                .build()
                .list();
    }

    public List<MsgEntity> listPendingByAppId(Long id) throws Exception {
        return msgEntityDao.queryBuilder()
                .where(MsgEntityDao.Properties.AppId.eq(id), new WhereCondition[]{pendingCondition})
                .orderDesc(MsgEntityDao.Properties.SendTime)
                .build().list();
    }

    /**
     * 查询某个应用中状态为 0 的消息数
     */
    public Long countByAppId(Long appId) throws Exception {
        // The two where calls are ANDed, so this counts the status-0 messages of one app.
        return msgEntityDao.queryBuilder()
                .where(MsgEntityDao.Properties.AppId.eq(appId))
                .where(pendingCondition)
                .count();
    }

    /**
     * 查询状态为 0 的消息数
     */
    public Long countPending() throws Exception {
        // Counts across all apps.
        return msgEntityDao.queryBuilder()
                .where(pendingCondition)
                .count();
    }
}
