/*
 * Shows a paged list of flow charts, with a right-hand drawer to filter by type and status and a
 * dropdown popup to sort them. The activity hands its work to FlowChartListPresenter. It takes the
 * refresh listener, both list adapters and the popup adapter from the presenter. The presenter
 * reports back through FlowChartListView callbacks such as updateTotalPage, updateSelect and
 * loadMoreEnable. Filter values are pushed into the presenter with setSearchType and setStatus
 * before each resetAndLoad. The activity is registered on EventBus between onCreate and onDestroy,
 * and reloads the first page when a ListNeedRefresh event names it.
 */
package com.selnetor.scrm.ui.marketing.flowchart.list

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.ListNeedRefresh
import com.selnetor.scrm.entity.FlowSearchOption
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.flowchart.addflowchart.AddNewFlowChartActivity
import com.selnetor.scrm.ui.marketing.flowchart.search.SearchFlowActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.selnetor.scrm.widgets.CustomRadioGroup
import com.selnetor.scrm.widgets.popup.ListPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import kotlinx.android.synthetic.main.activity_flow_chart_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class FlowChartListActivity : CrmBaseActivity<FlowChartListPresenter>(), FlowChartListView {
    /**
     * The first access asks the presenter to load the sort options before the popup is built on
     * its adapter. Because initViews sets the dismiss listener, the popup is created there rather
     * than on the first tap.
     */
    private val listPop: ListPopup by lazy {
        mPresenter.loadSortOptions(this)
        ListPopup(this, mPresenter.listPopAdapter)
    }

    override fun createPresenter() = createFlowPresenter()

    protected fun createFlowPresenter(): FlowChartListPresenter {
        return FlowChartListPresenter(this)
    }

    /**
     * 初始化View的代码写在这个方法中
     */
    override fun initViews(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle(R.string.market_mail_process)
        initListView()
        initBindUserView()
        tv_select.setOnClickListener { toggleDrawer() }
        tv_sort_flow_chart.setOnClickListener {
            // Shows an up arrow while the popup is open; the dismiss listener below puts the
            // drop-down icon back.
            tv_sort_flow_chart.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_arrow_up), null)
            listPop.showAsDropDown(tv_sort_flow_chart)
        }
        listPop.setOnDismissListener {
            tv_sort_flow_chart.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.btn_drop_down), null)
        }
        applyRadioSpacing(crg_flow_type)
        applyRadioSpacing(crg_flow_status)
        tv_apply_resetting.setOnClickListener {
            clearRadioGroup(crg_flow_type)
            clearRadioGroup(crg_flow_status)
            // Resets the presenter to 0 and an empty status, the same values confirm sends when
            // nothing is checked, so the presenter's filters match the cleared radio groups.
            mPresenter.setSearchType(0)
            mPresenter.setStatus("")
            mPresenter.resetAndLoad(true, true)
        }
        tv_apply_confirm.setOnClickListener {

            // Maps the checked button to a numeric type, for example rb_fixed_date_type gives 2
            // and no selection gives 0.
            val searchType = when (crg_flow_type.checkedRadioButtonId) {
                R.id.rb_standard_type -> 1
                R.id.rb_fixed_date_type -> 2
                R.id.rb_attribute_date_type -> 3
                else -> 0
            }
            mPresenter.setSearchType(searchType)
            // Status is sent as the string "1" or "0", or as an empty string when no status button
            // is checked.
            val status = when (crg_flow_status.checkedRadioButtonId) {
                R.id.rb_flow_enable -> "1"
                R.id.rb_flow_disable -> "0"
                else -> ""
            }
            mPresenter.setStatus(status)
            mPresenter.resetAndLoad(false, true)
            dl_right.closeDrawers()
        }
        // Locked closed, so the user cannot swipe the drawer open; it opens only through the code
        // in toggleDrawer.
        dl_right.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun applyRadioSpacing(radioGroup: CustomRadioGroup) {
        radioGroup.setHorizontalSpacing(resources.getDimensionPixelOffset(R.dimen.dp_21))
        radioGroup.setVerticalSpacing(resources.getDimensionPixelOffset(R.dimen.dp_8))
    }

    private fun clearRadioGroup(radioGroup: CustomRadioGroup) {
        radioGroup.clearCheck()
    }

    /**
     * 将智能刷新和列表布局
     */
    private fun initListView() {
        // Pull-to-refresh and load-more callbacks come from the presenter, which runs the paging.
        refresh.setOnRefreshLoadMoreListener(mPresenter.createRefreshListener())
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mPresenter.adapter
        // The adapter is bound to this list after it is assigned, so it is tied to this
        // RecyclerView.
        mPresenter.adapter.bindToRecyclerView(recycler_view)
        recycler_view.addItemDecoration(SimpleDivider(resources.getDimensionPixelOffset(R.dimen.dp_10), Color.parseColor("#f2f5f9")))
    }

    private fun initBindUserView() {
        // Shows bound users in a two-column grid.
        rv_bind_user.layoutManager = GridLayoutManager(this, 2)
        rv_bind_user.adapter = mPresenter.memberAdapter
        rv_bind_user.addItemDecoration(SimpleDivider(resources.getDimensionPixelOffset(R.dimen.dp_20), Color.WHITE))
    }

    /**
     * 获取当前Activity所需要加载的布局
     *
     * @return layout布局Id
     */
    override fun initContentView(): Int {
        return R.layout.activity_flow_chart_list
    }

    /**
     * 对Activity中的变量进行初始化
     */
    override fun initVariables() {
    }

    /**
     * 在对视图进行绑定后，对Activity进行数据的填充操作
     *
     * @param savedInstanceState 保存的数据
     */
    override fun loadData(savedInstanceState: Bundle?) {
        // The only data step here is the creator permission check; hideCreator shows or hides the
        // bound-user control to match.
        mPresenter.checkCreatorPermission()
    }

    override fun showMessage(message: String) {}
    override fun hideCreator(hide: Boolean) {
        if (hide)
            tv_bind_user.visibility = View.GONE
        else
            tv_bind_user.visibility = View.VISIBLE
    }

    override fun updateTotalPage(totalPage: Int) {
        // Puts the count into the string resource's format using the default locale, for example
        // 12 fills the number slot of market_mail_flow.
        tv_flow_chart_count.text = String.format(Locale.getDefault(), getString(R.string.market_mail_flow), totalPage)
    }

    fun intFlowOption(searchOption: FlowSearchOption?) {

    }

    override fun loadMoreEnable(isEnable: Boolean) {
        // Called by the presenter to turn load-more off or on, depending on whether more pages
        // remain.
        refresh.setEnableLoadMore(isEnable)
    }

    fun showError(message: String?) {
        // Null messages are dropped without showing a toast.
        if (message != null)
            ToastUtils.showShort(this, message)
    }

    fun onFinish() {
        onFinish(refresh)
    }


    override fun updateSelect(sort: String) {
        tv_sort_flow_chart.text = sort
        // Dismissing the popup fires its dismiss listener, which restores the drop-down arrow.
        listPop.dismiss()
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_flow_chart_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Both checks run on their own, and the result still comes from the superclass.
        if (item?.itemId == R.id.item_search) {
            SearchFlowActivity.start(this)
        }
        if (item?.itemId == R.id.item_add) {
            AddNewFlowChartActivity.start(this)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun toggleDrawer() {
        if (dl_right.isDrawerOpen(Gravity.END))
            dl_right.closeDrawers()
        else
            dl_right.openDrawer(Gravity.END, true)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Hiding the loading state also stops any refresh or load-more animation still running.
     */
    override fun hideLoading() {
        super.hideLoading()
        onFinish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Checks the state first, so only the operation in progress (refresh or load more) is
     * finished.
     */
    fun onFinish(refreshLayout: RefreshLayout) {
        if (refreshLayout.state == RefreshState.Refreshing) {
            refreshLayout.finishRefresh()
        }
        if (refreshLayout.state == RefreshState.Loading) {
            refreshLayout.finishLoadMore()
        }
    }

    override fun getEmptyView(): View {
            return layoutInflater.inflate(R.layout.res_empty_layout, null)
        }

    /**
     * POSTING runs the handler on the poster's thread. Events whose tag is not this class's simple
     * name are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun listNeedRefresh(listNeedRefresh: ListNeedRefresh) {
        if (listNeedRefresh.tagName == javaClass.simpleName) {
            mPresenter.loadFirstPage(true)
        }
    }

    companion object {

        /**
         * Starts this screen from any Context with no extras.
         */
        fun start(context: Context) {
            val intent: Intent = Intent(context, FlowChartListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
