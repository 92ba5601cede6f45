/*
 * Shows the list of businesses matching a search whose country, industry, employee-count and text
 * criteria arrive as intent extras. The presenter does the searching: this activity hands it the
 * criteria on load and again whenever a SearchDetailsChangeEvent arrives, and it hands the
 * presenter's adapter and refresh/load-more listener to the views. The presenter calls back
 * through the view methods to show the result count, toggle load-more and end the refresh
 * animation. The activity stays registered on the default EventBus from onCreate until onDestroy.
 */
package com.selnetor.scrm.ui.bench.search.business

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.SearchDetailsChangeEvent
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

import java.util.Locale

import kotlinx.android.synthetic.main.activity_work_business_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BusinessSearchListActivity : CrmBaseActivity<BusinessSearchPresenter>(), BusinessSearchView {

    /**
     * Each extra is read only on first use; a missing numeric extra falls back to 0.
     */
    private val countryId: Long by lazy { intent.getLongExtra("COUNTRY", 0) }
    private val industryID: Long by lazy { intent.getLongExtra("INDUSTRY", 0) }
    private val numberEmployeeID: Long by lazy { intent.getLongExtra("NUMBER_EMPLOYEE", 0) }
    private val info: String by lazy { intent.getStringExtra("INFO") }

    companion object {
        /**
         * These keys must match the ones the lazy fields read, or the search runs with defaults.
         */
        fun start(context: Context, country: Long, industry: Long, numberEmployee: Long, info: String) {
            val intent = Intent(context, BusinessSearchListActivity::class.java)
                    .apply {
                        putExtra("COUNTRY", country)
                        putExtra("INDUSTRY", industry)
                        putExtra("NUMBER_EMPLOYEE", numberEmployee)
                        putExtra("INFO", info)
                    }
            context.startActivity(intent)
        }
    }

    override fun createPresenter() = newPresenter()

    /**
     * Formats the count into the string resource using the device locale, then stops whichever
     * refresh or load-more animation is still running now that results are in.
     */
    override fun updateItemSize(integer: Int?) {
        tv_list_count.text = String.format(Locale.getDefault(), getString(R.string.search_business_count), integer)
        onFinish(refresh)
    }

    /** Ends a running refresh or load-more animation. */
    fun onFinish(refreshLayout: RefreshLayout) {
        // The two states are checked separately, so a layout in neither state is left untouched.
        if (refreshLayout.state == RefreshState.Refreshing) {
            refreshLayout.finishRefresh()
        }
        if (refreshLayout.state == RefreshState.Loading) {
            refreshLayout.finishLoadMore()
        }
    }

    override fun getEmptyView(): View? {
        val view = layoutInflater.inflate(R.layout.view_result_empty, null)
        view.findViewById<TextView>(R.id.tv_empty_notice).setText(R.string.search_empty_business_tips)
        return view
    }

    /**
     * The presenter decides this, which lets the list stop offering further pages.
     */
    override fun loadMoreEnable(b: Boolean) {
        refresh.setEnableLoadMore(b)
    }

    /**
     * The first search uses exactly the criteria passed to start.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        (mPresenter as BusinessSearchPresenter).search(countryId, industryID, numberEmployeeID, info)
    }

    override fun initVariables() {

    }

    fun onFinish() {

    }

    protected fun newPresenter(): BusinessSearchPresenter {
        return BusinessSearchPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {

        initToolBar()
        supportActionBar?.setTitle(R.string.workbench_business_search)
        setupViews()
    }

    private fun setupViews() {
        val presenter = mPresenter as BusinessSearchPresenter
        refresh.setOnRefreshLoadMoreListener(presenter.refreshListener)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = presenter.adapter
        // The adapter is set on the RecyclerView and also bound to it.
        presenter.adapter.bindToRecyclerView(recycler_view)

        recycler_view.addItemDecoration(SimpleDivider(resources.getDimensionPixelOffset(R.dimen.dp_16), Color.parseColor("#f2f5f9")))
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    override fun initContentView(): Int {
        return R.layout.activity_work_business_list
    }

    override fun onDestroy() {
        // Unregistering before super means no event reaches an activity that is being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Because the subscription is sticky, an event posted before registration is still delivered.
     * Removing it afterwards stops it being delivered again to later subscribers.
     */
    @Subscribe(sticky = true)
    fun onDataChange(event: SearchDetailsChangeEvent) {
        (mPresenter as BusinessSearchPresenter).search(countryId, industryID, numberEmployeeID, info)
        EventBus.getDefault().removeStickyEvent(event)
    }
}
