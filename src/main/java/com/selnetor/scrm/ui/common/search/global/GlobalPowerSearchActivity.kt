/*
 * Runs a global company/contact search. A tab strip sits over a two-page ViewPager of
 * SearchFragments, and a collapsible filter panel (GlobalSearchPopFragment) is placed into
 * layout_search. An optional GlobalSearchRequest passed under "REQUEST_BODY" selects the starting
 * tab and each page's China flag. The filter panel reads its choices from the presenter through
 * dataSource and number. When the user submits, startPowerSearch closes the panel, builds one
 * request through the presenter and sends it to both pages. FlowItemMessage events from EventBus
 * are forwarded to the panel between onCreate and onDestroy.
 */
package com.selnetor.scrm.ui.common.search.global

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.selnetor.common.bean.MultiChoices
import com.selnetor.goengine.mvp.IView
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ViewPageAdapter
import com.selnetor.scrm.entity.FormTypeEntity
import com.selnetor.scrm.entity.GlobalSearchRequest
import com.selnetor.scrm.entity.WidgetsData
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.search.SearchActivity
import com.selnetor.scrm.ui.common.search.local.SearchFragment

import kotlinx.android.synthetic.main.activity_work_business_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GlobalPowerSearchActivity : CrmBaseActivity<GlobalPowerSearchPresenter>(), IView, GlobalSearchPopFragment.GlobalPopListener {

    /**
     * This is null when the activity was started through launch(), which adds no extra.
     */
    private val globalSearchRequest: GlobalSearchRequest? by lazy {
        intent.getSerializableExtra("REQUEST_BODY") as GlobalSearchRequest?
    }

    /**
     * A single lazy instance, so every show and hide in togglePowerPop acts on the same fragment.
     */
    private val powerPopFragment by lazy {
        GlobalSearchPopFragment.newInstance(globalSearchRequest)
    }

    /**
     * Assigned in loadData; startPowerSearch iterates over it.
     */
    private lateinit var fragments: ArrayList<Fragment>

    override fun loadData(bundle: Bundle?) {
        (mPresenter as GlobalPowerSearchPresenter).fetchIndustryConfig()

        (mPresenter as GlobalPowerSearchPresenter).buildOptions(this)

        // A request's is_not_show_china applies only to its own kind. For example, kind 2 with
        // is_not_show_china 0 gives the company page 1 and the contact page 0.
        val isNotShowChinaCompany = if (globalSearchRequest != null && globalSearchRequest!!.kind == 1)
            globalSearchRequest!!.is_not_show_china else 1
        val isNotShowChinaContact = if (globalSearchRequest != null && globalSearchRequest!!.kind == 2)
            globalSearchRequest!!.is_not_show_china else 1
        fragments = arrayListOf(
                SearchFragment.newInstance(SearchActivity.SEARCH_GLOBAL_COMPANY, globalSearchRequest, isNotShowChinaCompany),
                SearchFragment.newInstance(SearchActivity.SEARCH_GLOBAL_CONTACT, globalSearchRequest, isNotShowChinaContact)
        )

        val adapter = ViewPageAdapter(supportFragmentManager, fragments,
                arrayOf(getString(R.string.search_company), getString(R.string.search_contact)))
        vp_search.adapter = adapter
        // Keeping both pages alive lets startPowerSearch reach both fragments even when one is
        // off-screen.
        vp_search.offscreenPageLimit = 2
        stl_local_search.setViewPager(vp_search)
        if (null != globalSearchRequest) {
            // Kind 1 opens the company tab; every other kind opens the contact tab.
            vp_search.currentItem = if (globalSearchRequest!!.kind == 1) 0 else 1
            stl_local_search.visibility = View.VISIBLE
        }
    }

    override fun createPresenter(): GlobalPowerSearchPresenter = GlobalPowerSearchPresenter(this)

    override fun initContentView(): Int = R.layout.activity_work_business_list

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        title = getString(R.string.workbench_business_search)
        // Each header click flips the panel's current state.
        fl_detail_rule.setOnClickListener { togglePowerPop(!popShowing) }
        // The filter panel is open when the screen first appears.
        togglePowerPop(true)
        powerPopFragment.setListener(this)

    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    private var popShowing = false

    /**
     * commitNow applies the change at once, so isAdded is current on the next toggle. The fragment
     * is added on first show and only shown or hidden afterwards. The flag and label update even
     * when a hide finds nothing added.
     */
    private fun togglePowerPop(show: Boolean) {
        popShowing = show
        val transaction = supportFragmentManager.beginTransaction()
        if (show) {
            if (powerPopFragment.isAdded) {
                transaction.show(powerPopFragment).commitNow()
            } else {
                transaction.add(R.id.layout_search, powerPopFragment, powerPopFragment.javaClass.simpleName).commitNow()
            }
        } else {
            if (powerPopFragment.isAdded) {
                transaction.hide(powerPopFragment).commitNow()
            }
        }
        changeStatus()
    }


    /**
     * Read from the presenter on each access, so the panel sees its current list.
     */
    override val dataSource: List<WidgetsData.DataListBean>
        get() = (mPresenter as GlobalPowerSearchPresenter).dataList

    override val number: ArrayList<WidgetsData.DataListBean>
        get() = (mPresenter as GlobalPowerSearchPresenter).options

    /**
     * The label and arrow icon follow popShowing: a fold label when the panel is open, an expand
     * label and rotated icon when it is closed.
     */
    fun changeStatus() {
        if (popShowing) {
            tv_detail_text.text = getString(R.string.textFold)
            tv_detail_text.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_pack_up_search), null)
        } else {
            tv_detail_text.text = getString(R.string.textExpand)
            tv_detail_text.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.icon_pack_up_search_rotate), null)
        }
    }

    /**
     * POSTING runs this on the posting thread, and the message goes straight to the filter panel.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun dealMessage(flowItemMessage: FlowItemMessage<MultiChoices>) {
        powerPopFragment.handleFlowMessage(flowItemMessage)
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun dealIndustry(flowItemMessage: FlowItemMessage<WidgetsData.DataListBean>) {
        powerPopFragment.handleFlowMessage(flowItemMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with unregistering in onDestroy, which limits event delivery to
        // the activity's lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by the filter panel when a search is submitted. The tab strip is made visible even if
     * no request came in the intent.
     */
    override fun startPowerSearch(data: MutableList<FormTypeEntity>) {
        togglePowerPop(false)
        stl_local_search.visibility = View.VISIBLE
        val request = (mPresenter as GlobalPowerSearchPresenter).buildSearchRequest(data)
        fragments.forEach {
            if (it is SearchFragment) {
                // Every SearchFragment receives the same request for both the company and the
                // contact kind.
                it.searchByRequest(SearchActivity.SEARCH_GLOBAL_COMPANY, request)
                it.searchByRequest(SearchActivity.SEARCH_GLOBAL_CONTACT, request)
            }
        }
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, GlobalPowerSearchActivity::class.java))
        }

        /**
         * The extra is stored under "REQUEST_BODY", the key that globalSearchRequest reads.
         */
        fun launchWithRequest(context: Context, globalSearchRequest: GlobalSearchRequest) {
            val intent = Intent(context, GlobalPowerSearchActivity::class.java)
            intent.putExtra("REQUEST_BODY", globalSearchRequest)
            context.startActivity(intent)
        }
    }
}
