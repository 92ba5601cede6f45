/*
 * Shows one BusinessCustomer, passed in the launch intent under the key data, as a screen with a
 * header, two tabs and an add-to-my-customers button. initVariables builds the info and contacts
 * fragments, and initViewPager later hands that list to the pager, so the list must be filled
 * first. The button sends the customer to GlobalBusinessPresenter. When the add succeeds, or when
 * a SearchContactChangeEvent for the same customer id arrives, updateSalesmanInfo changes item in
 * place and redraws the button through getSalesman.
 */
package com.selnetor.scrm.ui.bench.search.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ViewPageAdapter
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.SearchContactChangeEvent
import com.selnetor.scrm.engine.event.SearchCustomerChangeEvent
import com.selnetor.scrm.entity.BusinessCustomer
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.bench.search.detail.contact.BusinessContactFragment
import com.selnetor.scrm.ui.bench.search.detail.costomer.SearchBusinessInfoFragment
import com.selnetor.scrm.ui.common.search.SearchActivity
import com.selnetor.scrm.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_search_business_details.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class GlobalBusinessDetailsActivity : CrmBaseActivity<GlobalBusinessPresenter>(), GlobalBusinessView {

    /**
     * Read lazily from the launch intent. If the extra is missing this is null, and the name,
     * button and event handling then do nothing.
     */
    private val item: BusinessCustomer? by lazy { intent.getSerializableExtra(data) as BusinessCustomer? }

    /**
     * The page order must match the titles array in initViewPager: index 0 is the info fragment
     * and index 1 is the contacts fragment.
     */
    private val fragments = ArrayList<Fragment>()

    override fun createPresenter(): GlobalBusinessPresenter = newPresenter()

    /**
     * The presenter calls this after createCustomer succeeds. The item is updated before the event
     * is posted, so the posted object already carries the current user as its manager.
     */
    override fun addCustomerSuccess() {
        updateSalesmanInfo()
        EventBus.getDefault().post(SearchCustomerChangeEvent(item))
    }

    override fun showMessage(message: String) = ToastUtils.show(this, message)

    @SuppressLint("MissingPermission")
    companion object {

        // The same key is used by start, by the item lookup and by both fragments' arguments.
        const val data = "entity"

        fun start(context: Context, item: BusinessCustomer) {
            val intent = Intent(context, GlobalBusinessDetailsActivity::class.java)
            intent.putExtra(data, item)
            context.startActivity(intent)
        }
    }

    override fun initVariables() {
        val fragment = SearchBusinessInfoFragment()
        val bundle = Bundle()
        // Both fragments share this one Bundle, so each reads the same customer under the key
        // data.
        bundle.putSerializable(data, item)
        fragment.arguments = bundle
        fragments.add(fragment)
        val contactsFragment = BusinessContactFragment()
        contactsFragment.arguments = bundle
        fragments.add(contactsFragment)
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    protected fun newPresenter(): GlobalBusinessPresenter = GlobalBusinessPresenter(this)

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        tvDetailTitle.text = getString(R.string.search_company_details)
        initHeader()
        item?.let {
            tv_company_name.text = it.customerName
            // For a customer with no manager, getSalesman replaces this listener with one that
            // checks the fields first. For a customer with a manager, the button is disabled.
            tv_add_to_my_contact.setOnClickListener { item?.let { mPresenter.addCustomer(it) } }
        }
        initViewPager()
        getSalesman()
    }

    @SuppressLint("SetTextI18n")
    private fun initHeader() {
        ll_user_name.visibility = View.GONE
        // The logo is only loaded when the layout actually shows the head view.
        if (user_head.visibility == View.VISIBLE) {
            user_head.setCircleHead(item?.customerLogo)
        }
        btn_search.setOnClickListener {
            // The search query is whatever company name is currently displayed.
            SearchActivity.start(this@GlobalBusinessDetailsActivity, SearchActivity.SEARCH_ALL, SearchActivity.GOOGLE, tv_company_name.text.toString())
        }
    }

    private fun initViewPager() {
        val fragmentManager = supportFragmentManager
        // Tab titles: base info and contacts with their count
        val titles = arrayOf(getString(R.string.clientBaseInfo),
                getString(R.string.search_contact) + "(${item?.contactsCount})")
        val adapter = ViewPageAdapter(fragmentManager, fragments, titles)
        vp_search_detail.adapter = adapter
        // With exactly two pages, a limit of 2 keeps both fragments alive while the user switches
        // tabs.
        vp_search_detail.offscreenPageLimit = 2
        stl_local_search.setViewPager(vp_search_detail)
    }

    /**
     * Uses the first non-empty field. For example, an empty customerName with email "a@b" returns
     * "a@b".
     */
    fun getName(item: BusinessCustomer): String {
        return when {
            !TextUtils.isEmpty(item.customerName) -> item.customerName
            !TextUtils.isEmpty(item.email) -> item.email
            !TextUtils.isEmpty(item.phone) -> item.phone
            else -> getString(R.string.search_empty_precision_no_name)
        }
    }

    @SuppressLint("SetTextI18n")
    fun getSalesman() {
        item?.let { item ->
            if (item.isHasManager == 1) {
                tv_add_to_my_contact.apply {
                    val salesmanId = item.salesmanId
                    val memberId = GlobalVariables.getInstance().user.memberId
                    text = if (salesmanId == memberId) {
                        item.salesmanName + context.getString(R.string.list_client_adapter) + " " + item.createDay
                    } else {
                        String.format(Locale.getDefault(),
                                context.getString(R.string.has_been_added_by), item.salesmanName) + " " + item.createDay
                    }
                    // Disabled so the same customer cannot be added a second time.
                    isEnabled = false
                }
            } else tv_add_to_my_contact.apply {
                text = context.getString(R.string.search_add_to_my) + context.getString(R.string.list_client_adapter)
                isEnabled = true
                setOnClickListener {
                    when {
                        // At least one of name, email, phone or website must be non-empty. If all
                        // are empty, a dialog is shown and no request is sent.
                        TextUtils.isEmpty(item.customerName) && TextUtils.isEmpty(item.email) &&
                                TextUtils.isEmpty(item.phone) && item.website.isNullOrEmpty() -> {
                            showDialog(context.getString(R.string.add_customer_fail) + context.getString(R.string
                                    .need_name_web))
                        }
                        else -> mPresenter.addCustomer(item)
                    }
                }
            }
        }
    }

    private fun showDialog(s: String) {
        // With an empty second label and a no-op handler, the dialog can only be acknowledged.
        DialogUtils.showTitledConfirmDialog(this, getString(R.string.prompt),
                s, getString(R.string.textSure), "") { _, _ -> }.show()
    }

    override fun initContentView(): Int = R.layout.activity_search_business_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactChanged(event: SearchContactChangeEvent) {
        // Only changes to this customer count. For example, an event with customer_id 42 refreshes
        // the button only when item.id is also 42.
        if (event.preciseList.customer_id == item?.id) {
            updateSalesmanInfo()
        }
    }

    // Marks the customer as managed by the current user and refreshes the button
    private fun updateSalesmanInfo() {
        // Every write uses a safe call, so a null item leaves everything unchanged, and
        // getSalesman then does nothing as well.
        item?.isHasManager = 1
        item?.salesmanName = GlobalVariables.getInstance().user.memberName
        item?.createTime = System.currentTimeMillis()
        item?.salesmanId = GlobalVariables.getInstance().user.memberId
        getSalesman()
    }

}
