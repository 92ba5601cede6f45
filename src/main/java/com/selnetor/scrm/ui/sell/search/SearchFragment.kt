/*
 * Shows one search result list for the TYPE given to newInstance. SearchPresenter owns the
 * customers and contacts adapters and the refresh listener; the fragment attaches one of them by
 * searchType and gives it a hint empty view. doSearch forwards a query to the presenter. The
 * SearchView methods overridden here stop loading, close the refresh or load-more indicator, and
 * swap the hint for a no-result layout. For types 1 and 3, contacts are reloaded each time the
 * page becomes visible.
 */
package com.selnetor.scrm.ui.sell.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.view_refresh_recyclerview.*

class SearchFragment : CrmBaseFragment(), SearchView {

    companion object {
        /**
         * The type is stored under "TYPE", where the lazy searchType reads it; an absent key reads
         * as 1.
         */
        fun newInstance(type: Int): SearchFragment {
            val args = Bundle()
            args.putInt("TYPE", type)
            val fragment = SearchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // 0 shows the customers adapter, 1 the contacts adapter
    private val searchType by lazy { arguments!!.getInt("TYPE", 1) }

    override fun createPresenter(): BasePresenter<*> = createSearchPresenter()

    override fun initContentView(): Int = R.layout.view_refresh_recyclerview

    override fun initVariables() {

    }

    override fun initViews(view: View?) {

        // The listener is built for this fragment's searchType, so pull-to-refresh and load-more
        // act on that type.
        refresh.setOnRefreshLoadMoreListener((mPresenter as SearchPresenter).createRefreshListener(searchType))
        val recyclerView = recycler_view
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Only types 0 and 1 attach an adapter here.
        when (searchType) {
            0 -> recyclerView.adapter = (mPresenter as SearchPresenter).customersAdapterView
            1 -> recyclerView.adapter = (mPresenter as SearchPresenter).contactsAdapterView
        }

        (recycler_view.adapter as BaseQuickAdapter<*, *>).bindToRecyclerView(recycler_view)
        setupEmptyView()
    }

    private fun setupEmptyView() {

        val emptyView = layoutInflater.inflate(R.layout.layout_search_no_data, null, false)

        (recycler_view.adapter as BaseQuickAdapter<*, *>).emptyView = emptyView

        // Types 0 and 3 get the client hint; any other type, including 1, gets the contact hint.
        if (searchType == 0 || searchType == 3) {
            bindClientHint(emptyView)
        } else {
            bindContactHint(emptyView)
        }

    }

    private fun bindContactHint(emptyView: View) {
        emptyView.findViewById<ImageView>(R.id.image_search_icon).setImageResource(R.drawable.icon_contacts_search)
        emptyView.findViewById<TextView>(R.id.tv_search_hit).text = getString(R.string.search_contact)
    }

    private fun bindClientHint(emptyView: View) {
        emptyView.findViewById<ImageView>(R.id.image_search_icon).setImageResource(R.drawable.icon_client_search)
        emptyView.findViewById<TextView>(R.id.tv_search_hit).text = getString(R.string.search_client)
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }


    override fun showMessage(message: String) {
    }

    protected fun createSearchPresenter(): SearchPresenter = SearchPresenter(this, mActivity)

    override fun showError(errorMsg: String?) {
        errorMsg ?: return
        ToastUtils.show(mActivity, errorMsg)
    }

    // The searchType parameter shadows the property, so the type the caller passes is searched,
    // not this fragment's own type.
    fun doSearch(searchType: Int, searchKey: String?) {
        showLoading()
        (mPresenter as SearchPresenter).search(searchType, searchKey)
    }

    // Here hiding the keyboard only ends any running refresh or load-more animation.
    override fun hideKeyboard() {
        finishRefreshOrLoad(refresh)
    }

    override fun showContent() {
        hideLoading()
        // For the contacts list, the search hint set in setupEmptyView gives way to the no-result
        // layout once results are shown.
        if (searchType == 1) (mPresenter as SearchPresenter).contactsAdapterView.setEmptyView(R.layout.view_result_empty)
    }

    override fun setLoading(value: Boolean) {
        // The safe call skips the update when the refresh view is not present.
        refresh?.setNoMoreData(value)
    }

    override fun showEmptyView() {
        // The same swap as in showContent, applied to the customers list.
        if (searchType == 0) (mPresenter as SearchPresenter).customersAdapterView.setEmptyView(R.layout.view_result_empty)
    }

    // The state is checked separately for refreshing and loading; if neither is running, nothing
    // happens.
    fun finishRefreshOrLoad(refreshLayout: RefreshLayout) {
        refreshLayout.apply {
            if (state == RefreshState.Refreshing) finishRefresh()
            if (state == RefreshState.Loading) finishLoadMore()
        }
    }

    override fun onFragmentFirstVisible() {

    }

    override fun onFragmentVisibleChange(isVisible: Boolean, isFirst: Boolean) {
        // This runs on every time the page becomes visible, the first included, so contacts are
        // reloaded each time.
        if (isVisible && (searchType == 1 || searchType == 3)) {
            (mPresenter as SearchPresenter).refreshContacts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
