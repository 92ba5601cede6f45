/*
 * Runs a paged keyword search over two lists, customers and contacts, chosen by an integer mode
 * where 0 means customers and any other value means contacts. search stores the keyword and resets
 * that list's page counter to 1 before loading. The refresh listener does the same on
 * pull-to-refresh, and on load-more it requests the next page. Each load subscribes to an ApiStore
 * request and registers the subscription through addDispose. On success it clears the adapter when
 * the page is 1, appends the results, passes the keyword to the adapter and advances the counter.
 * Both lists read the one stored keyword.
 */
package com.selnetor.scrm.ui.sell.search

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.scrm.adapter.ContactsAdapter
import com.selnetor.scrm.adapter.CustomersAdapter
import com.selnetor.scrm.entity.ContactsList
import com.selnetor.scrm.entity.CustomersList
import com.selnetor.scrm.entity.CustomersResult
import com.selnetor.scrm.net.ApiStore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * ================================================
 * 搜索的逻辑代码
 * ================================================
 */
class SearchPresenter(mView: SearchView, private var context: Context) : BasePresenter<SearchView>(mView) {
    /**
     * Built through GoHttp on first use, so no service proxy is created until a load actually
     * runs.
     */
    private val apiStore: ApiStore by lazy { GoHttp.getInstance().create(ApiStore::class.java) }
    /**
     * Set only by search, so a refresh or load-more before any search stops at the empty-keyword
     * check.
     */
    private var keyword: String? = null
    /**
     * Sent only with the contacts request, and also used there to decide whether more contact
     * pages remain.
     */
    private val pageSize = 15
    /**
     * Holds the next page to request; after a search loads page 1 it becomes 2, so the following
     * load-more asks for page 2.
     */
    private var customersPage = 1
    private var contactsPage = 1
    private val contactsAdapter: ContactsAdapter by lazy { ContactsAdapter() }
    private val adapter: CustomersAdapter by lazy { CustomersAdapter() }
    /**
     * The mode is captured by the returned listener, so each list needs its own listener.
     */
    fun createRefreshListener(mode: Int): OnRefreshLoadMoreListener {
        return object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (mode == 0) {
                    //刷新客户列表
                    customersPage = 1
                    loadCustomers()
                } else {
                    //刷新联系人列表
                    contactsPage = 1
                    loadContacts()
                }
            }

            /**
             * No reset here; the load continues from whatever page the counter has reached.
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (mode == 0) {
                    //加载更多客户列表
                    loadCustomers()
                } else {
                    //加载更多联系人列表
                    loadContacts()
                }
            }
        }
    }


    /**
     * 按类型搜索
     */
    fun search(mode: Int, keyword: String?) {
        this.keyword = keyword
        if (mode == 0) {
            //客户列表
            customersPage = 1
            loadCustomers()
        } else {
            //联系人列表
            contactsPage = 1
            loadContacts()
        }
    }

    /**
     * 刷新联系人
     */
    fun refreshContacts() {
        contactsPage = 1
        loadContacts()
    }

    /**
     * 加载客户列表
     */
    fun loadCustomers() {
        // A null or empty keyword makes no request and leaves the page counter and the adapter
        // data as they are.
        if (TextUtils.isEmpty(keyword)) {
            mView.hideKeyboard()
            mView.hideLoading()
            return
        }
        // doOnSubscribe passes the Disposable to addDispose before the request starts, and the
        // result goes through ApiTransformer before reaching the callback.
        apiStore.searchCustomers(customersPage, keyword, 0, 0).doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<CustomersResult>() {
                    override fun onFail(code: Long, message: String) {
                        mView.showError(message)
                    }

                    override fun onSuccess(result: CustomersResult?) {
                        // Page 1 replaces the list, while later pages append to it.
                        if (customersPage == 1) customersAdapterView.data.clear()
                        if (result != null && result.list != null && !result.list.isEmpty()) {
                            customersAdapterView.data.addAll(result.list)
                        }
                        adapter.setKeyword(keyword)
                        customersAdapterView.notifyDataSetChanged()
                        // Advances even when the reply was empty, so the next load-more asks for a
                        // further page.
                        customersPage++
                    }

                    override fun finish() {
                        mView.hideKeyboard()
                        mView.hideLoading()
                        // Ends on the empty view, whereas the contacts load ends on showContent.
                        mView.showEmptyView()
                    }
                })
    }

    /**
     * 加载联系人列表
     */
    fun loadContacts() {
        if (TextUtils.isEmpty(keyword)) {
            mView.hideKeyboard()
            mView.hideLoading()
            return
        }
        apiStore.searchContacts(contactsPage, keyword, 0, 0, pageSize).doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : ApiCallBack<ArrayList<ContactsList>>() {
                    override fun onFail(code: Long, message: String) {
                        mView.showError(message)
                    }

                    override fun onSuccess(list: ArrayList<ContactsList>?) {
                        // Same replace-or-append rule as the customer list.
                        if (contactsPage == 1) contactsAdapterView.data.clear()
                        if (list != null && !list.isEmpty()) {
                            contactsAdapterView.data.addAll(list)
                        }
                        contactsAdapter.setKeyword(keyword)
                        contactsAdapterView.notifyDataSetChanged()
                        // Example: with pageSize 15, a reply of 9 items passes true and a full 15
                        // passes false. An empty or null reply passes true.
                        var isHasNoMoreData = false
                        if (list != null && !list.isEmpty()) {
                            isHasNoMoreData = list.size < pageSize
                            // The view receives true when this page was the last one.
                            mView.setLoading(isHasNoMoreData)
                        } else {
                            isHasNoMoreData = true
                            mView.setLoading(isHasNoMoreData)
                        }
                        // Advances after every successful reply, including an empty one.
                        contactsPage++
                    }

                    override fun finish() {
                        mView.hideKeyboard()
                        mView.hideLoading()
                        mView.showContent()
                    }
                })
    }

    /**
     * 获取适配器
     */
    val contactsAdapterView: BaseQuickAdapter<ContactsList, BaseViewHolder>
        get() = contactsAdapter

    /**
     * 获取适配器
     */
    val customersAdapterView: BaseQuickAdapter<CustomersList, BaseViewHolder>
        get() = adapter
}
