/*
 * Keeps a per-folder index of mail uids with read and star flags, which serves paging,
 * previous/next navigation and unread counts. Rows are replaced folder by folder, looked up by
 * folder plus uid, and rewritten when a flag changes. The star and draft folder types are counted
 * differently: starred uids are counted through EmailTb rows, and drafts come from EmailTb by
 * folder type. The DAO is a static field that every constructor reassigns and detaches, so later
 * reads are built from the database.
 */
package com.selnetor.scrm.db;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.engine.EmailIdDao;
import com.selnetor.scrm.ui.email.entity.EmailId;
import com.selnetor.scrm.ui.email.entity.Folder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * email uid table
 */
public class EmailIdTb {
    /**
     * Shared by all instances; the most recent getInstance call decides which session it points
     * at.
     */
    private static EmailIdDao emailIdDao;

    public static EmailIdTb getInstance() {
        return new EmailIdTb();
    }

    private EmailIdTb() {
        emailIdDao = SelnetorDb.getSession().getEmailIdDao();
        // Clearing the identity scope makes the next queries build entities from the rows instead
        // of returning cached objects. The deletes below do not detach entities, so stale objects
        // would otherwise remain.
        emailIdDao.detachAll();
    }

    public void replaceFolderIds(String folder, List<EmailId> newIds) {
        GoLog.log("MAIL_UID_TEST", "delete old data & new size=" + newIds.size());
        // Removes every row of the folder, then inserts the new list. The two steps are not in one
        // transaction, so a failed insert leaves the folder empty.
        emailIdDao.queryBuilder().where(EmailIdDao.Properties.Folder.eq((Object) folder))
                .buildDelete().executeDeleteWithoutDetachingEntities();

        emailIdDao.insertInTx(newIds);
    }

    public List<EmailId> pageEmailIds(String folder, int skip, int limit) {
        // Highest uid first, and skip counts rows: skip 20 with limit 20 returns the 21st to 40th
        // highest uids.
        return emailIdDao.queryBuilder()
                .where(EmailIdDao.Properties.Folder.eq((Object) folder))
                .orderDesc(EmailIdDao.Properties.Uid)
                .offset(skip).limit(limit)
                .list();
    }

    public List<EmailId> queryUidsByFolder(String folder) {
        return emailIdDao.queryBuilder()
                .where(EmailIdDao.Properties.Folder.eq((Object) folder))
                .orderDesc(EmailIdDao.Properties.Uid)
                .list();
    }

    /**
     * 获取所有星标邮件的 uid 列表
     *
     * @return uid list for all stared emails
     */
    public List<EmailId> getStaredEmailIds() {
        // Covers every folder, not just one.
        return emailIdDao.queryBuilder().where(EmailIdDao.Properties.Star.eq(true))
                .orderDesc(EmailIdDao.Properties.Uid)
                .list();
    }

