/*
 * Sales home screen with customer and contact entries. Each entry opens the contacts list activity
 * in its own mode. Each time the fragment becomes visible it asks its presenter for both totals,
 * and those results arrive later through showCount and showContactCount.
 */
package com.selnetor.scrm.ui.sell

import android.os.Bundle
import android.view.View
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.sell.contacts.ContactsListActivity
import kotlinx.android.synthetic.main.fragment_sell_home.*

/**
 * 销售首页：客户与联系人两个入口，各显示总数，点击进入对应列表
 */
class SellHomeFragment : CrmBaseFragment<SellHomePresenter>(), ISellHomeView {

    override fun createPresenter(): SellHomePresenter = SellHomePresenter(this)

    override fun initContentView(): Int = R.layout.fragment_sell_home

    override fun initVariables() {
    }

    override fun initViews(view: View) {
        ll_sell_customers.setOnClickListener {
            ContactsListActivity.start(mActivity, ContactsListActivity.CUSTOMERS)
        }
        ll_sell_contacts.setOnClickListener {
            ContactsListActivity.start(mActivity, ContactsListActivity.CONTACTS)
        }
    }

    override fun loadData(bundle: Bundle?) {
    }

    /**
     * 每次切到销售页时刷新总数
     */
    override fun onFragmentVisibleChange(isVisible: Boolean, isFirstVisible: Boolean) {
        // isFirstVisible is ignored, so the first showing and every later one send the same two
        // requests.
        if (isVisible) {
            mPresenter.loadCounts()
        }
    }

    /**
     * 客户总数
     */
    override fun showCount(num: Int) {
        // The ?. skips the update when the view lookup yields null, as it can when a reply arrives
        // after the layout is gone.
        tv_sell_customers_count?.text = num.toString()
    }

    /**
     * 联系人总数
     */
    fun showContactCount(num: Int) {
        tv_sell_contacts_count?.text = num.toString()
    }

    override fun showMessage(message: String) {
    }

    companion object {
        fun newInstance(): SellHomeFragment {
            // The argument bundle is empty, so the fragment is created with no extras.
            val args = Bundle()
            val fragment = SellHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
