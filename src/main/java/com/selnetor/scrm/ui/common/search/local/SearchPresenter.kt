/*
 * Drives a search screen with four modes: local customer and contact keyword searches, and global
 * contact and company searches that send a GlobalSearchRequest. Each mode fetches one page from
 * ApiStore, fills its own adapter, and tells the SearchView whether more pages can load.
 * customersPage is shared by the customer and global company modes, and contactsPage by the
 * contact and global contact modes. search or searchByRequest resets a counter to 1, and each
 * successful load moves it forward by one. The global modes keep their last request in
 * mPowerSearchRequest, which later calls reuse for paging, filtering, highlighting and saving
 * keywords.
 */
package com.selnetor.scrm.ui.common.search.local

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ContactsAdapter
import com.selnetor.scrm.adapter.CustomersAdapter
import com.selnetor.scrm.adapter.GlobalClientAdapter
import com.selnetor.scrm.adapter.GlobalContactAdapter
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.SearchContactChangeEvent
import com.selnetor.scrm.entity.BusinessCustomer
import com.selnetor.scrm.entity.BusinessSelect
import com.selnetor.scrm.entity.ClientUploadData
import com.selnetor.scrm.entity.ContactUploadData
import com.selnetor.scrm.entity.ContactsList
import com.selnetor.scrm.entity.CustomerEntity
import com.selnetor.scrm.entity.CustomersResult
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.FormTypeEntity
import com.selnetor.scrm.entity.GlobalSearchContacts
import com.selnetor.scrm.entity.GlobalSearchRequest
import com.selnetor.scrm.entity.PageData
import com.selnetor.scrm.entity.SuperManager
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.common.search.SearchActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.TextHighLight
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

/**
 * Subscriptions made through doOnSubscribe are handed to addDispose on the base presenter. context
 * is stored here but not read in this class.
 */
