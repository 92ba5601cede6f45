/*
 * Pages a customer's contacts from the API into a shared BusinessContactAdapter and tells the view
 * when refreshing, paging and the empty display should change. A page counter starts at 1.
 * Pull-to-refresh resets it and each successful load advances it, so load-more just requests the
 * current page. While attached, the presenter is registered on the default EventBus. A
 * SearchContactChangeEvent, including the one it posts after assigning a manager, then updates the
 * matching rows in place.
 */
package com.selnetor.scrm.ui.bench.search.detail.contact

import android.content.Context
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.BusinessContactAdapter
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.SearchContactChangeEvent
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.GlobalSearchContacts
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.utils.DialogUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BusinessContactPresent(mView: BusinessContactView) : BasePresenter<BusinessContactView>(mView) {
    override fun attachView(view: BusinessContactView?) {
        bindView(view as BusinessContactView)
    }

    fun bindView(view: BusinessContactView) {
        // Registration pairs with the unregister in detachView, so events reach this presenter
        // only between the two calls.
        super.attachView(view)
        EventBus.getDefault().register(this)
    }

    override fun detachView() {
        super.detachView()
        EventBus.getDefault().unregister(this)
    }

    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }
    private var page = 1
    private val pageSize = 15
    /**
     * loadContacts sets this and the refresh listener reads it, so loadContacts must run once
     * before any pull or load-more.
     */
    private lateinit var mClientId: String

    fun loadContacts(client_id: String) {
        mClientId = client_id
        apiStore.searchCustomerContacts(client_id, page, pageSize)
                .doOnSubscribe {
                    addDispose(it)
                }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<GlobalSearchContacts>() {
                    override fun onSuccess(any: GlobalSearchContacts?) {
                        val contacts = any
                        // A first-page response replaces the list instead of appending to it.
                        if (page == 1) {
                            // refreshing
                            adapter.data.clear()
                        }
                        if (contacts?.list != null) {
                            adapter.data.addAll(contacts.list)
                        }
                        adapter.notifyDataSetChanged()
                        if (contacts?.list != null && !contacts.list.isEmpty()) {
                            // For example, with a total of 20, a first page of 15 rows leaves
                            // load-more on. The second page adds 5, so 20 >= 20 and load-more
                            // turns off.
                            mView?.setLoadMoreEnable(if (adapter.data.size >= contacts.pageInfo.total) {
                                false
                            } else {
                                true
                            })
                        } else {
                            // An empty or missing list also turns load-more off.
                            mView?.setLoadMoreEnable(false)
                        }
                        // The counter advances even when the returned list is empty.
                        page++
                    }

                    // This runs the view's end-of-load path: it stops refresh or load-more, hides
                    // loading and sets the empty view.
                    override fun finish() {
                        mView?.run {
                            showEmptyView()
                            hideLoading()
                            loadFinish()
                        }
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showSearchKey(message)
                    }
                })
    }

    /**
     * Each read of this property builds a new listener object, and both callbacks reuse mClientId.
     */
    val refreshListener: OnRefreshLoadMoreListener
        get() = object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                loadContacts(mClientId)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // the page number was already advanced after the last successful load
                loadContacts(mClientId)
            }
        }

    /**
     * datas is passed unchanged to addContact, and position must be the adapter row the assignment
     * is for.
     */
    fun assignManager(datas: String, position: Int) {
        mView?.showLoading()
        apiStore.addContact(datas)
                .doOnSubscribe {
                    addDispose(it)
                }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(any: EmptyEntity?) {
                        val item = adapter.getItem(position) as GlobalSearchContacts.SearchContact?
                        item?.let {
                            // The row is marked as managed by the logged-in user at the current
                            // time. It is then broadcast so every subscribed screen, this
                            // presenter included, updates its copy.
                            it.isHasManager = 1
                            it.salesmanName = GlobalVariables.getInstance().user.memberName
                            it.createTime = System.currentTimeMillis()
                            it.salesman = GlobalVariables.getInstance().user.memberId
                            EventBus.getDefault().post(SearchContactChangeEvent(it))
                        }
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        message?.apply {
                            mView?.showMessage(this)
                        }
                    }
                })
    }

    val adapter by lazy { BusinessContactAdapter(this) }

    /**
     * Shows a titled confirm dialog with an empty second button label and a click handler that
     * does nothing.
     */
    fun showTipsDialog(context: Context, tips: String) {
        DialogUtils.showTitledConfirmDialog(
                context,
                context.getString(R.string.prompt),
                tips,
                context.getString(R.string.textSure),
                ""
        ) { _, _ ->
        }.show()
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the adapter is notified. Rows
     * are matched by id and each match is redrawn on its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactChanged(event: SearchContactChangeEvent) {
        with(adapter) {
            // Every row is checked, so duplicate ids in the list are all updated.
            for (pos in 0 until data.size) {
                val contact = getItem(pos) as GlobalSearchContacts.SearchContact?
                contact?.run {
                    if (id == event.preciseList.id) {
                        salesmanName = event.preciseList.salesmanName
                        isHasManager = event.preciseList.isHasManager
                        createTime = event.preciseList.createTime
                        salesman = event.preciseList.salesman
                        notifyItemChanged(pos)
                    }
                }
            }
        }
    }
}
