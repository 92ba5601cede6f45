/*
 * Shows a pull-to-refresh, paged list of either customers or contacts, picked by an Intent extra,
 * and hands loading, paging, adapters and the filter popup's adapter to ContactsPresenter. Callers
 * open it through the companion helpers, which pack the list type, the share-to-me flag and a
 * comma-separated id whitelist into the Intent; lazy properties read these back. loadData starts
 * the first fetch of the list and its sums. The ContactsView callbacks then set the title, end
 * refresh or load-more and filter rows by the whitelist. Once a title has been set, every onResume
 * reloads the list and sums.
 */
package com.selnetor.scrm.ui.sell.contacts

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ContactsList
import com.selnetor.scrm.entity.CustomersList
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.search.SearchActivity
import com.selnetor.scrm.ui.sell.add.AddContactActivity
import com.selnetor.scrm.ui.sell.add.AddCustomerActivity
import com.selnetor.scrm.ui.sell.scan.ScanQRCodeActivity
import com.selnetor.scrm.utils.AdapterUtil
import com.selnetor.scrm.widgets.popup.ContactAddPopup
import com.selnetor.scrm.widgets.popup.ListPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.activity_contacts_list.*

/**
 *
 * Description: 联系人列表/客户列表
 *
 */
class ContactsListActivity : CrmBaseActivity<ContactsPresenter>(), ContactsView, ContactAddPopup.MenuClickListener {
    lateinit var addPopup: ContactAddPopup

    //列表筛选界面
    private val listPop: ListPopup by lazy {
        // Built on first access from the presenter's adapter, so mPresenter must already exist by
        // then. setupTitleListeners forces that first access.
        ListPopup(this, (mPresenter as ContactsPresenter).listPopAdapter)
    }
    // Falls back to CONTACTS when the extra is missing.
    private val searchType by lazy { intent.getIntExtra(TYPE, CONTACTS) }
    private val shareToMe by lazy { intent.getBooleanExtra(SHARE_TO_ME, false) }
    // "12,34" becomes ["12","34"], and a null or empty extra becomes an empty list, which the
    // filter methods treat as "show everything". Parts are not trimmed, so "12, 34" keeps " 34"
    // with its space.
    private val visibleIds: List<String> by lazy {
        intent.getStringExtra(VISIBLE_IDS).let {
            if (it.isNullOrEmpty()) arrayListOf<String>() else it.split(",")
        }
    }
    // Cleared only in changeTitle, so onResume skips reloading until the first load has produced a
    // title and does not repeat loadData's requests.
    private var firstLoad = true

    companion object {
        const val CUSTOMERS: Int = 0
        const val CONTACTS: Int = 1
        const val TYPE = "TYPE"
        const val VISIBLE_IDS = "VISIBLE_IDS"
        const val SHARE_TO_ME = "SHARE_TO_ME"
        fun start(context: Context, type: Int) {
            // Opens an unfiltered list with share-to-me off.
            startWithOptions(context, type, false, "")
        }

        fun startWithOptions(context: Context, searchType: Int, isShareToMe: Boolean, visibleIds: String) {
            val intent = Intent(context, ContactsListActivity::class.java)
            intent.putExtra(TYPE, searchType)
            intent.putExtra(SHARE_TO_ME, isShareToMe)
            intent.putExtra(VISIBLE_IDS, visibleIds)
            context.startActivity(intent)
        }
    }

    // newPresenter reads searchType, so the Intent must already be attached when this runs.
    override fun createPresenter(): ContactsPresenter = newPresenter()

    // false puts the footer into the no-more-data state, and true clears that state so paging can
    // resume.
    override fun loadMoreEnable(state: Boolean) {
        if (!state) {
            refresh.finishLoadMoreWithNoMoreData()
        } else {
            refresh.setNoMoreData(false)
        }
    }

    override fun showMessage(message: String) {
    }

    override fun filterCustomers(list: List<CustomersList>): List<CustomersList>? {
        if (visibleIds.isEmpty()) {
            return list
        }
        // Matches on the id's string form, so customerId 42 is kept only if the whitelist holds
        // exactly "42".
        return list.filter { visibleIds.contains("${it.customerId}") }
    }

    override fun filterContacts(list: List<ContactsList>): List<ContactsList>? {
        if (visibleIds.isEmpty()) {
            return list
        }
        // Same whitelist rule as filterCustomers, applied to contactsId.
        return list.filter { visibleIds.contains("${it.contactsId}") }
    }

    override fun onItemScan() {
        ScanQRCodeActivity.start(this)
    }

    override fun onItemInput() {
        AddContactActivity.start(this)
    }

    override fun loadFinish() {
        onFinish(refresh)
    }

    override fun showFail(errorMsg: String?) {
        errorMsg?.let {
            ToastUtils.showShort(this, it)
        }
    }

