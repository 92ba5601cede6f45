/*
 * Lists the contacts of one business customer in a pull-to-refresh list, while
 * BusinessContactPresent holds all data and paging state. The fragment reads the customer from its
 * arguments and asks the presenter to load contacts for that customer's id. It hands the
 * presenter's refresh listener and adapter to the layout's views. The presenter calls back through
 * BusinessContactView to end refresh or load-more, toggle load-more, set the empty view and show
 * messages. Tapping an item child opens that contact's detail screen.
 */
package com.selnetor.scrm.ui.bench.search.detail.contact

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.BusinessCustomer
import com.selnetor.scrm.entity.GlobalSearchContacts
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.view_refresh_recyclerview.*

class BusinessContactFragment : CrmBaseFragment<BusinessContactPresent>(), BusinessContactView {
    protected fun newPresenter() = BusinessContactPresent(this)

    override fun initViews(view: View?) {
        with(refresh) {
            // Both refresh and load-more go to the presenter, which resets or keeps its page
            // number.
            setOnRefreshLoadMoreListener((mPresenter as BusinessContactPresent).refreshListener)
        }
        with(recycler_view) {
            layoutManager = LinearLayoutManager(this@BusinessContactFragment.context)
            adapter = (mPresenter as BusinessContactPresent).adapter
            (adapter as BaseQuickAdapter<*, *>).bindToRecyclerView(this)
            (mPresenter as BusinessContactPresent).adapter.setOnItemChildClickListener { _, _, position ->
                val contact = (mPresenter as BusinessContactPresent).adapter.getItem(position) as GlobalSearchContacts.SearchContact?
                contact?.apply {
                    SearchContactDetailsActivity.start(mActivity, this)
                }
            }
        }
    }

    // Ending the spinner here lets the presenter stop either a pull or a load-more with one call.
    override fun showEmptyView() {
        finishRefreshOrLoad(refresh)
    }

    override fun showSearchKey(msg: String?) {
        msg?.apply {
            ToastUtils.show(mActivity, this)
        }
    }

    // Only the action that matches the current state is finished, and in any other state nothing
    // happens.
    fun finishRefreshOrLoad(refreshLayout: RefreshLayout) {
        if (refreshLayout.state == RefreshState.Refreshing) refreshLayout.finishRefresh()
        if (refreshLayout.state == RefreshState.Loading) refreshLayout.finishLoadMore()
    }

    override fun loadFinish() {
        // A fresh empty view with the no-contact text is inflated and set on the adapter after
        // each load.
        with(layoutInflater.inflate(R.layout.res_empty_layout, null)) {
            findViewById<TextView>(R.id.tv_empty_msg).text = this@BusinessContactFragment.resources.getText(R.string.text_no_contact_info)
            (mPresenter as BusinessContactPresent).adapter.emptyView = this
        }
    }

    override fun setLoadMoreEnable(enable: Boolean) {
        refresh?.setEnableLoadMore(enable)
    }

    override fun showMessage(message: String) {
        ToastUtils.show(mActivity, message)
    }

    override fun initContentView() = R.layout.view_refresh_recyclerview

    override fun initVariables() {
    }

    override fun loadData(savedInstanceState: Bundle?) {
        val id = item.id
        (mPresenter as BusinessContactPresent).loadContacts(id)
    }

    override fun createPresenter(): BusinessContactPresent {
        return newPresenter()
    }

    // Needs an argument stored under "entity" that holds a BusinessCustomer, and it is first read
    // in loadData.
    private val item by lazy { arguments?.getSerializable("entity") as BusinessCustomer }

    override fun onFragmentFirstVisible() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
