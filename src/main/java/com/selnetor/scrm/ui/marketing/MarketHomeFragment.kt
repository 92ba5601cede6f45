/*
 * Shows the marketing management home, which has four fixed image buttons and a RecyclerView of
 * function entries that each open another screen. The list depends on a network check.
 * requestSuperManager fetches the super manager, and loadFunctions compares that memberId with the
 * logged-in user's. Super managers get five extra entries before the statistics entry, while
 * everyone else sees only statistics. List clicks are routed by each entry's tag string and button
 * clicks by view id, and no presenter is involved.
 */
package com.selnetor.scrm.ui.marketing

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.HomeFunctionAdapter
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.HomeFunction
import com.selnetor.scrm.entity.SuperManager
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.common.brower.BrowserWithTitleActivity
import com.selnetor.scrm.ui.marketing.flowchart.addflowchart.AddNewFlowChartActivity
import com.selnetor.scrm.ui.marketing.flowchart.list.FlowChartListActivity
import com.selnetor.scrm.ui.marketing.mail.list.MailListActivity
import com.selnetor.scrm.ui.marketing.serverdispatch.ServerDispatchHomeActivity
import com.selnetor.scrm.ui.marketing.serverwindow.list.ServerWindowActivity
import com.selnetor.scrm.ui.marketing.visitordispatch.VisitorDispatchActivity
import com.selnetor.scrm.ui.marketing.visitwindow.list.VisitWindowActivity
import com.selnetor.scrm.ui.marketing.websiteinject.WebsiteInjectActivity
import kotlinx.android.synthetic.main.fragment_market_home.*

/**
 * 营销管理首页
 *
 */
class MarketHomeFragment : CrmBaseFragment<BasePresenter<*>>(), View.OnClickListener {
    // Shared by initViews, which binds it to the RecyclerView, and loadFunctions, which replaces
    // its data once the reply arrives.
    private val adapter: HomeFunctionAdapter by lazy { HomeFunctionAdapter() }

    // Lazy, so the Retrofit service is only created on the first request.
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    override fun initContentView(): Int {
        return R.layout.fragment_market_home
    }

    override fun initVariables() {
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    // The function list stays empty until this request succeeds, because nothing else calls
    // loadFunctions.
    override fun onFragmentFirstVisible() {
        requestSuperManager()
    }

    @SuppressLint("InflateParams")
    fun loadFunctions(isSuperManager: Boolean) {
        // The order of the adds sets the display order. Each tag here must match a branch of the
        // when in initViews, or clicking that entry does nothing.
        val functions = mutableListOf<HomeFunction>()
        if (isSuperManager) {
            functions.add(HomeFunction("visitWindow"
                    , getString(R.string.visitor_conversion_window)
                    , resources.getDrawable(R.drawable.icon_marketingmanagement_visitorconversionwindow)))
            functions.add(HomeFunction("serviceWindow"
                    , getString(R.string.customer_service_window)
                    , resources.getDrawable(R.drawable.icon_marketingmanagement_customerservicewindow)))
            functions.add(HomeFunction("serverDispatch"
                    , getString(R.string.customer_service_distribution)
                    , resources.getDrawable(R.drawable.icon_marketingmanagement_customerservicedistribution)))
            functions.add(HomeFunction("visitorDispatch"
                    , getString(R.string.visitor_allocation)
                    , resources.getDrawable(R.drawable.icon_marketingmanagement_visitormatch)))
            functions.add(HomeFunction("websiteInject"
                    , getString(R.string.text_website_inject)
                    , resources.getDrawable(R.drawable.icon_marketingmanagement_officialwebsite)))
        }

        // Added for every user, so a non-manager's list holds only this entry and a manager's list
        // holds six.
        functions.add(HomeFunction("statistics"
                , getString(R.string.visit_statistics)
                , resources.getDrawable(R.drawable.icon_marketingmanagement_visitorstatistics)))
        adapter.setNewData(functions)
    }

    override fun loadData(bundle: Bundle?) {
    }

    override fun initViews(view: View?) {
        iv_new_flow.setOnClickListener(this)
        iv_mail_lib.setOnClickListener(this)
        iv_flow_lib.setOnClickListener(this)
        iv_statistics.setOnClickListener(this)

        // Inside apply, adapter means the RecyclerView's own property, so the fragment field is
        // named with a qualified this. Inside let, adapter is the fragment field again, and
        // bindToRecyclerView links it to the same view.
        rv_website_function.apply {
            adapter = this@MarketHomeFragment.adapter
        }.let { adapter.bindToRecyclerView(it) }

        // The lambda's adapter parameter shadows the field. It is the adapter that raised the
        // event, and its item is cast to HomeFunction.
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as HomeFunction
            // Tags not listed fall into the empty else branch and are ignored.
            when (item.tag) {
                "serviceWindow" -> ServerWindowActivity.start(mActivity)
                "visitWindow" -> VisitWindowActivity.launch(mActivity)
                "visitorDispatch" -> VisitorDispatchActivity.start(mActivity)
                "websiteInject" -> WebsiteInjectActivity.start(mActivity)
                "statistics" -> BrowserWithTitleActivity.start(mActivity, "/#/access/statistics/list",getString(R.string.access_statistice))
                "serverDispatch" -> ServerDispatchHomeActivity.start(mActivity)
                else -> {
                }
            }
        }
    }

    // Ids come from the synthetic view references, so only the four buttons registered in
    // initViews match. iv_statistics opens the email statistics page, while the list entry opens
    // access statistics.
    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                iv_mail_lib.id -> {
                    ActivityUtils.startActivitySafely(activity, MailListActivity::class.java)
                }
                iv_flow_lib.id -> {
                    FlowChartListActivity.start(mActivity)
                }
                iv_new_flow.id -> {
                    AddNewFlowChartActivity.start(mActivity)
                }
                iv_statistics.id -> {
                    BrowserWithTitleActivity.start(mActivity,  "/#/email/statistics/list",getString(R.string.email_statistice))
                }
                else -> {
                }
            }
        }
    }

    private fun requestSuperManager() {
        apiStore
                .superManager
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<SuperManager?>() {
                    override fun onSuccess(superManager: SuperManager?) {
                        // The reply can arrive after the fragment is detached, when getString and
                        // resources would throw, so the result is dropped in that case.
                        if (!isAdded) return
                        handleSuperManager(superManager)
                    }

                    fun handleSuperManager(superManager: SuperManager?) {
                        // The elvis operator binds tighter than ==, so a null manager is compared
                        // with 0L. A user memberId of 42 against a manager memberId of 42 gives
                        // true and six entries. A null user memberId never matches, which leaves
                        // only statistics.
                        loadFunctions(GlobalVariables.getInstance()?.user?.memberId
                                == superManager?.memberId ?: 0L)
                    }

                    override fun onFail(code: Long, message: String?) {
                        // A null message shows no toast, and the list stays empty either way.
                        message?.let { ToastUtils.showShort(mActivity, it) }
                    }

                    override fun finish() {
                    }
                })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): MarketHomeFragment {
            val args = Bundle()

            val fragment = MarketHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