    // Turns, for example, ("客户", 12) into "客户(12)". It also resets the arrow to dropdown and
    // closes the filter popup. On an exception the error is only logged and firstLoad stays true.
    override fun changeTitle(title: String, sum: Int) {
        try {
            val toolbarTitle = stv_title
            toolbarTitle.text = buildTitle(title, sum.toString())
            stv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(applicationContext, R.drawable.res_icon_bar_dropdown), null)//默认展开
            listPop.dismiss()
            firstLoad = false
        } catch (e: Exception) {
            GoLog.debug("联系人设置title出现异常")
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // Shows the loading state before any request is started.
        showLoading()
        // 分享到我的 列表默认类型为 分享到我的
        if (shareToMe) {
            (mPresenter as ContactsPresenter).setListType(2)
            (mPresenter as ContactsPresenter).setSelectedIndex(3)
        }
        // The type decides which list and which sums are requested, and the sums go to the same
        // view.
        if (searchType == CUSTOMERS) {
            (mPresenter as ContactsPresenter).loadCustomers()
            (mPresenter as ContactsPresenter).loadCustomerSums(this)
        } else {
            (mPresenter as ContactsPresenter).loadContacts()
            (mPresenter as ContactsPresenter).loadContactSums(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The first resume comes right after loadData, so reloading then would fetch twice.
        if (!firstLoad) {
            showLoading()
            (mPresenter as ContactsPresenter).refresh(searchType)
            if (searchType == CUSTOMERS) {
                (mPresenter as ContactsPresenter).loadCustomerSums(this)
            } else {
                (mPresenter as ContactsPresenter).loadContactSums(this)
            }
        }
    }


    // Ends only the gesture that is active: a pull-down in Refreshing state gets finishRefresh,
    // and a footer load in Loading state gets finishLoadMore.
    fun onFinish(refreshLayout: RefreshLayout) {
        if (refreshLayout.state == RefreshState.Refreshing) {
            refreshLayout.finishRefresh()
        }
        if (refreshLayout.state == RefreshState.Loading) {
            refreshLayout.finishLoadMore()
        }
    }

    protected fun newPresenter(): ContactsPresenter {
        return ContactsPresenter(this, searchType)
    }

    override fun initVariables() {

    }

    override fun initContentView(): Int {
        return R.layout.activity_contacts_list
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setupTitleListeners()
        // The presenter supplies one listener that handles both pull-to-refresh and load-more for
        // the current type.
        refresh.setOnRefreshLoadMoreListener((mPresenter as ContactsPresenter).createRefreshListener(searchType))
        recycler_view.setLayoutManager(LinearLayoutManager(this))
        if (searchType == CUSTOMERS) {
            recycler_view.adapter = (mPresenter as ContactsPresenter).getCustomersAdapter()
        } else {
            recycler_view.adapter = (mPresenter as ContactsPresenter).getContactsAdapter()
        }
        (recycler_view.adapter as BaseQuickAdapter<*, *>).bindToRecyclerView(recycler_view)
        (recycler_view.adapter as BaseQuickAdapter<*, *>).let {
            // The empty view is attached and then hidden right away through AdapterUtil.
            it.setEmptyView(layoutInflater.inflate(R.layout.res_empty_layout, null))
            AdapterUtil.instance.hideEmptyView(it)
        }

        addPopup = ContactAddPopup(this, this)
        // Contacts get a popup that leads to onItemScan or onItemInput, while customers go
        // straight to AddCustomerActivity.
        if (searchType == CONTACTS) {
            ivCreate.setOnClickListener { addPopup.showAtLocation(container, Gravity.TOP, 0, 0) }
        } else {
            this.ivCreate.setOnClickListener { AddCustomerActivity.start(this@ContactsListActivity) }
        }
    }

    private fun setupTitleListeners() {
        // Opening the popup under the toolbar swaps the arrow to the collapse icon, and the
        // dismiss listener below swaps it back.
        stv_title.setOnClickListener {
            mToolbar?.let {
                listPop.showAsDropDown(it)
                stv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(applicationContext, R.drawable.res_icon_bar_collapse), null)
            }
        }
        // create the popup right away
        listPop
        listPop.setOnDismissListener {
            stv_title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(applicationContext, R.drawable.res_icon_bar_dropdown), null)
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        // Hides the default action-bar title so that only stv_title shows.
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }


    //构建tab上面的title
    private fun buildTitle(name: String, sum: String): SpannableStringBuilder {
        val ssb = SpannableStringBuilder()
        ssb.append(name).append("(").append(sum).append(")")
        return ssb
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_contact_account_search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.item_search) {
            // Opens search for the same list type, and the item is still passed to super.
            SearchActivity.start(this, searchType)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back closes an open add popup first and leaves the screen only when no popup is showing.
        if (addPopup.isShowing()) {
            addPopup.dismiss()
        } else {
            super.onBackPressed()
        }

    }
}
