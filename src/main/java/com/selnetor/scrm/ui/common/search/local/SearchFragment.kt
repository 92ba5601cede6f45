/*
 * Shows one list of search results, whose kind is chosen by the "TYPE" argument, and starts a
 * search from either the keyword or the serialized request stored in the arguments. initViews puts
 * the presenter's adapter for that kind on the recycler view. The presenter then calls back
 * through showCount, showError, updateItem, clearResults and enableLoadMore; the callbacks that
 * take a type compare it with searchType, so a fragment ignores calls meant for another type. The
 * noShowChina flag is read from the arguments, handed to the presenter and flipped by the icon
 * click, which reloads the list. Owner-change events arrive over EventBus between onCreate and
 * onDestroy and patch matching rows in place.
 */
package com.selnetor.scrm.ui.common.search.local

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.Button

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.SearchContactChangeEvent
import com.selnetor.scrm.engine.event.SearchCustomerChangeEvent
import com.selnetor.scrm.entity.GlobalSearchRequest
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.common.search.SearchActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

import java.util.Locale

import kotlinx.android.synthetic.main.view_refresh_recyclerview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchFragment : CrmBaseFragment<SearchPresenter>(), SearchView, View.OnClickListener {
    /**
     * Lazy, so the arguments are read once, on first use. The arguments must already be set, as
     * newInstance does, or the !! throws; a missing "TYPE" falls back to SEARCH_CONTACTS.
     */
    private val searchType by lazy { arguments!!.getInt("TYPE", SearchActivity.SEARCH_CONTACTS) } //以下两个值可能为空
    /**
     * This is null when the fragment was built by the request overload of newInstance, which never
     * stores "KEY_WORD". The keyword overload stores "" by default.
     */
    private val mSearchKey by lazy { arguments!!.getString("KEY_WORD") }
    /**
     * This is null when the keyword overload built the fragment, or when the request overload was
     * given null.
     */
    private val mRequestBody by lazy {
        arguments!!.getSerializable("REQUEST_BODY") as GlobalSearchRequest?
    }
    /**
     * Holds 1 or 0. With 1 the icon shows icon_chinadata_unview, and with 0 it shows
     * icon_chinadata_view. initViews overwrites it from the arguments before first use.
     */
    private var noShowChina = 1

    override fun initVariables() {}

    override fun initContentView(): Int {
        return R.layout.view_refresh_recyclerview
    }

    @SuppressLint("SetTextI18n")
    override fun showCount(count:Int) {
        // The argument is compared with searchType, not used as a number of results. If it names
        // another type, nothing happens; otherwise an empty view is installed on the matching
        // adapter.
        if (count != searchType) return
        when (searchType) {
            SearchActivity.SEARCH_CLIENT -> mPresenter.customersAdapter
                .emptyView = layoutInflater.inflate(R.layout.res_empty_layout, null)//设置空页面
            SearchActivity.SEARCH_CONTACTS -> mPresenter.contactsAdapter
                .emptyView = layoutInflater.inflate(R.layout.res_empty_layout, null)//设置空页面
            // The global types use a different empty layout whose btn_record_keyword button is
            // routed to onClick, which calls the presenter's changeKind.
            SearchActivity.SEARCH_GLOBAL_CONTACT -> {
                val emptyView =
                    layoutInflater.inflate(R.layout.global_search_result_empty, null)
                mPresenter.globalContactAdapter
                    .emptyView = emptyView
                val button = emptyView.findViewById<Button>(R.id.btn_record_keyword)
                button.setOnClickListener(this)
            }
            SearchActivity.SEARCH_GLOBAL_COMPANY -> {
                val emptyView =
                    layoutInflater.inflate(R.layout.global_search_result_empty, null)
                mPresenter.globalClientAdapter
                    .emptyView = emptyView
                val button = emptyView.findViewById<Button>(R.id.btn_record_keyword)
                button.setOnClickListener(this)
            }

        }
    }

    override fun showError(type: Int) {
        // The inflated view is attached only for the two global types. For SEARCH_CLIENT and
        // SEARCH_CONTACTS no adapter receives it.
        if (type == searchType) {
            val emptyView =
                layoutInflater.inflate(
                    R.layout.global_add_keyword_empty,
                    null
                )
            when (searchType) {
                SearchActivity.SEARCH_GLOBAL_CONTACT -> mPresenter.globalContactAdapter
                    .emptyView = emptyView
                SearchActivity.SEARCH_GLOBAL_COMPANY -> mPresenter.globalClientAdapter
                    .emptyView = emptyView
            }
        }
    }

    override fun onClick(v: View?) {

        // Both branches check v for null first. A click on any other view does nothing.
        if (v != null && v.id == R.id.btn_record_keyword) {
            mPresenter.changeKind(searchType)

        } else if (v != null && v.id == R.id.iv_no_show) {
            // Any value other than 1 becomes 1. For example, 1 becomes 0 and 0 becomes 1. The icon
            // is swapped to match the new value.
            if (noShowChina == 1) {
                noShowChina = 0
                iv_no_show.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity!!.applicationContext,
                        R.drawable.icon_chinadata_view
                    )
                )
            } else {
                noShowChina = 1
                iv_no_show.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity!!.applicationContext,
                        R.drawable.icon_chinadata_unview
                    )
                )
            }
            // The loading state is shown before the presenter reloads this type with the new flag.
            showLoading()
            mPresenter.setNotShowChinaAndLoad(noShowChina, searchType)
        }
    }

    /**
     * 更新可查看的条数
     */
    @SuppressLint("SetTextI18n")
    override fun updateItem(newState: Int?, type: Int) {
        // A null count is ignored, and so is a count for another type. For the matching type, the
        // count bar, the label and the toggle icon become visible. The count is formatted with the
        // device locale; for example, 25 fills the search_business_count pattern.
        if (null != newState) {
            if (type == searchType) {
                layout_count.visibility = View.VISIBLE
                tv_choose_china.visibility = View.VISIBLE
                iv_no_show.visibility = View.VISIBLE
                tv_list_count.text =
                    String.format(Locale.getDefault(), getString(R.string.search_business_count), newState)
            }
        }
    }

    override fun clearResults() {
        // refresh is the SmartRefreshLayout from view_refresh_recyclerview.
        val refreshLayout: SmartRefreshLayout = refresh
        stopRefreshAndLoad(refreshLayout)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // getSuperManager is called before either search starts.
        mPresenter.getSuperManager()
        //请求体不为空走多条件筛选
        if (!TextUtils.isEmpty(mSearchKey)) searchByKey(searchType, mSearchKey!!)
        if (mRequestBody != null) searchByRequest(searchType, mRequestBody!!)
    }

    override fun createPresenter(): SearchPresenter {
        return newPresenter()
    }

    /**
     * createPresenter goes through this method, which builds the presenter with this view and
     * mActivity.
     */
    protected fun newPresenter():SearchPresenter = SearchPresenter(this, mActivity)

    override fun showMessage(message: String) {
        ToastUtils.showShort(mActivity, message)
    }

    override fun initViews(view: View) {
        // The flag must be read before setNotShowChina so that the presenter and the icon start
        // from the same value. getInt yields 0 when the key is absent.
        noShowChina = arguments!!.getInt("IS_NO_SHOW_CHINA")

        mPresenter.setNotShowChina(noShowChina)

        if (noShowChina == 1) {
            iv_no_show.setImageDrawable(
                ContextCompat.getDrawable(
                    activity!!.applicationContext,
                    R.drawable.icon_chinadata_unview
                )
            )
        } else {
            iv_no_show.setImageDrawable(
                ContextCompat.getDrawable(
                    activity!!.applicationContext,
                    R.drawable.icon_chinadata_view
                )
            )
        }


        iv_no_show.setOnClickListener(this)
        // The listener is chosen by type. Refreshing stays disabled until searchByKey or
        // searchByRequest enables it.
        refresh.setOnRefreshLoadMoreListener(mPresenter.getRefreshListener(searchType)) //添加刷新加载
        refresh.setEnabled(false)
        recycler_view.layoutManager = LinearLayoutManager(context)
        // The two global types also get a divider that is dp_10 high in the divider colour. Every
        // branch sets the adapter that the callbacks above later change.
        when (searchType) {
            SearchActivity.SEARCH_CLIENT -> recycler_view.adapter = mPresenter.customersAdapter //设置客户adapter
            SearchActivity.SEARCH_CONTACTS -> recycler_view.adapter = mPresenter.contactsAdapter //设置联系人adapter
            SearchActivity.SEARCH_GLOBAL_CONTACT -> {
                recycler_view
                    .addItemDecoration(
                        SimpleDivider(
                            resources.getDimensionPixelSize(R.dimen.dp_10),
                            resources.getColor(R.color.res_colorDivider)
                        )
                    )
                recycler_view.adapter = mPresenter.globalContactAdapter
            }
            SearchActivity.SEARCH_GLOBAL_COMPANY -> {
                recycler_view
                    .addItemDecoration(
                        SimpleDivider(
                            resources.getDimensionPixelSize(R.dimen.dp_10),
                            resources.getColor(R.color.res_colorDivider)
                        )
                    )
                recycler_view.adapter = mPresenter.globalClientAdapter
            }

        }
        (recycler_view.adapter as BaseQuickAdapter<*, *>).bindToRecyclerView(recycler_view)//绑定刷新
    }

    override fun onFragmentFirstVisible() {}
    override fun onFragmentVisibleChange(isVisible: Boolean, wasVisible: Boolean) {}

    /**
     * 初始化时调用使用关键词搜索
     */
    fun searchByKey(type: Int, key: String) {
        // Pull-to-refresh is enabled only once a search has actually started.
        refresh.setEnabled(true)
        showLoading()
        mPresenter.search(type, key)
    }

    /**
     * 使用多条件筛选
     */

    fun searchByRequest(type: Int, request: GlobalSearchRequest) {
        refresh.setEnabled(true)
        showLoading()
        mPresenter.searchByRequest(type, request)
    }


    override fun showKeyword(keyword: String?) {
        keyword?.let { ToastUtils.showShort(mActivity, keyword) }
    }

    override fun enableLoadMore(enabled: Boolean) {
        // refresh is read with ?., so the call is skipped when the synthetic view lookup yields
        // null.
        refresh?.setEnableLoadMore(enabled)
    }

    /**
     * 结束刷新和加载
     */
    fun stopRefreshAndLoad(refreshLayout: RefreshLayout) {
        // The state is checked separately for each case, so only the operation that is running is
        // finished and an idle layout is left untouched.
        if (refreshLayout.state == RefreshState.Refreshing) refreshLayout.finishRefresh()
        if (refreshLayout.state == RefreshState.Loading) refreshLayout.finishLoadMore()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration in onCreate is paired with unregistration in onDestroy, so events reach
        // only a live fragment.
        super.onCreate(savedInstanceState)
        //注册事件订阅
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        //取消注册事件订阅
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 接收负责人变更事件，更新负责人名字
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomerChanged(event: SearchCustomerChangeEvent) {
        // Only a fragment showing global companies reacts to this event. Each row whose id equals
        // the event's id gets the four owner fields copied and is redrawn. The loop does not stop
        // at the first match.
        if (SearchActivity.SEARCH_GLOBAL_COMPANY == searchType) {
           val adapter = mPresenter.globalClientAdapter
            for (i in 0 until adapter.data.size) {
                val model = adapter.getItem(i)
                if (model != null && model.id == event.preciseList.id) {
                    model.salesmanName = event.preciseList.salesmanName
                    model.isHasManager = event.preciseList.isHasManager
                    model.createTime = event.preciseList.createTime
                    model.salesmanId = event.preciseList.salesmanId
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }
    /**
     * 接收负责人变更事件，更新负责人名字
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactChanged(event: SearchContactChangeEvent) {
        // A contact change updates the contact list by id. In a company list, it updates rows
        // whose id equals the event's customer_id.
        if (SearchActivity.SEARCH_GLOBAL_CONTACT == searchType) {
            val adapter = mPresenter.globalContactAdapter
            for (i in 0 until adapter.data.size) {
                val model = adapter.getItem(i)
                if (model != null && model.id == event.preciseList.id) {
                    model.salesmanName = event.preciseList.salesmanName
                    model.isHasManager = event.preciseList.isHasManager
                    model.createTime = event.preciseList.createTime
                    model.salesman = event.preciseList.salesman
                    adapter.notifyItemChanged(i)
                }
            }
        }else if (SearchActivity.SEARCH_GLOBAL_COMPANY == searchType) {
            val adapter = mPresenter.globalClientAdapter
            for (i in 0 until adapter.data.size) {
                val model = adapter.getItem(i)
                if (model != null && model.id == event.preciseList.customer_id) {
                    model.salesmanName = event.preciseList.salesmanName
                    model.isHasManager = event.preciseList.isHasManager
                    model.createTime = event.preciseList.createTime
                    // In the company rows, the event's salesman value is stored as salesmanId.
                    model.salesmanId = event.preciseList.salesman
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }
    companion object {
        /**
         * 使用searchKey
         */
        fun newInstance(type: Int, key: String = "", noShowChina:Int = 1): SearchFragment {
            // This overload is for keyword searches. key defaults to "" and noShowChina to 1, and
            // no "REQUEST_BODY" is stored, so mRequestBody stays null.
            val args = Bundle()
            args.putInt("TYPE", type)
            args.putString("KEY_WORD", key)
            args.putInt("IS_NO_SHOW_CHINA", noShowChina)
            val fragment = SearchFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * 使用request
         */
        fun newInstance(type: Int, request: GlobalSearchRequest?, noShowChina:Int): SearchFragment {
            // This overload is for filtered searches. No "KEY_WORD" is stored, so mSearchKey is
            // null and loadData runs only searchByRequest.
            val args = Bundle()
            args.putInt("TYPE", type)
            args.putSerializable("REQUEST_BODY", request)
            args.putInt("IS_NO_SHOW_CHINA", noShowChina)
            val fragment = SearchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
