/*
 * Declares the callbacks SettingMailPresenter makes on the settings screen after its delete,
 * update and list requests succeed.
 */
package com.selnetor.scrm.ui.email.ui.setting;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.ui.email.entity.MailAccount;

import java.util.List;

public interface SettingMailContract {
    interface View extends IView {
        void deleteSuccess();

        void updateSuccess(BindEmailParams params);

        void getSuccess(List<MailAccount> data);
    }
}
