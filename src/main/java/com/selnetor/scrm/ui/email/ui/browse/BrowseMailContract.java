/*
 * Declares the contract between the mail browsing screen and its presenter. The presenter reports
 * each load result, failure, attachment list, downloaded file, save and send status through these
 * callbacks, and uses the screen's activity to host permission requests.
 */
package com.selnetor.scrm.ui.email.ui.browse;

import com.selnetor.goengine.base.BaseActivity;
import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmailStatus;
import com.selnetor.scrm.ui.email.entity.Email;

public interface BrowseMailContract {
    interface View extends IView {
        /**
         * 查看邮件
         */
        void getEmailSuccess(Email email);

        /**
         * 查看邮件
         */
        void getEmailDetailSuccess(Email email);

        /**
         * 附件列表要显示了
         */
        void showAttachmentList();

        /**
         * 邮件获取失败
         */
        void getMailFailed(long errorCode, String responseString);

        /**
         * 无邮件可显示
         */
        void noSuchMail();

        /**
         * 文件已下载
         */
        void overFile(String fileName);

        BaseActivity getBaseActivity();

        /**
         * 保存邮件成功
         */
        void saveFailSuccess();

        /**
         * Receives the send status that the server returns for the mail's message ids.
         */
        void setEmailStatus(EmailStatus emailStatus);
    }
}
