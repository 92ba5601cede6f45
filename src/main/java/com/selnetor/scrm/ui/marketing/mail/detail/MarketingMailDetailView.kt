/*
 * Callbacks through which the presenter hands mail detail, signature text and loading state to the
 * screen, with the delete callbacks inherited from DeleteMarketingMailView.
 */
package com.selnetor.scrm.ui.marketing.mail.detail

import com.selnetor.scrm.entity.MarketingMailDetail
import com.selnetor.scrm.ui.marketing.mail.delete.DeleteMarketingMailView

interface MarketingMailDetailView : DeleteMarketingMailView {

    /**
     * 获取营销邮件详情成功
     *
     * @param details
     */
    fun getMarketingMailDetailSuccess(details: MarketingMailDetail)

    /**
     * 获取邮件签名成功
     *
     * @param content
     */
    fun getSignSuccess(content: String)

    fun hideLoading()

    fun showLoading()
}
