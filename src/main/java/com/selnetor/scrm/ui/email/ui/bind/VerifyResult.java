package com.selnetor.scrm.ui.email.ui.bind;

import com.selnetor.scrm.ui.email.entity.MailAccount;

import java.util.ArrayList;

/**
 * Callback for the result of binding a mailbox. isIMAP tells which binding method failed.
 */
public interface VerifyResult {
    /**
     * 邮件列表（登陆成功回调）
     *
     * @param accountList
     */
    void verifySuccess(ArrayList<MailAccount> accountList);

    /**
     * 校验邮箱失败
     *
     * @param isIMAP true :传入此字段是为了区分哪种方式绑定邮箱失败
     */
    void verifyFailed(boolean isIMAP);
}
