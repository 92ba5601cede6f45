/*
 * Shows the visit records carried by a VisitData as a vertical RecyclerView list with 1dp divider
 * lines. launch puts the VisitData into the Intent under the "visitData" key, initVariables copies
 * its visitDetails into this activity's list, and initViews hands that same list to a
 * VisitAdapter. There is no presenter and no network load.
 */
package com.selnetor.scrm.ui.sell.detail.behavior

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.VisitAdapter
import com.selnetor.scrm.entity.contactaction.VisitData
import com.selnetor.scrm.entity.contactaction.VisitDetail
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.uuzuche.lib_zxing.DisplayUtil

/**
 * 拜访记录
 */
class VisitActivity : CrmBaseActivity<BasePresenter<*>>() {
    /**
     * The list that VisitAdapter is built with in initViews.
     */
    private val visitDetails = ArrayList<VisitDetail>()
    private lateinit var visitAdapter: VisitAdapter

    override fun initVariables() {
        intent?.apply {
            // The extra must be present and be a VisitData, as launch provides; otherwise the
            // non-null cast throws.
            val visitData = getSerializableExtra("visitData") as VisitData
            visitDetails.addAll(visitData.visitDetails)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.rv_visit).apply {
            layoutManager = LinearLayoutManager(this@VisitActivity)
            visitAdapter = VisitAdapter(visitDetails)
            adapter = visitAdapter
            addItemDecoration(SimpleDivider(
                    DisplayUtil.dip2px(this@VisitActivity, 1f),
                    ContextCompat.getColor(this@VisitActivity, R.color.res_colorDivider)))
            // The adapter is bound to the RecyclerView found again by the same id.
            visitAdapter.bindToRecyclerView(findViewById(R.id.rv_visit))
        }
    }

    /**
     * No presenter is needed because all the data arrives in the Intent.
     */
    override fun createPresenter(): BasePresenter<*>? = null

    override fun initContentView(): Int = R.layout.activity_visit

    override fun loadData(savedInstanceState: Bundle?) {
    }

    companion object {
        fun launch(context: Context, visitEvent: VisitData) {
            val intent = Intent(context, VisitActivity::class.java)
            // This resolves to the Serializable overload, so the value is read back with
            // getSerializableExtra under the same key.
            intent.putExtra("visitData", visitEvent)
            context.startActivity(intent)
        }
    }
}
