/*
 * Shows a list of strings handed over through the intent extra "data" as rows in a RecyclerView,
 * with a count line above them. The static start method copies the caller's list into an ArrayList
 * so it can be put in the intent and read back with getStringArrayListExtra. The base activity's
 * initViews attaches the adapter, and loadData then fills it and sets the total.
 */
package com.selnetor.scrm.ui.marketing.mail.statistics

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.SimpleDivider
import kotlinx.android.synthetic.main.activity_mail_linked_flow.*

class LinkedFlowActivity : CrmBaseActivity<BasePresenter<Any>>() {
    // Read lazily from the intent on first use, which is in loadData.
    private val data by lazy { intent.getStringArrayListExtra("data") }

    private val adapter: BaseQuickAdapter<String, BaseViewHolder> by lazy {
        // Each row binds its string directly to tvName in item_rv_linked_flow.
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rv_linked_flow) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.tvName, item)
            }
        }
    }

    companion object {

        fun start(context: Context, data: List<String>) {
            val intent = Intent(context, LinkedFlowActivity::class.java)
            // Copied into an ArrayList because the intent extra is read back with
            // getStringArrayListExtra.
            val dataCopy = arrayListOf<String>()
            dataCopy.addAll(data)
            intent.putExtra("data", dataCopy)
            context.startActivity(intent)
        }
    }

    override fun initContentView(): Int = R.layout.activity_mail_linked_flow

    override fun initVariables() {}

    override fun createPresenter(): BasePresenter<Any> = object : BasePresenter<Any>(this) {}

    @SuppressLint("SetTextI18n")
    override fun loadData(bundle: Bundle?) {
        adapter.setNewData(data)
        // The count comes from the list size, so passing three strings gives the formatted string
        // with 3.
        tvTotal.text = getString(R.string.marketingMail_linked_flow_count, data.size)
    }

    override fun initViews(bundle: Bundle?) {
        recyclerView.addItemDecoration(SimpleDivider(1, resources.getColor(R.color.res_colorDivider)))
        recyclerView.adapter = adapter
    }
}
