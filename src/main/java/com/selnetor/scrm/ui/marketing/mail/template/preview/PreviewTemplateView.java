/*
 * A loading-capable view that receives one mail template's details to preview.
 */
package com.selnetor.scrm.ui.marketing.mail.template.preview;

import com.selnetor.scrm.entity.MailTemplateDetail;
import com.selnetor.scrm.ui.base.LoadingView;

public interface PreviewTemplateView extends LoadingView {
    void setMailTemplate(MailTemplateDetail detail);
}
