/*
 * Stores full email records keyed by folder and mail uid. It supports bulk insert-or-replace,
 * deletes by folder plus uids or by folder type, and the counts EmailIdTb uses for the star and
 * draft folders. Each constructor rebinds the static DAO to the current session and clears its
 * cached entities. A static comparator sorts lists newest first by date.
 */
package com.selnetor.scrm.db;

import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.engine.EmailDao;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.EmailId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.WhereCondition;

public class EmailTb {
    private static EmailDao emailDao;

    public static EmailTb getInstance() {
        return new EmailTb();
    }

    private EmailTb() {
        emailDao = SelnetorDb.getSession().getEmailDao();
        emailDao.detachAll();
    }

    public void saveAll(List<Email> emails) {
        emailDao.insertOrReplaceInTx(emails);
    }

    public void save(Email last) {
        emailDao.insertOrReplace(last);
    }

    public List<Email> queryByFolderAndUids(String folder, Set<Long> uidSet) {
        // Returns only rows matching both the folder and one of the uids, in database order.
        return emailDao.queryBuilder()
                .where(EmailDao.Properties.Folder.eq((Object) folder), new WhereCondition[]{EmailDao.Properties.MailUid.in(uidSet)})
                .list();
    }

    public List<Email> pageByFolder(String folder, int pageSize) {
        // Always the first page: the pageSize highest uids in the folder, with no offset.
        return emailDao.queryBuilder()
                .where(EmailDao.Properties.Folder.eq((Object) folder))
                .orderDesc(EmailDao.Properties.MailUid)
                .limit(pageSize)
                .list();
    }

    public long countByFolderType(String folderType) {
        return emailDao.queryBuilder().where(EmailDao.Properties.FolderType.eq((Object) folderType))
                .count();
    }

    public List<Email> queryByUids(Set<Long> uidSet) {
        return emailDao.queryBuilder()
                .where(EmailDao.Properties.MailUid.in(uidSet))
                .list();
    }

    public long countByIds(List<EmailId> emailIds) {
        // Uids are collected without regard to folder, so the count includes matching rows in
        // every folder.
        List<Long> uidList = new ArrayList<>();
        for (EmailId id : emailIds) {
            uidList.add(id.getUid());
        }
        return emailDao.queryBuilder()
                .where(EmailDao.Properties.MailUid.in(uidList))
                .count();
    }

    public List<Email> searchBeforeDate(String text, long beforeDate) {
        String key = "%" + text + "%";
        // The date bound is ANDed with the OR of the subject, content and sender LIKEs. Only mails
        // with Date greater than beforeDate are searched, e.g. beforeDate 1000 keeps a mail dated
        // 1001.
        return emailDao.queryBuilder()
                .where(EmailDao.Properties.Date.gt(beforeDate))
                .whereOr(EmailDao.Properties.Subject.like(key),
                        EmailDao.Properties.Content.like(key),
                        new WhereCondition[]{EmailDao.Properties.FromAddress.like(key)})
                .list();
    }

    public void deleteByFolderAndUids(String folder, long... mailUids) {
        emailDao.queryBuilder()
                .where(EmailDao.Properties.Folder.eq((Object) folder),
                        new WhereCondition[]{EmailDao.Properties.MailUid.in(Utils.toLongList(mailUids))})
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    private static int compareByDate(Email mail, Email another) {
        // The arguments are swapped to sort in descending order, and Long.compare avoids the
        // overflow a subtraction could hit. Dates 100 and 200 sort as 200, 100.
        return Long.compare(another.getDate(), mail.getDate());
    }

    public static void sortByDateDesc(List<Email> emails) {
        Collections.sort(emails, EmailTb::compareByDate);
    }

    public boolean existsInFolder(long mailUid, String folder) {
        // unique() returns null when nothing matches and throws if the folder holds this uid more
        // than once.
        Email first = emailDao.queryBuilder()
                .where(EmailDao.Properties.MailUid.eq(mailUid), new WhereCondition[]{EmailDao.Properties.Folder.eq((Object) folder)})
                .build()
                .unique();
        return first != null;
    }

    public void deleteByFolderType(String folderType) {
        // Deletes without detaching cached entities; the next getInstance call clears them.
        emailDao.queryBuilder().where(EmailDao.Properties.FolderType.eq((Object) folderType))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void clearAll() {
        emailDao.deleteAll();
    }
}
