package com.selnetor.scrm.ui.bench

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goservice.app.RouterUtils
import com.selnetor.goservice.app.bean.IMConversationListener
import com.selnetor.im.IMFactory
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.ChoseTimeRangeEvent
import com.selnetor.scrm.engine.event.GoToInboxEvent
import com.selnetor.scrm.engine.event.IMLoginEvent
import com.selnetor.scrm.entity.WorkbenchConfig
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.bench.dynamic.ContactDynamicActivity
import com.selnetor.scrm.ui.bench.keyword.MyKeyWordActivity
import com.selnetor.scrm.ui.bench.review.ReviewRangeActivity
import com.selnetor.scrm.ui.common.brower.BrowserActivity
import com.selnetor.scrm.ui.common.search.SearchActivity
import com.selnetor.scrm.ui.email.ui.bind.select.SelectMailActivity
import com.selnetor.scrm.ui.home.HomeActivity
import com.selnetor.scrm.ui.marketing.onlineService.home.OnlineServiceActivity
import com.selnetor.scrm.ui.sell.leavenote.list.LeaveNoteActivity
import com.selnetor.scrm.utils.PermissionUtils
import com.selnetor.scrm.widgets.BottomDialog
import com.selnetor.scrm.widgets.recyclerview.GridItemDecoration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BenchHomeFragment : CrmBaseFragment<BenchHomePresenter>(), View.OnClickListener, IMConversationListener, BenchHomeView, BottomDialog.OnItemClickListener, OnRefreshListener {
    /**
     * When isCompany is true, a two-option self/company sheet opens directly. Otherwise the sheet
     * is chosen by the user's permission level in showPermissionRangeDialog.
     */
    override fun setRefreshing(isCompany: Boolean) {
        if (isCompany) {
            BottomDialog.newInstance(this, R.layout.dialog_work_review_range_company, R.id.tvSelf, R.id.tvCompany).show(fragmentManager, "")
        } else {
            showPermissionRangeDialog()
        }
    }

    /**
     * Returns the start date of the selected time range, as stored from the last
     * ChoseTimeRangeEvent.
     */
    override fun getKeyword(): String {
        return startDate
    }

    /**
     * Returns the end date of the selected time range.
     */
    override fun getSearchText(): String {
        return endDate
    }

    /**
     * Returns 1, 2 or 3 as last set in onItemClick, or 1 before any choice.
     */
    override fun getType(): Int {
        return reviewRangeType
    }


    /**
     * True only until the first onRefresh, which passes it to loadConfig and then clears it, so
     * later refreshes always pass false.
     */
    private var firstRefresh = true
    /**
     * Only onItemClick changes this value, and each change is followed by loadReviewStatistics.
     */
    private var reviewRangeType = 1//1个人 2部门 3公司
    /**
     * Stored as a view id and sent unchanged inside ChoseTimeRangeEvent when the range screen
     * opens.
     */
    private var timeRangeType = R.id.tvLastWeek
    /**
     * Both dates start as formatDaysAgo(1), so the default range covers one day; endDate copies
     * that value at construction.
     */
    private var startDate = ReviewRangeActivity.formatDaysAgo(1)
    private var endDate = startDate


    override fun createPresenter(): BenchHomePresenter {
        return newPresenter()
    }


    override fun initVariables() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These two registrations are paired with the removals in onDestroy, so events and
        // conversation callbacks reach this fragment from onCreate until onDestroy.
        EventBus.getDefault().register(this)
        IMFactory.getInstance().messageService.addConversationListener(this)
    }


    override fun onDestroy() {
        IMFactory.getInstance().messageService.removeConversationListener(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onConversationChanged(count: Int) {
        mPresenter.updateTodoItem("5", count)
        mPresenter.todoAdapter.notifyDataSetChanged()
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread. It stores the
     * chosen range and shows its title on the time label.
     */
    @Subscribe
    fun setTimeRange(event: ChoseTimeRangeEvent) {
        timeRangeType = event.type
        startDate = event.startDate
        endDate = event.endDate
        view!!.findViewById<TextView>(R.id.tvReviewTime).text = event.title
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun imLoginevent(event: IMLoginEvent) {
        // Reloads the config with false after an IM login.
        mPresenter.loadConfig(false)
    }

    protected fun newPresenter(): BenchHomePresenter {
        return BenchHomePresenter(this)
    }


    override fun initContentView(): Int {
        return R.layout.fragment_workbench
    }

    override fun onFragmentFirstVisible() {

    }

    override fun onFragmentVisibleChange(isVisible: Boolean, isInit: Boolean) {
        super.onFragmentVisibleChange(isVisible, isInit)
        // Each time the fragment becomes visible, the config reloads with false, on top of the
        // initial auto-refresh from loadData.
        if (isVisible) mPresenter.loadConfig(false)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // autoRefresh starts the refresh animation and fires onRefresh, which makes the first
        // loadConfig call with true.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_work_bench_refresh).autoRefresh()
    }


    override fun initViews(view: View?) {
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_work_bench_refresh).setOnRefreshListener(this)
        GoLog.log("FlashActivity", "OpenBench:" + System.currentTimeMillis())
        view!!.findViewById<TextView>(R.id.tvReviewRange).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvReviewTime).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.ivCreate).setOnClickListener(this)
        // The adapters belong to the presenter; the fragment only binds them to the views and sets
        // click listeners.
        val tvTodo = view!!.findViewById<RecyclerView>(R.id.rvTodo)
        tvTodo.adapter = mPresenter.todoAdapter
        mPresenter.todoAdapter.onItemClickListener = onTodoItemClickListener

        val tvReview = view!!.findViewById<RecyclerView>(R.id.rvReview)
        tvReview.adapter = mPresenter.reviewAdapter
        view!!.findViewById<RecyclerView>(R.id.rvReview).addItemDecoration(GridItemDecoration(18, 3))

        val tvEntrance = view!!.findViewById<RecyclerView>(R.id.rvFunction)
        tvEntrance.adapter = mPresenter.entranceAdapter
        mPresenter.entranceAdapter.onItemClickListener = onEntranceItemClickListener
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The range label only asks the presenter to check; no dialog opens here.
            R.id.tvReviewRange -> mPresenter.checkSuperManager()
            R.id.ivCreate -> {
                // Ignored unless the host activity is HomeActivity.
                if (mActivity is HomeActivity) (mActivity as HomeActivity).showAddPopup()
            }
            R.id.tvReviewTime -> {
                ActivityUtils.startActivitySafely(mActivity, ReviewRangeActivity::class.java)
                // The event is sticky, so it is still held when the started activity registers
                // later. Because this fragment also subscribes to ChoseTimeRangeEvent, the post
                // re-delivers the current values to setTimeRange.
                EventBus.getDefault().postSticky(ChoseTimeRangeEvent(timeRangeType, startDate, endDate, (v as TextView).text.toString()))
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The flag is read before it is cleared, so only the first refresh sees true.
        mPresenter.loadConfig(firstRefresh)
        firstRefresh = false
    }

    override fun showMessage(message: String) {
    }

    override fun onLoadFinish() {
        val layout = view!!.findViewById<SmartRefreshLayout>(R.id.srl_work_bench_refresh)
        // Finishes only an active refresh, so loads started by visibility or login events leave
        // the layout state alone.
        if (layout.state == RefreshState.Refreshing) {
            layout.finishRefresh()
        }
    }

    override fun refreshData() {
        view!!.findViewById<RecyclerView>(R.id.rvTodo).removeAllViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showPermissionRangeDialog() {
        // Level 1 offers self or company, level 2 offers self or department, and any other level
        // offers only self.
        val level = PermissionUtils.getPermissionLevel(GlobalVariables.getInstance().user)
        when (level) {
            1 -> BottomDialog.newInstance(this, R.layout.dialog_work_review_range_company, R.id.tvSelf, R.id.tvCompany).show(fragmentManager, "")

            2 -> BottomDialog.newInstance(this, R.layout.dialog_work_review_range_department, R.id.tvSelf, R.id.tvDepartment).show(fragmentManager, "")

            else -> BottomDialog.newInstance(this, R.layout.dialog_work_review_range_self, R.id.tvSelf).show(fragmentManager, "")
        }
    }

    /**
     * Each option sets the label and reviewRangeType before loadReviewStatistics, so a presenter
     * reading getType sees the new value. The dialog is dismissed for any clicked id, and a null
     * dialog is skipped.
     */
    override fun onItemClick(dialog: BottomDialog?, v: View?) {
        when (v?.id) {
            R.id.tvSelf -> {
                view!!.findViewById<TextView>(R.id.tvReviewRange).setText(R.string.workbench_review_range_self)
                reviewRangeType = 1
                mPresenter.loadReviewStatistics()
            }

            R.id.tvDepartment -> {
                view!!.findViewById<TextView>(R.id.tvReviewRange).setText(R.string.workbench_review_range_department)
                reviewRangeType = 2
                mPresenter.loadReviewStatistics()
            }

            R.id.tvCompany -> {
                view!!.findViewById<TextView>(R.id.tvReviewRange).setText(R.string.workbench_review_range_company)
                reviewRangeType = 3
                mPresenter.loadReviewStatistics()
            }
        }
        dialog?.dismiss()
    }

    /**
     * Lazy, so mPresenter is first read on first use. Ids "1" to "4" open search, the browser home
     * page, the net disk route or keywords; other ids do nothing.
     */
    private val onEntranceItemClickListener: BaseQuickAdapter.OnItemClickListener by lazy {
        BaseQuickAdapter.OnItemClickListener { _, _, position ->
            when ((mPresenter.entranceAdapter.data[position] as WorkbenchConfig.Item).id) {
                "1" -> SearchActivity.start(mActivity, SearchActivity.SEARCH_GLOBAL, SearchActivity.POWER)
                "2" -> BrowserActivity.start(activity, "/#/home")
                "3" -> RouterUtils.navigation(activity, "/netdisk/NetWorkDiskHomeActivity")
                "4" -> MyKeyWordActivity.start(mActivity)
            }
        }
    }

    private val onTodoItemClickListener: BaseQuickAdapter.OnItemClickListener by lazy {
        BaseQuickAdapter.OnItemClickListener { _, view, position ->
            when ((mPresenter.todoAdapter.data[position] as WorkbenchConfig.Item).id) {
                "2" -> BrowserActivity.start(activity, "/#/home")
                "3" -> LeaveNoteActivity.start(view.context)
                "4" -> ActivityUtils.startActivitySafely(view.context, ContactDynamicActivity::class.java)//跟进动态
                "1" -> {
                    // Only act when a user is logged in: open the inbox if a mail is bound, else pick one
                    GlobalVariables.getInstance().user?.let {
                        // With a non-empty bound address the inbox is requested by event; an empty
                        // one opens mailbox selection.
                        if (it.bindEmail.isNotEmpty()) {
                            EventBus.getDefault().post(GoToInboxEvent())
                        } else {
                            SelectMailActivity.start(mActivity)
                        }
                    }
                }
                "5" -> {
                    ActivityUtils.startActivitySafely(view.context, OnlineServiceActivity::class.java)
                }
            }
        }
    }

    companion object {

        /**
         * 新建BenchHomeFragment
         */
        fun newInstance(): BenchHomeFragment {
            // Arguments are set to an empty Bundle; nothing is read from them.
            val args = Bundle()
            val fragment = BenchHomeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
