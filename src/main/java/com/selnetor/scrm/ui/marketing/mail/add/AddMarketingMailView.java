/*
 * Callbacks a mail-creation screen gets from its presenter: the sender, sender enabling, the
 * chosen template and the create result. DefaultImpls lets a caller leave needHide out, which
 * defaults it to false.
 */
package com.selnetor.scrm.ui.marketing.mail.add;

import com.selnetor.scrm.entity.MailTemplateDetail;
import com.selnetor.scrm.entity.MarketingMailSender;
import com.selnetor.scrm.ui.base.LoadingView;

public interface AddMarketingMailView extends LoadingView {

    /**
     * 设置邮件发送人
     *
     * @param sender 邮件发送人信息
     */
    void setMailSender(MarketingMailSender sender, boolean needHide);

    void setMailSenderEnable();

    void setMailTemplate(MailTemplateDetail template);

    void createMarketingMailSuccess();

    void createMarketingMailFail(String errorMsg);

    final class DefaultImpls {
        public static void setMailSender(AddMarketingMailView iAddMarketingMailView, MarketingMailSender sender, boolean needHide, int mask, Object object) {
            // Only a null last argument is accepted; any other value throws
            // UnsupportedOperationException.
            if (!(object == null)) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setMailSender");
            }
            // Bit value 2 marks needHide as left out. With mask 2 or 3, needHide becomes false
            // whatever was passed; with mask 0, the caller's value is kept.
            if ((mask & 2) != 0) {
                needHide = false;
            }
            iAddMarketingMailView.setMailSender(sender, needHide);
        }
    }
}
