/*
 * Reuses the marketing-mail detail screen, makes its statistics section visible and adds two rows
 * that open further pages. When the detail loads, the result is kept in detail and creator and
 * last-update lines are filled in. The linked-flow row passes that detail's flowList to
 * LinkedFlowActivity. The send-record row opens a browser page for this mail's id. Until the
 * detail has loaded, tapping the linked-flow row does nothing.
 */
package com.selnetor.scrm.ui.marketing.mail.statistics

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.MarketingMailDetail
import com.selnetor.scrm.ui.common.brower.BrowserWithTitleActivity
import com.selnetor.scrm.ui.marketing.mail.detail.MarketingMailDetailActivity
import kotlinx.android.synthetic.main.activity_marketing_mail_detail.*
import java.util.Date

class MarketingMailStatisticsActivity : MarketingMailDetailActivity() {

    /**
     * Stays null until getMarketingMailDetailSuccess runs.
     */
    var detail: MarketingMailDetail? = null

    companion object {
        fun start(context: Context, id: String) {
            val intent = Intent(context, MarketingMailStatisticsActivity::class.java)
            intent.putExtra("EXTRA_ID", id)
            context.startActivity(intent)
        }
    }

    override fun initViews(bundle: Bundle?) {
        // Calls the base setup first, then shows the statistics rows and wires their clicks.
        super.initViews(bundle)
        llStatistics.visibility = View.VISIBLE
        llLinkedFlow.setOnClickListener(::onViewClick)
        llLinkedSendRecord.setOnClickListener(::onViewClick)
    }

    private fun onViewClick(view: View?) {
        when (view?.id) {
            R.id.llLinkedFlow -> {
                detail?.let { LinkedFlowActivity.start(this, it.flowList) }
            }
            R.id.llLinkedSendRecord -> {
                // The mail id is added as a query parameter, so id 42 gives
                // "/#/email/statistics/record?id=42".
                BrowserWithTitleActivity.start(this, "/#/email/statistics/record?id=${getMailId()}", getString(R.string.record_send))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getMarketingMailDetailSuccess(detail: MarketingMailDetail) {
        super.getMarketingMailDetailSuccess(detail)
        this.detail = detail
        // The time is multiplied by 1000 to turn seconds into milliseconds for Date, so 1500
        // becomes 1500000.
        tvCreator.text = detail.createUserName + "  " + TimeUtils.formatDateTime(Date(detail.createTime * 1000))
        tvLastUpdate.text = detail.updateUserName + "  " + TimeUtils.formatDateTime(Date(detail.updateTime * 1000))
    }

    /**
     * Returning false means this screen shows no options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean = false
}
