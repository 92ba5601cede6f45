/*
 * Lets the user pick one click link from a chosen marketing mail as a flow-chart condition.
 * getContentView attaches the list adapter and starts loading the mail detail; the loaded click
 * URLs, with a synthetic "all" entry in front, fill a single-choice list. Tapping a row stores it
 * in selectUrl and enables the next button, and confirm turns that selection into a Rules entry in
 * TermsHelper before opening the date-rule filter step.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.MarketingMail
import com.selnetor.scrm.entity.MarketingMailDetail
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.entity.Trigger
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import kotlinx.android.synthetic.main.item_attributes_view.view.*

/**
 * 邮件点击链接
 */

class MailLinksPresenter(val mActivity: ConditionActivity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView) {

    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    // Read when the presenter is built and only passed on unchanged to the next condition step.
    private val first = mActivity.intent.getStringExtra("life_cycle_first")

    private val mail by lazy {
        // Requires the launching intent to carry a MarketingMail under this key; its id drives the
        // detail request.
        mActivity.intent.getSerializableExtra("flow_chart_select_marketmail") as MarketingMail
    }

    private val content by lazy {
        mActivity.layoutInflater.inflate(R.layout.activity_marketing_mail_urls, null)
    }

    private val listAdapter by lazy {
        object : BaseQuickAdapter<Trigger, BaseViewHolder>(R.layout.item_attributes_view) {
            override fun convert(helper: BaseViewHolder, item: Trigger) {
                bindItem(helper, item)
            }

            private fun bindItem(helper: BaseViewHolder, item: Trigger) {
                val itemView = helper.itemView
                itemView.tv_attribute_date.text = item.value
                itemView.rb_attribute_date.isChecked = item.isChecked
                itemView.rb_attribute_date.setOnClickListener { selectTrigger(item) }
                itemView.setOnClickListener {
                    selectTrigger(item)
                }
            }

            /**
             * Keeps single selection: every row is unchecked, the tapped one is checked and
             * remembered, and notifyDataSetChanged redraws all rows so the old radio button
             * clears.
             */
            private fun selectTrigger(item: Trigger) {
                data.forEach {
                    it.isChecked = false
                }
                item.isChecked = true
                selectUrl = item
                mView.nextCanUse()
                updateNextState(true)
                notifyDataSetChanged()
            }
        }
    }

    // Stays uninitialized until a row is tapped; confirm checks this before reading it.
    private lateinit var selectUrl: Trigger

    override fun getContentView(): View {
        // The adapter is attached before loading so setNewData fills a list already on screen;
        // each call to this method issues a new request.
        content.findViewById<RecyclerView>(R.id.rv_links).adapter = listAdapter
        loadMailUrls()
        return content
    }

    private fun updateNextState(canUse: Boolean) {
        if (canUse) mView?.nextCanUse() else mView?.nextCanNotUse()
    }

    override fun getTitle(): String {
        return mActivity.getString(R.string.text_select_clicki_url)
    }

    // No save action on this step; progress happens only through confirm.
    override fun canSave(): Boolean {
        return false
    }

    override fun canConfirm(): Boolean {
        return true
    }

    override fun isConfirmEnabled(): Boolean {
        return true
    }

    override fun hasRestorableState(): Boolean {
        return false
    }

    override fun confirm() {
        // Confirming before any row is chosen does nothing.
        if (!::selectUrl.isInitialized) return
        val rule = Rules()
        rule.value.add(selectUrl.value)
        rule.key = selectUrl.key
        rule.attr = selectUrl.attr
        // The description is the localized label followed by the selected URL value.
        rule.describe = "${mActivity.getString(R.string.text_link_is)}${selectUrl.value}"
        // 选择了具体链接时才追加额外规则
        if (selectUrl.key != "all") TermsHelper.setExtraRule(rule)
        TermsHelper.addRule(rule)
        saveState()
        ConditionActivity.startWithLifeCycle(mActivity, ConditionActivity.DATE_RULE_FILTER, TermsHelper.commitTerm(1), first, "click")
    }

    private fun loadMailUrls() {
        mView?.showLoading()
        // The subscription is registered through addDispose so the request can be cancelled with
        // the presenter.
        apiStore.getMarketingMailDetail(mail.marketingMailId.toString())
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<MarketingMailDetail>() {
                    // A null response leaves the list empty; loading is hidden in finish either
                    // way.
                    override fun onSuccess(response: MarketingMailDetail?) {
                        showUrls(response)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        message?.let { mView?.showMessage(message) }
                    }

                    private fun showUrls(response: MarketingMailDetail?) {
                        response?.let {
                            val trigger = Trigger()
                            trigger.key = "all"
                            trigger.value = mActivity.getString(R.string.market_mail_flow_limitation)
                            // Inserting at index 0 puts the "all links" choice above every real
                            // URL; it changes the response's own list.
                            it.clickUrls.add(0, trigger)
                            listAdapter.setNewData(it.clickUrls)
                        }
                    }
                })
    }

    override fun save() {
    }
}
