/*
 * Holder for the mail-account verification callback: success delivers the account list, failure
 * carries no data.
 */
package com.selnetor.scrm.ui.email.ui.bind;

import com.selnetor.scrm.ui.email.entity.MailAccount;

import java.util.ArrayList;

public class VerifyMailAccount {
    public interface VerifyResult {
        void verifySuccess(ArrayList<MailAccount> word);
        void verifyFailed();
    }
}
