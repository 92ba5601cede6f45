/*
 * Keeps every copy-mail callback unchanged and adds no members of its own.
 */
package com.selnetor.scrm.ui.marketing.mail.update;

import com.selnetor.scrm.ui.marketing.mail.copy.CopyMarketingMailView;

public interface UpdateMarketingMailView extends CopyMarketingMailView {

}
