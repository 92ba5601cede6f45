/*
 * Adds to the add-mail callbacks one that receives an existing mail's details for copying.
 */
package com.selnetor.scrm.ui.marketing.mail.copy;

import com.selnetor.scrm.entity.MarketingMailDetail;
import com.selnetor.scrm.ui.marketing.mail.add.AddMarketingMailView;

public interface CopyMarketingMailView extends AddMarketingMailView {

    void getMarketingMailDetailSuccess(MarketingMailDetail mailDetail);
}
