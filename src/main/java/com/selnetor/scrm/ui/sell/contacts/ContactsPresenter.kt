/*
 * Drives a paged list of either customers or contacts, chosen by sourceType, plus a pop-up menu of
 * filter entries with their counts. A refresh, a load-more or a menu click makes a load send
 * pageNum, memberId and listType to ApiStore. That load fills the matching adapter and advances
 * pageNum on success. resetWithFilter must run before a filtered reload, so that paging starts
 * again from page 1 with empty data. The count requests build fixed menu entries, merge the server
 * counts into them, and use selectedIndex to keep the view title on the last chosen entry.
 */
package com.selnetor.scrm.ui.sell.contacts

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ContactsAdapter
import com.selnetor.scrm.adapter.CustomersAdapter
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.ContactsList
import com.selnetor.scrm.entity.CustomersList
import com.selnetor.scrm.entity.CustomersResult
import com.selnetor.scrm.entity.ListSelectNum
import com.selnetor.scrm.entity.PageData
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.utils.AdapterUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ContactsPresenter(mView: ContactsView, val sourceType: Int) : BasePresenter<ContactsView>(mView) {

    /**
     * Built on first use, so no Retrofit service is created until a request is made.
     */
    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * Next page to request, shared by the customer and contact loads. It is reset to 1 by refresh
     * and resetWithFilter and advanced only after a successful response, so a failed page is asked
     * for again on the next load-more.
     */
    private var pageNum: Int = 1

    private val pageSize = 15
    private val firstPage = 1
    /**
     * Type value of server count entries that belong to other members; mergeCustomerSums appends a
     * label to their names.
     */
    private val otherType: String = "other_member"

    /*Parameters*/
    private var memberId: Long = 0
    /**
     * Filter sent with every page request; set by a menu click through resetWithFilter or directly
     * by setListType.
     */
    private var listType: Int = 0
    fun setListType(listType: Int) {
        this.listType = listType
    }

    /**
     * Position of the last clicked menu entry, used to pick the title when the counts reload.
     */
    private var selectedIndex: Int = 0
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    /*Adapter*/
    val listPopAdapter: BaseQuickAdapter<ListSelectNum.ListSum, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<ListSelectNum.ListSum, BaseViewHolder>(R.layout.item_list_pop_menu) {
            override fun convert(holder: BaseViewHolder?, item: ListSelectNum.ListSum) = bindPopItem(holder, item)
            private fun bindPopItem(c: BaseViewHolder?, item: ListSelectNum.ListSum) {
                // A name All with count 12 shows as All(12).
                c?.setText(R.id.tv_menu_title, item.memberName + "(" + item.count + ")")
                c?.itemView?.setOnClickListener {
                    // Order matters: the filter and pageNum 1 must be set before the load below
                    // reads them.
                    resetWithFilter(item.memberId, item.listType)
                    if (sourceType == ContactsListActivity.CUSTOMERS) loadCustomers() else loadContacts()
                    mView.changeTitle(item.memberName, item.count)

                    /*Save last click list menu item*/
                    setSelectedIndex(c.adapterPosition)
                }
            }
        }
    }

    private val contactsAdapter: ContactsAdapter by lazy {
        ContactsAdapter()
    }

    private val customersAdapter: CustomersAdapter by lazy {
        CustomersAdapter()
    }

    /*Whether the customer list counts are still loading*/
    private var loading = true

    fun getCustomersAdapter(): BaseQuickAdapter<CustomersList, BaseViewHolder> = customersAdapter as BaseQuickAdapter<CustomersList, BaseViewHolder>

    fun getContactsAdapter(): BaseQuickAdapter<ContactsList, BaseViewHolder> = contactsAdapter

    /**
     * Listener and methods
     * Type 0 loads customers, any other type loads contacts
     */
    fun createRefreshListener(type: Int): OnRefreshLoadMoreListener {
        return object : OnRefreshLoadMoreListener {
            /**
             * Pull-to-refresh restarts from the first page; load-more keeps pageNum and fetches
             * the next page.
             */
            override fun onRefresh(refreshLayout: RefreshLayout) = refresh(type)

            override fun onLoadMore(refreshLayout: RefreshLayout) = if (type == ContactsListActivity.CUSTOMERS) loadCustomers() else loadContacts()
        }
    }

    fun refresh(type: Int) {
        pageNum = firstPage
        if (type == ContactsListActivity.CUSTOMERS) loadCustomers() else loadContacts()
        // Enabling load-more here is provisional: the response handler sets it again from the page
        // info.
        mView?.loadMoreEnable(true)
    }

    fun resetWithFilter(mMemberId: Long, mListType: Int) {
        pageNum = 1
        memberId = mMemberId
        listType = mListType
        // Clears the backing list directly without notifying; the adapter is redrawn when the
        // following load sets its data.
        if (sourceType == ContactsListActivity.CUSTOMERS) getCustomersAdapter().data.clear() else getContactsAdapter().data.clear()
        mView?.showLoading()
    }

    /*Data layer*/
    fun loadCustomers() {
        // The empty view stays hidden while the request runs and is shown again in finish.
        AdapterUtil.instance.hideEmptyView(getCustomersAdapter())
        // Here memberId comes before listType, the reverse of the order used by searchContacts.
        apiStore.getCustomersIndex(pageNum,
                "",
                memberId,
                listType,
                0)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<CustomersResult>() {
                    override fun onSuccess(t: CustomersResult?) = handleCustomers(t)

                    override fun onFail(errCode: Long, errMsg: String?) {
                        mView?.showFail(errMsg)
                    }

                    fun handleCustomers(result: CustomersResult?) {

                        // Page 1 replaces the list with the raw server list. Later pages are
                        // passed through the view's filterCustomers before being appended, and a
                        // null or empty page appends nothing.
                        if (pageNum == 1) getCustomersAdapter().setNewData(result?.list)
                        else {
                            if (null != result && null != result.list && !result.list.isEmpty()) {
                                mView?.let { getCustomersAdapter().data.addAll(it.filterCustomers(result.list)) }
                            }
                        }
                        // Customers page by page count, using pageNum before the increment below.
                        // With pageNum 2 and totalPage 3, 2 < 3 keeps load-more on.
                        if (null != result && null != result.pageInfo) mView?.loadMoreEnable(pageNum < result.pageInfo.totalPage)
                        else mView?.loadMoreEnable(false)
                        pageNum++
                    }

                    override fun finish() {
                        mView?.loadFinish()
                        // loading is cleared only when loadCustomerSums finishes, so the spinner
                        // stays up until the counts request has also completed.
                        if (!loading) {
                            mView?.hideLoading()
                        }
                        AdapterUtil.instance.showEmptyView(getCustomersAdapter())
                        // Needed because page appends above change data without notifying the
                        // adapter.
                        getCustomersAdapter().notifyDataSetChanged()
                    }
                })
    }

    fun loadContacts() {
        AdapterUtil.instance.hideEmptyView(getContactsAdapter())
        // pageSize is sent here and also used in the has-more check below.
        apiStore.searchContacts(pageNum,
                "",
                listType,
                memberId,
                pageSize,
                0)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<PageData<ContactsList>>() {
                    override fun onSuccess(t: PageData<ContactsList>?) = handleContacts(t)

                    override fun onFail(errCode: Long, errMsg: String?) {
                        mView?.showFail(errMsg)
                    }

                    fun handleContacts(data: PageData<ContactsList>?) {
                        // Appended pages go through filterContacts; a null page is treated as
                        // empty, and nothing is appended if the view is null.
                        if (pageNum == 1) contactsAdapter.setNewData(data?.list)
                        else {
                            mView
                                    ?.filterContacts(data?.list ?: emptyList())?.run {
                                        contactsAdapter.data.addAll(this)
                                        contactsAdapter.notifyDataSetChanged()
                                    }
                        }
                        if (null != data && null != data.pageInfo)
                            // Counts the rows seen so far against total. On pageNum 2 with 15 rows
                            // returned and total 40, 15 + 15 = 30 < 40 keeps load-more on.
                            mView?.loadMoreEnable(((pageNum - 1) * pageSize + (data.list?.size ?: 0) < data.pageInfo.total))
                        else mView?.loadMoreEnable(false)
                        pageNum++
                    }

                    override fun finish() {
                        mView?.loadFinish()
                        // Unlike loadCustomers, this hides the spinner only while loading is still
                        // true, that is, before loadCustomerSums has finished.
                        if (loading) {
                            mView?.hideLoading()
                        }
                        AdapterUtil.instance.showEmptyView(getContactsAdapter())
                    }
                })
    }

    /*Customer or Contacts navi filtration*/
    fun loadContactSums(context: Context) {
        // Its finish is empty, so this request leaves the loading state alone.
        apiStore.getContactsCount()
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ListSelectNum>() {
                    override fun onSuccess(t: ListSelectNum?) = handleContactSums(t)

                    override fun onFail(errCode: Long, errMsg: String?) {
                        mView?.showFail(errMsg)
                    }

                    override fun finish() {
                    }

                    fun handleContactSums(t: ListSelectNum?) {
                        // A fresh set of fixed entries is built for every response, so counts and
                        // appended member entries never pile up across reloads.
                        bindContactSums(t, getContactSums(context), context)
                    }

                })
    }

    /*将服务端返回的数据重新拼装*/
    private fun bindContactSums(t: ListSelectNum?, contactSums: ArrayList<ListSelectNum.ListSum>, context: Context) {
        // A null response changes neither the menu nor the title.
        t?.run {
            contactSums.run {
                // Indexes 0 to 3 are the fixed entries from getContactSums, filled in that order
                // from totalNum, total, myTotal and toMyTotal.
                this[0].count = totalNum
                this[1].count = total
                this[2].count = myTotal
                this[3].count = toMyTotal
                if (!listList.isEmpty()) {
                    listList.forEach {
                        it.memberName = it.memberName + context.getString(R.string.list_contact_adapter)
                        // Every member entry gets listType 4, the value the comment above
                        // getContactSums gives for other members.
                        it.listType = 4 /*See below reason explanation*/
                    }
                    addAll(listList)
                }
            }
            listPopAdapter.data.clear()
            // selectedIndex is applied to the new list, so the title follows the entry at the same
            // position.
            listPopAdapter.setNewData(contactSums)
            if (!contactSums.isEmpty())
                mView?.changeTitle(contactSums[selectedIndex].memberName, contactSums[selectedIndex].count)
        }
    }

    /*ListType是服务器返回给联系人列表显示总数的参数，
    * 前4项分别是（全部联系人、我负责的联系人、与我共享的联系人、共享给我的联系人），
    * 后边项是其他成员的联系人列表。
    * listType:0全部的联系人 1我管理的联系人 4其他
    * (客户和联系人分别来自不同地址，这里listtype值不同)
    *默认展开第一项（全部）
    * */
    private fun getContactSums(context: Context): ArrayList<ListSelectNum.ListSum> {
        val contactSums: ArrayList<ListSelectNum.ListSum> = ArrayList()
        // The last argument runs 0, 1, 3, 2: the shared entry comes before share-to-me but carries
        // the higher value.
        contactSums.add(ListSelectNum.ListSum("", 0L, context.getString(R.string.all_contacts), 0, 0))
        contactSums.add(ListSelectNum.ListSum("", 0L, context.getString(R.string.my_contacts), 0, 1))
        contactSums.add(ListSelectNum.ListSum("", 0L, context.getString(R.string.shared_contacts), 0, 3))
        contactSums.add(ListSelectNum.ListSum("", 0L, context.getString(R.string.share_to_me_contacts), 0, 2))
        return contactSums
    }

    /**
     * Its finish clears loading and hides the spinner, which lets loadCustomers hide it from then
     * on.
     */
    fun loadCustomerSums(context: Context) {
        apiStore.getCustomerListCount()
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ArrayList<ListSelectNum.ListSum>>() {
                    override fun onSuccess(t: ArrayList<ListSelectNum.ListSum>?) = handleCustomerSums(t)

                    override fun onFail(errCode: Long, errMsg: String?) {
                        mView?.showFail(errMsg)
                    }

                    override fun finish() {
                        loading = false
                        mView?.hideLoading()
                    }

                    fun handleCustomerSums(t: ArrayList<ListSelectNum.ListSum>?) {
                        mergeCustomerSums(t, getCustomerSums(context), context)
                    }
                })
    }

    private fun getCustomerSums(context: Context): ArrayList<ListSelectNum.ListSum> {
        val customerSums = ArrayList<ListSelectNum.ListSum>()
        // Each fixed entry has a distinct type string, which mergeCustomerSums matches against
        // server entries. Only the my entry carries the current user's member id from
        // GlobalVariables.
        customerSums.add(ListSelectNum.ListSum("all", 0L, context.getString(R.string.all_customers), 0))
        customerSums.add(ListSelectNum.ListSum("my",
                GlobalVariables.getInstance().user.memberId,
                context.getString(R.string.my_customers), 0))
        customerSums.add(ListSelectNum.ListSum("my_share", 0L, context.getString(R.string.shared_customers), 0, 1))
        customerSums.add(ListSelectNum.ListSum("share_to_me", 0L, context.getString(R.string.share_to_me_customers), 0, 2))

        return customerSums
    }

    fun mergeCustomerSums(list: ArrayList<ListSelectNum.ListSum>?, myList: ArrayList<ListSelectNum.ListSum>, context: Context) {
        list?.run {
            // Walks the server list with an explicit iterator, so matched entries can be removed
            // during the walk.
            val iterator = iterator()
            while (iterator.hasNext()) {
                val sum = iterator.next()
                myList.forEach { myIt ->
                    if (TextUtils.equals(sum.type, myIt.type)) {
                        myIt.count = sum.count
                        iterator.remove()
                    }
                }
            }

            with(myList) {
                // Appends after the fixed four, so positions 0 to 3 keep their meaning for
                // selectedIndex.
                addAll(list)
                forEach {
                    // Only entries of type other_member get the label; the fixed entries never
                    // match it.
                    if (TextUtils.equals(it.type, otherType))
                        it.memberName = it.memberName + context.getString(R.string.list_client_adapter)
                }
            }

            listPopAdapter.data.clear()
            listPopAdapter.setNewData(myList)
            listPopAdapter.notifyDataSetChanged()

            if (!myList.isEmpty())
                // Uses the remembered position, so reloading counts keeps the title on the entry
                // the user last chose.
                mView?.changeTitle(myList[selectedIndex].memberName, myList[selectedIndex].count)
        }
    }
}
