/*
 * Stores email contacts in a greenDAO table and supports a full wipe, a bulk insert-or-replace,
 * and lookups by type or by a substring of the member name or address. Each getInstance call binds
 * a new object to the current session.
 */
package com.selnetor.scrm.db;

import com.selnetor.scrm.engine.EmailContactDao;
import com.selnetor.scrm.ui.email.entity.EmailContact;

import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

public class EmailContactTb {
    private EmailContactDao emailContactDao;

    private EmailContactTb() {
        this.emailContactDao = SelnetorDb.getSession().getEmailContactDao();
    }

    public static EmailContactTb getInstance() {
        return new EmailContactTb();
    }

    public void clearAll() {
        emailContactDao.deleteAll();
    }

    public void saveAll(List<EmailContact> data) {
        // Rows whose key already exists are overwritten; the whole batch runs in one transaction.
        emailContactDao.insertOrReplaceInTx(data);
    }

    public List<EmailContact> queryByType(int type) {
        Query<EmailContact> query = emailContactDao.queryBuilder()
                .where(EmailContactDao.Properties.Type.eq(type))
                .build();
        return query != null ? query.list() : Collections.emptyList();
    }

    public List<EmailContact> loadAll() {
        return emailContactDao.loadAll();
    }

    public List<EmailContact> searchByNameOrEmail(String matchText) {
        // The surrounding % gives a substring match on either column; a % or _ inside matchText
        // also acts as a wildcard.
        String keyword = "%" + matchText + "%";
        Query<EmailContact> query = emailContactDao.queryBuilder()
                .whereOr(EmailContactDao.Properties.MemberName.like(keyword),
                        EmailContactDao.Properties.Email.like(keyword), new WhereCondition[0])
                .build();
        return query != null ? query.list() : Collections.emptyList();
    }
}
