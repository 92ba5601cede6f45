/*
 * Defines the contract between the compose-mail screen and its presenter. Most View methods are
 * callbacks reporting the outcome of loading signatures, checking whether mail can be sent,
 * searching contacts, loading a draft, sending, and saving a draft. The presenter also calls
 * getters here to read the write type and the leave-note id.
 */
package com.selnetor.scrm.ui.email.ui.edit;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.CanSendMail;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.ReplySign;
import com.selnetor.scrm.ui.email.entity.SendSign;
import com.selnetor.scrm.ui.email.ui.bind.VerifyResult;

import java.util.List;

/**
 * Description:写邮件 <br>
 */
public interface WriteEmailContract {
    /**
     * By extending VerifyResult, the view also receives verification results.
     */
    interface View extends IView, VerifyResult {
        int getWriteType();

        void getSignSuccess(SendSign result, ReplySign reply_sign);

        void getSignFailed(String resultInfo);

        void setCanSendMail(CanSendMail canSendMail);

        void getMailFailed(String resultInfo);

        //搜索结果返回
        void searchContactsSuccess(List<MultiChoices> questionLits);

        /**
         * 搜索联系人失败
         *
         * @param messageId 失败原因
         */
        void searchContactsFaild(long messageId);

        /**
         * 设置草稿邮件内容
         */
        void setMailContent(Email result);

        /**
         * Signals that sending succeeded; unlike the failure callbacks, it carries no data.
         */
        void sendMailSuccess();

        /**
         * 存草稿箱成功
         */
        void saveDraftSuccess();

        String getLeaveNoteId();
    }

}
