/*
 * A loading-capable view that receives mail templates; the wildcard accepts a list of any
 * MailTemplate subtype.
 */
package com.selnetor.scrm.ui.marketing.mail.template.list.fragment;

import com.selnetor.scrm.entity.MailTemplate;
import com.selnetor.scrm.ui.base.LoadingView;

import java.util.List;

public interface TemplateView extends LoadingView {
    void setTemplates(List<? extends MailTemplate> templates);
}
