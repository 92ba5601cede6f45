/*
 * Defines the two results the bind-mail presenter reports to its view, on top of LoadingView's
 * loading-indicator methods.
 */
package com.selnetor.scrm.ui.email.ui.bind;

import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.ui.base.LoadingView;
import com.selnetor.scrm.ui.email.entity.MailAccount;

import java.util.ArrayList;

public interface BindMailContract {
    interface View extends LoadingView {
        //授权成功
        void verifySuccess(ArrayList<MailAccount> response);

        //授权结果
        void verifyResult(boolean success, BindEmailParams mParams, String msg);

    }
}