    @Nullable
    public EmailId findByFolderAndUid(String folder, long mailUid) {
        // There is no ordering, so if the folder holds this uid more than once, whichever row the
        // database returns first is used.
        List<EmailId> list = emailIdDao.queryBuilder().where(EmailIdDao.Properties.Folder.eq((Object) folder),
                new WhereCondition[]{EmailIdDao.Properties.Uid.eq(mailUid)})
                .list();

        return (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    public EmailId findNext(String folder, long uid) {
        EmailId email = findByFolderAndUid(folder, uid);
        if (email == null) return null;

        // Neighbours are picked by row Id, not by uid. The next entry is the row in the same
        // folder with the smallest Id above this row's Id.
        List<EmailId> list = emailIdDao.queryBuilder().where(EmailIdDao.Properties.Folder.eq((Object) email.getFolder()),
                new WhereCondition[]{EmailIdDao.Properties.Id.gt(email.getId())})
                .orderAsc(EmailIdDao.Properties.Id)
                .limit(1)
                .list();
        return (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    public EmailId findPrevious(String folder, long uid) {
        EmailId email = findByFolderAndUid(folder, uid);
        if (email == null) return null;

        // Mirror of findNext: picks the row with the largest Id below this row's Id.
        List<EmailId> list = emailIdDao.queryBuilder().where(EmailIdDao.Properties.Folder.eq((Object) email.getFolder()),
                new WhereCondition[]{EmailIdDao.Properties.Id.lt(email.getId())})
                .orderDesc(EmailIdDao.Properties.Id)
                .limit(1)
                .list();
        return (list != null && !list.isEmpty()) ? list.get(0) : null;
    }

    public long countInFolder(Folder folder) {
        // The folder type, not the folder name, selects the counting rule.
        boolean isStar = TextUtils.equals(folder.getFolderType(), "star");
        if (isStar) {
            // Counts Email rows whose MailUid equals any starred uid, ignoring folders, so one uid
            // stored in two folders is counted once per Email row.
            List<EmailId> emailIds = emailIdDao.queryBuilder().where(EmailIdDao.Properties.Star.eq(true))
                    .list();
            return EmailTb.getInstance().countByIds(emailIds);
        } else {
            boolean isDraftFolder = TextUtils.equals(folder.getFolderType(), "draft");
            if (isDraftFolder) {
                // Drafts are counted from the message table by folder type, not from this index.
                return EmailTb.getInstance().countByFolderType(folder.getFolderType());
            } else {
                // Any other folder counts index rows by folder name.
                return emailIdDao.queryBuilder()
                        .where(EmailIdDao.Properties.Folder.eq((Object) folder.getFolder()))
                        .count();
            }
        }
    }

    public void deleteByFolderAndUids(String folder, long... mailUids) {
        emailIdDao.queryBuilder()
                .where(EmailIdDao.Properties.Folder.eq((Object) folder),
                        new WhereCondition[]{EmailIdDao.Properties.Uid.in(Utils.toLongList(mailUids))})
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void clearAll() {
        emailIdDao.deleteAll();
    }

    public long countUnread(Folder folder) {
        boolean isStar = TextUtils.equals(folder.getFolderType(), "star");
        if (isStar) {
            // A starred message counts only if star is true and read is false; this spans all
            // folders.
            return emailIdDao.queryBuilder().where(EmailIdDao.Properties.Star.eq(true),
                    new WhereCondition[]{EmailIdDao.Properties.Read.eq(false)})
                    .count();
        } else {
            boolean isDraftFolder = TextUtils.equals(folder.getFolderType(), "draft");
            if (isDraftFolder) {
                // Drafts always report zero unread.
                return 0;
            }
            // 统计该文件夹中未读邮件数
            return emailIdDao.queryBuilder().where(EmailIdDao.Properties.Folder.eq((Object) folder.getFolder()),
                    new WhereCondition[]{EmailIdDao.Properties.Read.eq(false)})
                    .count();
        }
    }

    public void markRead(boolean read, String folder, long... uids) {
        // The set removes duplicate uids before the IN query.
        Set<Long> uidSet = new HashSet<>(uids.length);
        for (long uid : uids) {
            uidSet.add(uid);
        }

        List<EmailId> emailIds = emailIdDao.queryBuilder()
                .where(EmailIdDao.Properties.Folder.eq((Object) folder),
                        new WhereCondition[]{EmailIdDao.Properties.Uid.in(uidSet)})
                .list();

        for (EmailId id : emailIds) {
            id.setRead(read);
        }

        // Uids missing from the folder are skipped without error; the found rows are written back
        // in one transaction.
        emailIdDao.insertOrReplaceInTx(emailIds);
    }

    public EmailId findByUidInFolder(String folder, long uid) {
        // Same lookup as findByFolderAndUid, with the two conditions in the opposite order.
        List<EmailId> existed = emailIdDao.queryBuilder().where(EmailIdDao.Properties.Uid.eq(uid),
                new WhereCondition[]{EmailIdDao.Properties.Folder.eq((Object) folder)})
                .list();
        return existed != null && !existed.isEmpty() ? existed.get(0) : null;
    }

    public void markStarred(boolean isStared, String folder, long[] mailUids) {
        Set<Long> uidSet = new HashSet<>(mailUids.length);
        for (long uid : mailUids) {
            uidSet.add(uid);
        }
        List<EmailId> emailIds = emailIdDao.queryBuilder().where(EmailIdDao.Properties.Folder.eq((Object) folder),
                new WhereCondition[]{EmailIdDao.Properties.Uid.in(uidSet)})
                .list();

        // Each row is written on its own, outside a transaction, unlike markRead.
        for (EmailId id : emailIds) {
            id.setStar(isStared);
            emailIdDao.insertOrReplace(id);
        }
    }
}
