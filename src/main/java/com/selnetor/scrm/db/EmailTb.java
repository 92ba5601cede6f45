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

/**
 * Each getInstance reassigns the static DAO from the current session and drops its cached
 * entities.
 */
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
        return emailDao.queryBuilder()
                .a(EmailDao.Properties.Folder.a((Object) folder), new WhereCondition[]{EmailDao.Properties.MailUid.a(uidSet)})
                .d();
    }

    public List<Email> pageByFolder(String folder, int pageSize) {
        return emailDao.queryBuilder()
                .a(EmailDao.Properties.Folder.a((Object) folder))
                .b(EmailDao.Properties.MailUid)
                .a(pageSize)
                .d();
    }

    public long countByFolderType(String folderType) {
        return emailDao.queryBuilder().a(EmailDao.Properties.FolderType.a((Object) folderType))
                .g();
    }

    public List<Email> queryByUids(Set<Long> uidSet) {
        return emailDao.queryBuilder()
                .a(EmailDao.Properties.MailUid.a(uidSet))
                .d();
    }

    /**
     * Email rows are matched by MailUid alone, whatever their folder, so a uid present in two
     * folders counts twice.
     */
    public long countByIds(List<EmailId> emailIds) {
        List<Long> uidList = new ArrayList<>();
        for (EmailId id : emailIds) {
            uidList.add(id.getUid());
        }
        return emailDao.queryBuilder()
                .a(EmailDao.Properties.MailUid.a(uidList))
                .g();
    }

    public List<Email> searchBeforeDate(String text, long beforeDate) {
        String key = "%" + text + "%";
        // The same keyword is applied to Subject, Content and FromAddress, next to the date bound.
        return emailDao.queryBuilder()
                .a(EmailDao.Properties.Date.c(beforeDate))
                .a(EmailDao.Properties.Subject.a(key),
                        EmailDao.Properties.Content.a(key),
                        new WhereCondition[]{EmailDao.Properties.FromAddress.a(key)})
                .d();
    }

    public void deleteByFolderAndUids(String folder, long... mailUids) {
        emailDao.queryBuilder()
                .a(EmailDao.Properties.Folder.a((Object) folder),
                        new WhereCondition[]{EmailDao.Properties.MailUid.a(Utils.toLongList(mailUids))})
                .b()
                .b();
    }

    private static int compareByDate(Email mail, Email another) {
        // A later date sorts first.
        return mail.getDate() - another.getDate() < 0 ? 1 : -1;
    }

    public static void sortByDateDesc(List<Email> emails) {
        // Sorts the given list in place.
        Collections.sort(emails, EmailTb::compareByDate);
    }

    public boolean existsInFolder(long mailUid, String folder) {
        Email first = emailDao.queryBuilder()
                .a(EmailDao.Properties.MailUid.a(mailUid), new WhereCondition[]{EmailDao.Properties.Folder.a((Object) folder)})
                .a()
                .d();
        // True when a row with this uid in this folder is found.
        return first != null;
    }

    public void deleteByFolderType(String folderType) {
        emailDao.queryBuilder().a(EmailDao.Properties.FolderType.a((Object) folderType))
                .b()
                .b();
    }

    public void clearAll() {
        emailDao.deleteAll();
    }
}
