/*
 * Event carrying a list of MailAccount objects. The list is fixed at construction, has no setter,
 * and is returned as the same reference.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.scrm.ui.email.entity.MailAccount;

import java.util.List;

public class EmailAccountEvent {
    private List<MailAccount> accounts;

    public EmailAccountEvent(List<MailAccount> accounts) {
        this.accounts = accounts;
    }

    public List<MailAccount> getAccounts() {
        return accounts;
    }
}