class SearchPresenter constructor(mView: SearchView, private var context: Context) : BasePresenter<SearchView>(mView) {

    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }
    val contactsAdapter: ContactsAdapter by lazy {
        ContactsAdapter()
    }
    val customersAdapter: CustomersAdapter by lazy {
        CustomersAdapter()
    }

    val globalContactAdapter: GlobalContactAdapter by lazy {
        GlobalContactAdapter(this)
    }
    val globalClientAdapter: GlobalClientAdapter by lazy {
        GlobalClientAdapter(this)
    }

    /**
     * Rows asked for per page. loadCustomers uses it only to judge whether a full page came back.
     */
    private val pageSize: Int = 15
    private var customersPage: Int = 1
    private var contactsPage: Int = 1
    /**
     * Last keyword given to search. Refresh and load-more in the local modes reuse it.
     */
    private var searchKey: String = ""
    private var searchType = 3
    private var notShowChina = 1 //是否去除中国，1是，0否
    /**
     * Set only by search in a global mode or by searchByRequest. Load-more in a global mode,
     * setNotShowChinaAndLoad, getKeywordByItemType and changeKind all read it, so one of those two
     * calls must run first.
     */
    private lateinit var mPowerSearchRequest: GlobalSearchRequest

    /**
     * Only stores the flag. It takes effect the next time a request is built or passed through
     * searchByRequest.
     */
    fun setNotShowChina(i: Int) {
        notShowChina = i
    }

    /**
     * Runs the stored global request again with the new flag, starting from page 1.
     */
    fun setNotShowChinaAndLoad(i: Int, type: Int) {
        notShowChina = i
        searchByRequest(type, mPowerSearchRequest)
    }

    /**
     * Load-more continues from the current page counter. Refresh goes back through search or
     * searchByRequest, which reset the counter to 1, so the adapter is cleared on the next
     * success.
     */
    fun getRefreshListener(type: Int): OnRefreshLoadMoreListener {
        return object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                when (type) {
                    SearchActivity.SEARCH_CLIENT -> loadCustomers()
                    SearchActivity.SEARCH_CONTACTS -> loadContacts()
                    SearchActivity.SEARCH_GLOBAL_CONTACT -> loadGlobalContacts(mPowerSearchRequest)
                    SearchActivity.SEARCH_GLOBAL_COMPANY -> loadGlobalClients(mPowerSearchRequest)
                    else -> {
                    }
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                when (type) {
                    SearchActivity.SEARCH_CLIENT, SearchActivity.SEARCH_CONTACTS -> search(type, searchKey)
                    SearchActivity.SEARCH_GLOBAL_CONTACT, SearchActivity.SEARCH_GLOBAL_COMPANY -> searchByRequest(type, mPowerSearchRequest)
                    else -> {
                    }
                }
            }
        }
    }


    /**
     * For the two global modes, this builds a new keyword request with type "1" and the current
     * notShowChina flag. That request is kept as mPowerSearchRequest and becomes the request that
     * later paging reuses.
     */
    fun search(type: Int, searchKey: String) {
        GoLog.log("type:$type searchKey:$searchKey")
        this.searchKey = searchKey
        searchType = type
        when (type) {
            SearchActivity.SEARCH_CLIENT -> {
                customersPage = 1
                loadCustomers()
            }
            SearchActivity.SEARCH_CONTACTS -> {
                contactsPage = 1
                loadContacts()
            }
            SearchActivity.SEARCH_GLOBAL_CONTACT -> {
                contactsPage = 1
                GlobalSearchRequest().apply {
                    this.type = "1"
                    keywords = this@SearchPresenter.searchKey
                    is_not_show_china = notShowChina
                    mPowerSearchRequest = this
                    loadGlobalContacts(this)
                }
            }
            SearchActivity.SEARCH_GLOBAL_COMPANY -> {
                customersPage = 1
                GlobalSearchRequest().apply {
                    this.type = "1"
                    keywords = this@SearchPresenter.searchKey
                    is_not_show_china = notShowChina
                    mPowerSearchRequest = this
                    loadGlobalClients(this)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Takes a request built by the caller, such as one with field filters, and overwrites its
     * is_not_show_china with the presenter's flag. Types other than the two global modes only
     * update searchType.
     */
    fun searchByRequest(type: Int, requestBody: GlobalSearchRequest) {
        searchType = type

        requestBody.is_not_show_china = notShowChina

        mPowerSearchRequest = requestBody
        when (type) {
            SearchActivity.SEARCH_GLOBAL_CONTACT -> {
                contactsPage = 1
                loadGlobalContacts(requestBody)
            }
            SearchActivity.SEARCH_GLOBAL_COMPANY -> {
                customersPage = 1
                loadGlobalClients(requestBody)
            }
            else -> {
            }
        }
    }

    /**
     * An empty searchKey skips the network call and only clears the view. The page is incremented
     * in onSuccess alone, so after a failure load-more asks for the same page again.
     */
    fun loadCustomers() {
        if (TextUtils.isEmpty(searchKey)) {
            mView?.clearResults()
            mView?.hideLoading()
            return
        }
        apiStore.getCustomersIndex(customersPage, searchKey, 0, 0, 1)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<CustomersResult>() {
                    override fun onSuccess(model: CustomersResult?) {
                        // Page 1 means a fresh search, so old rows are dropped. Later pages
                        // append.
                        if (customersPage == 1) {
                            customersAdapter.data.clear()
                        }
                        if (model != null) customersAdapter.data.addAll(model!!.list)
                        customersAdapter.setKeyword(searchKey)
                        customersAdapter.notifyDataSetChanged()
                        // More pages are assumed only when a full page came back. For example, 15
                        // rows keep load-more on, while 12 rows or an empty list turn it off.
                        if (model != null && !model!!.list.isEmpty()) {
                            mView?.enableLoadMore(model!!.list.size == pageSize)
                        } else {
                            //没有更多数据了
                            mView?.enableLoadMore(false)
                        }
                        customersPage++
                    }

                    // Runs when the request ends and passes 0 to showCount. The other loaders pass
                    // 1, 5 and 6.
                    override fun finish() {
                        mView?.clearResults()
                        mView?.hideLoading()
                        mView?.showCount(0)
                    }

                    override fun onFail(l: Long, s: String?) {
                        mView?.showKeyword(s)
                    }
                })
    }

    /**
     * Same flow as loadCustomers, except pageSize is sent with the request and the end of data
     * comes from pageInfo.
     */
    fun loadContacts() {
        if (TextUtils.isEmpty(searchKey)) {
            mView?.clearResults()
            mView?.hideLoading()
            return
        }
        apiStore.searchContacts(contactsPage, searchKey, 0, 0, pageSize, 1)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<PageData<ContactsList>>() {
                    override fun onSuccess(model: PageData<ContactsList>?) {
                        if (contactsPage == 1) {
                            contactsAdapter.data.clear()
                        }
                        if (model != null && model!!.list != null) contactsAdapter.data.addAll(model!!.list)
                        contactsAdapter.setKeyword(searchKey)
                        contactsAdapter.notifyDataSetChanged()
                        if (model != null && model!!.pageInfo != null) {
                            // Compares the page number just loaded with pageInfo.total before the
                            // increment. For example, page 2 with a total of 3 leaves load-more
                            // on, and page 3 with a total of 3 turns it off.
                            mView?.enableLoadMore(contactsPage < model!!.pageInfo.total)
                        } else {
                            //没有更多数据了
                            mView?.enableLoadMore(false)
                        }
                        contactsPage++
                    }

                    override fun finish() {
                        mView?.clearResults()
                        mView?.hideLoading()
                        mView?.showCount(1)
                    }

                    override fun onFail(l: Long, s: String?) {
                        mView?.showKeyword(s)
                    }
                })
    }

    /**
     * The page counter is written into the shared request object, so the request always carries
     * the page being fetched.
     */
    private fun loadGlobalContacts(request: GlobalSearchRequest?) {
        if (request == null) {
            mView?.clearResults()
            mView?.hideLoading()
            return
        }
        request.page = contactsPage
        apiStore.searchGlobalContacts(request)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<GlobalSearchContacts>() {
                    override fun onSuccess(contacts: GlobalSearchContacts?) {
                        // On the first page, pageInfo.total is passed to updateItem with 5. A null
                        // response passes null there.
                        if (contactsPage == 1) {
                            globalContactAdapter.data.clear()
                            mView?.updateItem(contacts?.pageInfo?.total, 5)
                        }
                        if (contacts != null && contacts.list != null)
                            globalContactAdapter.data.addAll(contacts.list)
                        globalContactAdapter.notifyDataSetChanged()
                        if (contacts != null && contacts.list != null && !contacts.list.isEmpty()) {
                            // Compares the number of rows held so far with pageInfo.total. For
                            // example, after two pages of 15 with a total of 40, 30 < 40 keeps
                            // load-more on, and a last page bringing it to 40 turns it off.
                            mView?.enableLoadMore(globalContactAdapter.data.size < contacts.pageInfo.total)
                        } else {
                            //没有更多数据了
                            mView?.enableLoadMore(false)
                        }
                        contactsPage++
                    }

                    override fun finish() {
                        mView?.clearResults()
                        mView?.hideLoading()
                        mView?.showCount(5)
                    }

                    override fun onFail(l: Long, s: String?) {
                        mView?.showKeyword(s)
                    }
                })
    }


    /**
     * Mirrors loadGlobalContacts but uses customersPage, globalClientAdapter and the id 6 for
     * updateItem and showCount.
     */
    private fun loadGlobalClients(request: GlobalSearchRequest?) {
        if (request == null) {
            mView?.clearResults()
            mView?.hideLoading()
            return
        }
        request.page = customersPage
        apiStore.searchBusinessCustomers(request)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<BusinessSelect>() {
                    override fun onSuccess(select: BusinessSelect?) {
                        if (customersPage == 1) {
                            globalClientAdapter.data.clear()
                            mView?.updateItem(select?.pageInfo?.total, 6)
                        }
                        if (select != null && select.list != null)
                            globalClientAdapter.data.addAll(select.list)
                        globalClientAdapter.notifyDataSetChanged()
                        if (select != null && select.list != null && !select.list.isEmpty()) {
                            // Accumulated adapter size is checked against the server total, the
                            // same way as for global contacts.
                            mView?.enableLoadMore(globalClientAdapter.data.size < select.pageInfo.total)
                        } else {
                            //没有更多数据了
                            mView?.enableLoadMore(false)
                        }
                        customersPage++
                    }

                    override fun finish() {
                        mView?.clearResults()
                        mView?.hideLoading()
                        mView?.showCount(6)
                    }

                    override fun onFail(l: Long, s: String?) {
                        mView?.showKeyword(s)
                    }
                })
    }


    /**
     * Sets the shared superManager flag by comparing the current user's memberId with the one
     * returned. A missing manager compares against 0L. Failures leave the flag unchanged, and this
     * subscription is not passed to addDispose.
     */
    fun getSuperManager() {
        apiStore.superManager
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<SuperManager>() {
                    override fun onSuccess(manager: SuperManager?) {
                        val user = GlobalVariables.getInstance().user
                        val userId = user.memberId
                        val superId = manager?.memberId ?: 0L
                        setSuperManager(userId != null && userId == superId)
                    }

                    override fun finish() {
                    }

                    override fun onFail(l: Long, s: String?) {
                    }

                })

    }

    companion object {

        /**
         * Held in the companion, so every SearchPresenter instance and every caller of
         * isSuperManager sees the same value until getSuperManager runs again.
         */
        private var superManager = false

        fun setSuperManager(superManager: Boolean) {
            Companion.superManager = superManager
        }

        fun isSuperManager(): Boolean {
            return superManager
        }

        /**
         * Checks whether memberId is one of the current user's direct reports in the local
         * ContactTb. Any exception while reading is logged and treated as not a contact.
         */
        fun isContact(memberId: Long): Boolean {
            val user = GlobalVariables.getInstance().user
            val userId = user.memberId
            try {
                val contacts = ContactTb.getInstance().listDirectReports(userId)
                if (!contacts.isEmpty()) {
                    for (item in contacts) {
                        val reportMemberId = item.memberId
                        if (reportMemberId != null && reportMemberId == memberId) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return false
        }
    }

    /**
     * A request with type "1" is a plain keyword search, so every item type gets the same
     * keywords. Other requests return the field that matches the item type, which falls back to
     * keywords for unlisted types and may be null.
     */
    fun getKeywordByItemType(itemTypeEnum: FormTypeEntity.ItemTypeEnum): String? {
        if (mPowerSearchRequest == null) {
            return ""
        }
        var result: String? = null
        if (mPowerSearchRequest.type == "1") {
            return mPowerSearchRequest.keywords
        }
        when (itemTypeEnum) {
            FormTypeEntity.ItemTypeEnum.CONTACT_NAME -> result = mPowerSearchRequest.contact_name
            FormTypeEntity.ItemTypeEnum.INDUSTRY -> result = mPowerSearchRequest.industry_name
            FormTypeEntity.ItemTypeEnum.STAFF_NUM -> result = mPowerSearchRequest.staff_num
            FormTypeEntity.ItemTypeEnum.COUNTRY -> result = mPowerSearchRequest.state_name
            FormTypeEntity.ItemTypeEnum.COMPANY -> result = mPowerSearchRequest.customer_name
            else -> result = mPowerSearchRequest.keywords
        }
        return result
    }

    /**
     * Returns a styled copy of content with every match of keywords coloured. Pattern.quote makes
     * the keyword match literally, so an input like "a.b" does not treat the dot as a wildcard.
     */
    fun highlight(content: String, keywords: String?): SpannableStringBuilder {
        try {
            if (TextUtils.isEmpty(content)) {
                return SpannableStringBuilder("")
            }

            // An empty keyword returns the text unstyled. Any exception during highlighting is
            // logged, and the plain content is returned instead.
            return if (TextUtils.isEmpty(keywords)) {
                SpannableStringBuilder(content)
            } else TextHighLight.highlightWithColor(content, Pattern.quote(keywords
                    ?: throw NullPointerException()),
                    Color.parseColor("#F95252"))
        } catch (e: Exception) {
            GoLog.error(e)
            return SpannableStringBuilder(content)
        }

    }


    /**
     * Creates a customer from a global search result. On success it marks the same item object as
     * assigned to the current user and redraws its row. indexOf finds that row by equality.
     */
    fun addCustomer(item: BusinessCustomer) {
        mView?.showLoading()
        var applyCustomerToAdd = ClientUploadData.preciseListToData(item)
        val page = apiStore.createCustomer(applyCustomerToAdd)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
        page.subscribe(object : AppCallBack<CustomerEntity>() {
            override fun onSuccess(entity: CustomerEntity) {
                item.isHasManager = 1
                item.salesmanName = GlobalVariables.getInstance().user.memberName
                item.createTime = System.currentTimeMillis()
                item.salesmanId = GlobalVariables.getInstance().user.memberId

                // Only this row is refreshed, because the fields changed above are the ones shown
                // for it.
                globalClientAdapter.notifyItemChanged(globalClientAdapter.data.indexOf(item))
            }

            override fun finish() {
                mView?.hideLoading()
            }

            override fun onFail(l: Long, s: String?) {
                if (s != null) {
                    mView?.showMessage(s)
                }
            }
        })
    }

    /**
     * Sends the contact as a JSON string. On success it updates the item in place and posts
     * SearchContactChangeEvent, and does not notify an adapter directly, so anything showing the
     * contact must listen for that event.
     */
    fun addContact(item: GlobalSearchContacts.SearchContact) {
        val contact = ContactUploadData.preciseListToData(item)
        mView?.showLoading()
        apiStore.addContact(GsonUtil.getInstance().toJson(contact))
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(entity: EmptyEntity) {
                        item.isHasManager = 1
                        item.salesmanName = GlobalVariables.getInstance().user.memberName
                        item.createTime = System.currentTimeMillis()
                        item.salesman = GlobalVariables.getInstance().user.memberId
                        EventBus.getDefault().post(SearchContactChangeEvent(item))
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(l: Long, s: String?) {
                        if (s != null) {
                            mView?.showMessage(s)
                        }
                    }
                })
    }

    /**
     * Shows a prompt with a single confirm button. The second label is empty and the callback does
     * nothing.
     */
    fun showDialog(context: Context, tips: String) {
        DialogUtils.showTitledConfirmDialog(
                context,
                context.getString(R.string.prompt),
                tips,
                context.getString(R.string.textSure),
                "",
                DialogUtils.SingleButtonCallback { _, _ -> }).show()
    }

    /**
     * Saves the current request with addMyKeywords. kind is 1 for the global company mode and 2
     * for every other type, and it is written into mPowerSearchRequest itself, so later searches
     * reuse the changed request. On success the view gets showError with the same type.
     */
    fun changeKind(type: Int) {
        if (mPowerSearchRequest == null) return
        if (type != SearchActivity.SEARCH_GLOBAL_COMPANY) {
            mPowerSearchRequest.kind = 2
        } else {
            mPowerSearchRequest.kind = 1
        }
        mView?.showLoading()
        apiStore.addMyKeywords(mPowerSearchRequest)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(entity: EmptyEntity) {
                        mView?.showError(type)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(l: Long, s: String?) {
                        if (s != null) {
                            mView?.showMessage(s)
                        }
                    }
                })
    }
}
