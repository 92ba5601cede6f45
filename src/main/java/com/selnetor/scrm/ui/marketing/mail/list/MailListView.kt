/*
 * Defines the screen contract used by MailListPresenter. It covers loading state, the total count,
 * super-user mode, and sort and status change notifications. Through the interfaces it extends, it
 * also takes item clicks, batch edit events and delete results.
 */
package com.selnetor.scrm.ui.marketing.mail.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.MarketingMailAdapter
import com.selnetor.scrm.ui.marketing.mail.delete.DeleteMarketingMailView
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils

interface MailListView : BaseQuickAdapter.OnItemClickListener, MarketingMailAdapter.BatchEditListener, DeleteMarketingMailView {

    fun showLoading()
    fun hideLoading()
    fun setTotalCount(count: Int)
    fun setIsSuperUser()
    fun onSortChanged(fromClick: Boolean, changed: Boolean)
    /**
     * checkSuperUser calls this with no arguments and relies on these defaults.
     */
    fun onStatusChanged(fromClick: Boolean = false, changed: Boolean = true)
    /**
     * context comes from an extended interface. Only the positive button triggers
     * batchDeleteMarketingMail, and cancelling does nothing.
     */
    fun showBatchDeleteConfirm() {
        context.apply {
            DialogUtils.showTitledConfirmDialog(this, this.getString(R.string.prompt),
                    this.getString(R.string.marketingMail_batch_delete_ask),
                    this.getString(R.string.text_confirm), this.getString(R.string.cancel), DialogUtils.SingleButtonCallback { _, which ->
                if (which === DialogAction.POSITIVE) {
                    batchDeleteMarketingMail()
                }
            })
        }
    }

    fun batchDeleteMarketingMail()
}
