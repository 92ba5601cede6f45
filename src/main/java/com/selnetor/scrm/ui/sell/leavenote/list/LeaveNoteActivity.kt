/*
 * Shows a paged, filterable list of leave notes with a side drawer of filters and a batch edit
 * mode for deleting several notes at once. Filter taps in the drawer update fields such as
 * mTimeType, dealStatus and the salesman selection. Every reload goes through the refresh layout's
 * callbacks into loadList, which turns that state into the presenter's list request. The
 * presenter's results come back through the LeaveNoteView callbacks, which append, page or prune
 * mDataList before notifying the adapter. EventBus events from other screens trigger the same
 * refresh path.
 */
package com.selnetor.scrm.ui.sell.leavenote.list

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.TimePickerView
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gores.util.ProgressDialogUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.LeaveNoteAdapter
import com.selnetor.scrm.adapter.SalesManAdapter
import com.selnetor.scrm.engine.event.LeaveNoteEvent
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.LeaveNoteEntity
import com.selnetor.scrm.entity.LeaveNoteList
import com.selnetor.scrm.entity.SalesMan
import com.selnetor.scrm.other.SpaceItemDecoration
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.email.event.ReplyLeaveNoteEvent
import com.selnetor.scrm.ui.sell.leavenote.detail.LeaveNoteDetailActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.SimpleDivider
import com.selnetor.scrm.utils.TimePickUtil
import com.selnetor.scrm.widgets.recyclerview.FlowLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.uuzuche.lib_zxing.DisplayUtil

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_leave_note.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Des：留言列表
 */
class LeaveNoteActivity : CrmBaseActivity<BasePresenter<*>>(), LeaveNoteView {
    /**
     * Adapter for the note list; its backing list is mDataList, which is changed in place and then
     * signalled with notifyDataSetChanged.
     */
    private lateinit var mLeaveNoteAdapter: LeaveNoteAdapter
    /**
     * Notes loaded so far across every fetched page; cleared only by onRefresh, so load-more
     * appends to it.
     */
    private lateinit var mDataList : ArrayList<LeaveNoteList>

    private lateinit var mSalesManAdapter : SalesManAdapter
    /**
     * Salesmen shown as filter chips; each entry's selected flag is the chip state until the
     * confirm button copies it into mFollowId.
     */
    private lateinit var mSalesManList : ArrayList<SalesMan>
    /**
     * Start and end of the time filter in epoch seconds, not milliseconds; for custom dates
     * (mTimeType 3) they are set by the pickers and loadList leaves them as they are.
     */
    private var mStartTime = 0L
    private var mEndTime = 0L
    /**
     * True while batch edit mode is on; it changes what an item click does and which
     * delete-success branch runs.
     */
    private var edit = false
    private var selectAll = false
    /**
     * One-based page number sent with each request; onRefresh resets it, load-more raises it, and
     * a failed load lowers it again.
     */
    private var page = 1
    /**
     * A page that returns exactly this many rows enables load-more, so it must match the size sent
     * to the server.
     */
    private var pageSize = 20
    private var dealStatus = ""    //2 未处理 1已处理 空不限制
    private var mFollowId =""      //跟进人userId（字符串多个拼接 不限制为空字符串）
    private var mTimeType = -1 //1近一周 2近一月 3选择日期
    /**
     * Comma-joined ids of the batch delete in flight, read back in delLeaveNoteS to remove those
     * rows locally.
     */
    private var mDelIds = ""
    /**
     * Row index of a single-note delete, set by delLeaveNote and used by the non-edit branch of
     * delLeaveNoteS.
     */
    private var mDelPosition = -1
    companion object {
        fun start(context: Context) {
            ActivityUtils.startActivitySafely(context, LeaveNoteActivity::class.java)
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return newPresenter()
    }

    override fun initContentView(): Int {
        return R.layout.activity_leave_note
    }

    /**
     * The presenter is built with this activity as its view, so its results reach the
     * LeaveNoteView callbacks below; mPresenter is cast back to this type wherever a request is
     * made.
     */
    protected fun newPresenter(): LeaveNotePresenter? {
        return LeaveNotePresenter(this)
    }

    /**
     * Both lists are created empty here and handed to their adapters in initViews; later code only
     * clears or fills them, never replaces them.
     */
    override fun initVariables() {
        mDataList = arrayListOf()
        mSalesManList = arrayListOf()
    }

    override fun initViews(b: Bundle?) {
        mLeaveNoteAdapter = LeaveNoteAdapter(mDataList)
        rv_leavenote_list.layoutManager = LinearLayoutManager(this)
        rv_leavenote_list.adapter = mLeaveNoteAdapter
        val simpleDivider = SimpleDivider(DisplayUtil.dip2px(this, 16f), ContextCompat.getColor(this, R.color.res_colorDivider))
        rv_leavenote_list.addItemDecoration(simpleDivider)
        mLeaveNoteAdapter.bindToRecyclerView(rv_leavenote_list)

        val emptyView = layoutInflater.inflate(R.layout.res_empty_layout, null)
        val mEmpty = emptyView.findViewById<TextView>(R.id.tv_empty_msg)
        mEmpty.text = getString(R.string.leaveNoteNoData)
        mLeaveNoteAdapter.setEmptyView(emptyView)
        // Kept hidden until getLeaveNoteListS finds the list still empty after a load.
        mLeaveNoteAdapter.getEmptyView().visibility = View.GONE

        rv_leavenote_salesman.layoutManager = FlowLayoutManager()
        rv_leavenote_salesman.setNestedScrollingEnabled(false)
        rv_leavenote_salesman.itemAnimator = null
        val dimensionPixelOffset = rv_leavenote_salesman.resources.getDimensionPixelOffset(R.dimen.dp_8)
        // The same pixel offset from dp_8 is used for all four sides of each salesman chip.
        rv_leavenote_salesman.addItemDecoration(SpaceItemDecoration(dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset))

        mSalesManAdapter = SalesManAdapter(mSalesManList)
        rv_leavenote_salesman.adapter = mSalesManAdapter
        mSalesManAdapter.bindToRecyclerView(rv_leavenote_salesman)
        // The salesman section stays hidden until getSalesManS receives a non-empty list.
        setSalesManVisible(false)

        // Load-more starts off and is turned on only by getLeaveNoteListS when a full page
        // arrives.
        srl_leavenote.setEnableLoadMore(false)
        srl_leavenote.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request; getLeaveNoteListF lowers it again on
                // failure, so the next attempt asks for the same page.
                page++
                loadList()
                ProgressDialogUtils.releaseLoadingForContext(this@LeaveNoteActivity)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh drops every loaded page and restarts at page 1, so the new results
                // replace rather than extend the list.
                mDataList.clear()
                mLeaveNoteAdapter.notifyDataSetChanged()
                page = 1
                loadList()
                ProgressDialogUtils.releaseLoadingForContext(this@LeaveNoteActivity)
                // The cleared list has no selected rows, so in edit mode a "select all" label is
                // reset to match.
                if(edit){
                    if(selectAll){
                        selectAll = false
                        tv_leave_note_left.text = resources.getString(R.string.leaveNoteSeleceAll)
                    }
                }
            }
        })
        // Toggling a chip only changes its flag; the filter is not applied until the confirm
        // button rebuilds mFollowId.
        mSalesManAdapter.setOnItemClickListener { adapter, view, i ->
            val salesMan = mSalesManList.get(i)
            salesMan.selected = !salesMan.selected
            mSalesManAdapter.notifyDataSetChanged()
        }

        iv_leavenote_exit.setOnClickListener {
            onBackPressed()
        }
        iv_leavenote_menu.setOnClickListener {
            dl_leave_note.openDrawer(Gravity.END, true)
        }
        tv_leavenote_week.setOnClickListener {
            updateTimeTab(1)
        }
        tv_leavenote_month.setOnClickListener {
            updateTimeTab(2)
        }
        tv_leavenote_start.setOnClickListener {
            updateTimeTab(3)
        }
        tv_leavenote_end.setOnClickListener {
            updateTimeTab(4)
        }
        // The "not dealt" tab maps to status "2" and the "dealt" tab to "1" inside updateDealTab.
        tv_leavenote_notdeal.setOnClickListener {
            updateDealTab(1)
        }
        tv_leavenote_deal.setOnClickListener {
            updateDealTab(2)
        }
        // Confirm is the only place mFollowId is taken from the chips; the refresh that follows
        // restarts at page 1 with every current filter.
        tv_apply_confirm.setOnClickListener {
            mFollowId = getSelectedSalesManIds()
            srl_leavenote.autoRefresh()
            dl_leave_note.closeDrawers()
        }
        // Reset clears the time and status filters and unchecks every chip but triggers no reload
        // and leaves mFollowId unchanged until confirm is pressed.
        tv_apply_resetting.setOnClickListener {
            updateTimeTab(-1)
            updateDealTab(-1)
            for (it in mSalesManList) {
                it.selected = false
            }
            mSalesManAdapter.notifyDataSetChanged()
        }
        iv_leavenote_edit.setOnClickListener {
            enterEditMode()
        }
        tv_leave_note_left.setOnClickListener {
            toggleSelectAll()
        }
        tv_leave_note_right.setOnClickListener {
            exitEditMode()
        }
        // One handler serves both modes: in edit mode a tap toggles the row's selection and
        // updates the counter and delete button, otherwise it opens the note's detail screen with
        // its id and row index.
        mLeaveNoteAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mDataList[position]
            if (edit) {  //批量编辑模式
                item.selected = !item.selected
                adapter.notifyDataSetChanged()
                tv_leave_note_center.text = String.format(resources.getString(R.string.leaveNoteSelect), mDataList.filter { it.selected }.size)
                // The delete button is enabled exactly when at least one row is selected.
                val selected = mDataList.count { it.selected } > 0
                setDeleteEnabled(selected)
            } else {
                LeaveNoteDetailActivity.start(this@LeaveNoteActivity, item.noteId.toString(), position)
            }

        }
        tv_leavenote_delete.setOnClickListener {

            // Asks for confirmation showing how many rows are selected; confirm sends their ids to
            // the presenter, while cancel leaves edit mode and clears every selection.
            DialogUtils.showMaterialDialog(this@LeaveNoteActivity,
                    getString(R.string.leaveNoteHint),
                    String.format(getString(R.string.leaveNoteDelSelectNum), mDataList.filter { it.selected }.size),
                    getString(R.string.leaveNoteSure),
                    Color.parseColor("#238bfe"),
                    getString(R.string.leaveNoteCancel),
                    Color.parseColor("#8899a9"),
                    MaterialDialog.SingleButtonCallback { dialog, which ->
                        val listStrBuilder = StringBuilder()
                        // Each id is written with a leading comma and the first comma is then cut:
                        // selected ids 5 and 9 give ",5,9" and then "5,9"; with nothing selected
                        // the result is an empty string.
                        for (item in mDataList.filter { it.selected }) {
                            listStrBuilder.append(",").append(item.noteId)
                        }
                        mDelIds = (if (listStrBuilder.isNotEmpty()) listStrBuilder.replace(0, 1, "") else listStrBuilder).toString()
                        (mPresenter as LeaveNotePresenter).deleteLeaveNote(mDelIds)
                    },
                    MaterialDialog.SingleButtonCallback { dialog, which ->
                        exitEditMode()
                    })
        }
    }

    /**
     * Salesmen are requested first, then autoRefresh fires onRefresh, which makes the first list
     * request through loadList.
     */
    override fun loadData(b: Bundle?) {
        (mPresenter as LeaveNotePresenter).loadSalesMen()
        srl_leavenote.autoRefresh()
    }

    //获取留言列表成功
    override fun getLeaveNoteListS(mode: LeaveNoteEntity) {
        // Each successful page is appended, so after a refresh it fills the cleared list and after
        // load-more it extends it.
        mDataList.addAll(mode.list)
        // With pageSize 20, a page of 20 rows leaves load-more on, while a page of 13 shows the
        // end was reached and turns it off.
        srl_leavenote.setEnableLoadMore(mode.list.size == pageSize)
        if (mDataList.isEmpty()) mLeaveNoteAdapter.getEmptyView().visibility = View.VISIBLE
        // The total shown comes from the server's count, not from the number of rows loaded so
        // far.
        showTotalCount(mode.total)
        mLeaveNoteAdapter.notifyDataSetChanged()
    }

    //获取留言列表失败
    override fun getLeaveNoteListF(l: Long, msg: String) {
        ToastUtils.show(this, msg)
        // Undoes the increment made in onLoadMore so a retry requests the same page; page 1 is
        // never lowered.
        if (page > 1) page--

    }
    //删除留言成功
    override fun delLeaveNoteS(mode: EmptyEntity) {
        ToastUtils.show(this, getString(R.string.leaveNoteDelSuccess))
        // Batch delete: leave edit mode and drop every row whose id was sent; otherwise it was a
        // single delete and the stored row index is removed.
        if(edit){
            edit = false
            try {
                var list:List<LeaveNoteList> = mutableListOf()
                // Each id in mDelIds is parsed to an int and the first row with that noteId is
                // removed; a parse or lookup failure is logged and the remaining ids are skipped.
                for(id in mDelIds.split(",")){
                    list = mDataList.filter { it.noteId==id.toInt() }
                    mDataList.remove(list[0])
                }
            }catch (e:Exception){
                GoLog.error(e)
            }
            // The rest restores the normal toolbar and re-enables pull-to-refresh, matching
            // exitEditMode except that selection flags are not cleared here.
            mDelIds = ""
            iv_leavenote_exit.visibility = View.VISIBLE
            iv_leavenote_edit.visibility = View.VISIBLE
            iv_leavenote_menu.visibility = View.VISIBLE
            tv_leavenote_title.visibility = View.VISIBLE
            tv_leave_note_left.visibility = View.INVISIBLE
            tv_leave_note_right.visibility = View.INVISIBLE
            tv_leave_note_center.visibility = View.INVISIBLE
            tv_leavenote_delete.visibility = View.GONE
            srl_leavenote.setEnableRefresh(true)
            mLeaveNoteAdapter.setBatchMode(false)
        }else{
            mDataList.removeAt(mDelPosition)
        }
        // Both branches finish with a full refresh, so the list is reloaded from page 1 after the
        // local removal.
        srl_leavenote.autoRefresh()
    }


    //删除留言失败
    override fun delLeaveNoteF(l: Long, msg: String) {
        ToastUtils.show(this, "$msg, 删除失败")
    }

    //获取销售人员列表成功
    override fun getSalesManS(mode:  List<SalesMan> ) {
        // An empty or non-empty reply decides whether the salesman filter section is shown at all;
        // a non-empty reply replaces any earlier list.
        if (mode.isNotEmpty()) {
            setSalesManVisible(true)
            mSalesManList.clear()
            mSalesManList.addAll(mode)
            mSalesManAdapter.notifyDataSetChanged()
        } else {
            setSalesManVisible(false)
        }
    }

    //获取销售人员列表失败
    override fun getSalesManF(l: Long, msg: String) {
    }

    override fun showMessage(message: String) {

    }

    /**
     * Sends a single-note delete by id and stores the row index o for the non-edit branch of
     * delLeaveNoteS.
     */
    fun delLeaveNote(noteId: String, o: Int) {
        (mPresenter as LeaveNotePresenter).deleteLeaveNote(noteId)
        mDelPosition = o
    }

    /**
     * Builds the time window in epoch seconds for the current filter and requests the current
     * page. Week and month are recomputed from now on every call; if now is N ms, the week window
     * is from (N − 604,800,000)/1000 to N/1000 seconds. With no time filter the end is now and the
     * start is a fixed parsed value; for custom dates the picker values are used unchanged.
     */
    private fun loadList() {
        if(mTimeType!=-1){
            when (mTimeType) {
                1 -> {
                    mEndTime = DateTime.now().millis / 1000
                    mStartTime = DateTime.now().minusDays(7).getMillis() / 1000
                }
                2 -> {
                    mEndTime = DateTime.now().millis / 1000
                    mStartTime = DateTime.now().minusDays(30).getMillis() / 1000
                }
            }
        }else{
            mEndTime = DateTime.now().millis / 1000
            mStartTime = DateFormatUtils.parseDate("1971-01-01 00:00:00","yyyy-MM-dd HH:mm:ss")/1000
        }

        (mPresenter as LeaveNotePresenter).loadLeaveNoteList(mStartTime.toString(), mEndTime.toString(),
                dealStatus, mFollowId, page.toString(), pageSize.toString())

    }

    private fun setSalesManVisible(visible: Boolean) {
        if (visible) {
            ll_salesman.visibility = View.VISIBLE
        } else {
            ll_salesman.visibility = View.GONE
        }
    }

    /**
     * Ids 1 and 2 select week or month and set mTimeType at once; ids 3 and 4 open a date picker
     * and set mTimeType to 3 only once a date is picked; -1 clears every time tab.
     */
    private fun updateTimeTab(checkedId: Int) {
        when (checkedId) {
            -1->{
                mTimeType = -1
                tv_leavenote_week.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_week.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_month.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_month.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_end.text = getString(R.string.leaveNoteEnd)
                tv_leavenote_end.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_end.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_start.text = getString(R.string.leaveNoteStart)
                tv_leavenote_start.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_start.setBackgroundResource(R.drawable.tv_tag_unchecked)
            }
            1 -> {
                mTimeType = 1
                tv_leavenote_week.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                tv_leavenote_week.setBackgroundResource(R.drawable.tv_tag_checked)
                tv_leavenote_month.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_month.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_end.text = getString(R.string.leaveNoteEnd)
                tv_leavenote_end.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_end.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_start.text = getString(R.string.leaveNoteStart)
                tv_leavenote_start.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_start.setBackgroundResource(R.drawable.tv_tag_unchecked)
            }
            2 -> {
                mTimeType = 2
                tv_leavenote_month.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                tv_leavenote_month.setBackgroundResource(R.drawable.tv_tag_checked)
                tv_leavenote_week.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_week.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_end.text = getString(R.string.leaveNoteEnd)
                tv_leavenote_end.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_end.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_start.text = getString(R.string.leaveNoteStart)
                tv_leavenote_start.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_start.setBackgroundResource(R.drawable.tv_tag_unchecked)
            }
            3 -> {
                tv_leavenote_week.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_week.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_month.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_month.setBackgroundResource(R.drawable.tv_tag_unchecked)
                // The start date is parsed with a date-only pattern, so the window begins at the
                // start of the picked day.
                TimePickUtil.createDatePicker(this, Calendar.getInstance(), TimePickerView.OnTimeSelectListener { date, v ->
                    mTimeType = 3
                    tv_leavenote_start.text = DateTime(date).toString("yyyy-MM-dd")
                    mStartTime = DateFormatUtils.parseDate(tv_leavenote_start.text.toString(),"yyyy-MM-dd")/1000
                    tv_leavenote_start.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    tv_leavenote_start.setBackgroundResource(R.drawable.tv_tag_checked)
                }).show(true)
            }
            4 -> {
                tv_leavenote_week.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_week.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_month.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_month.setBackgroundResource(R.drawable.tv_tag_unchecked)
                TimePickUtil.createDatePicker(this, Calendar.getInstance(), TimePickerView.OnTimeSelectListener { date, v ->
                    mTimeType = 3
                    tv_leavenote_end.text = DateTime(date).toString("yyyy-MM-dd")
                    // " 23:59:59" is appended before parsing so the chosen end day is included up
                    // to its last second.
                    mEndTime = DateFormatUtils.parseDate(tv_leavenote_end.text.toString() + " 23:59:59","yyyy-MM-dd HH:mm:ss")/1000
                    tv_leavenote_end.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    tv_leavenote_end.setBackgroundResource(R.drawable.tv_tag_checked)
                }).show(true)
            }
        }
    }

    /**
     * The tab ids and status values run opposite ways: tab 1 ("not dealt") sends "2", tab 2 sends
     * "1", and -1 sends an empty string for no status filter.
     */
    private fun updateDealTab(checkedId: Int) {
        when (checkedId) {
            -1 ->{
                dealStatus = ""
                tv_leavenote_deal.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_deal.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_notdeal.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_notdeal.setBackgroundResource(R.drawable.tv_tag_unchecked)
            }
            1 -> {
                dealStatus = "2"
                tv_leavenote_notdeal.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                tv_leavenote_notdeal.setBackgroundResource(R.drawable.tv_tag_checked)
                tv_leavenote_deal.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_deal.setBackgroundResource(R.drawable.tv_tag_unchecked)
            }
            2 -> {
                dealStatus = "1"
                tv_leavenote_deal.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                tv_leavenote_deal.setBackgroundResource(R.drawable.tv_tag_checked)
                tv_leavenote_notdeal.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_notdeal.setBackgroundResource(R.drawable.tv_tag_unchecked)
            }
        }
    }

    /**
     * Joins the selected salesmen's ids with commas, for example ids 3 and 8 give "3,8"; with none
     * selected it returns an empty string, which means no salesman filter.
     */
    private fun getSelectedSalesManIds(): String {
        val idsBuffer = StringBuffer()
        for (item in mSalesManList.filter { it.selected }) {
            idsBuffer.append(",").append(item.salesManId)
        }
        val ids = idsBuffer.toString()
        return if (TextUtils.isEmpty(ids)) {
            ""
        } else {
            idsBuffer.replace(0, 1, "").toString()
        }
    }

    /**
     * Stops both the refresh and the load-more indicators, since either one may have started the
     * request that just finished.
     */
    override fun hideLoading() {
        super.hideLoading()
        srl_leavenote.finishRefresh()
        srl_leavenote.finishLoadMore()

    }

    /**
     * Registered after super.onCreate and unregistered in onDestroy, so event handlers only run
     * between those two calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * POSTING runs this on the thread that posted the event; only events with a position of 0 or
     * more trigger a reload.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: LeaveNoteEvent) {
        if(event.position > -1){
            srl_leavenote.autoRefresh()
        }
    }
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ReplyLeaveNoteEvent) {
        srl_leavenote.autoRefresh()
    }
    /**
     * Besides toggling isEnabled, the text colour switches between white and the divider colour to
     * show the state.
     */
    private fun setDeleteEnabled(enabled:Boolean){
        if(enabled){
            tv_leavenote_delete.isEnabled = true
            tv_leavenote_delete.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        }else{
            tv_leavenote_delete.isEnabled = false
            tv_leavenote_delete.setTextColor(ContextCompat.getColor(this, R.color.res_colorDivider))
        }
    }
    /**
     * Restores the normal toolbar, clears every selection flag and pending delete id, and turns
     * batch mode off in the adapter before redrawing.
     */
    private fun exitEditMode() {
        srl_leavenote.setEnableRefresh(true)
        edit = false
        selectAll = false
        mDelIds = ""
        iv_leavenote_exit.visibility = View.VISIBLE
        iv_leavenote_edit.visibility = View.VISIBLE
        iv_leavenote_menu.visibility = View.VISIBLE
        tv_leavenote_title.visibility = View.VISIBLE
        tv_leave_note_left.visibility = View.INVISIBLE
        tv_leave_note_right.visibility = View.INVISIBLE
        tv_leave_note_center.visibility = View.INVISIBLE
        tv_leavenote_delete.visibility = View.GONE
        for (item in mDataList) {
            item.selected = false
        }
        mLeaveNoteAdapter.setBatchMode(false)
        mLeaveNoteAdapter.notifyDataSetChanged()
    }


    /**
     * Disables pull-to-refresh while editing, swaps the toolbar for the select-all, counter and
     * cancel controls, and starts with zero selected and delete disabled.
     */
    private fun enterEditMode() {
        srl_leavenote.setEnableRefresh(false)
        edit = true
        selectAll = false
        mDelIds = ""
        tv_leave_note_left.visibility = View.VISIBLE
        tv_leave_note_right.visibility = View.VISIBLE
        tv_leave_note_center.visibility = View.VISIBLE
        tv_leavenote_delete.visibility = View.VISIBLE
        tv_leave_note_left.text = resources.getString(R.string.leaveNoteSeleceAll)
        tv_leave_note_right.text = resources.getString(R.string.leaveNoteCancel)
        tv_leave_note_center.text = String.format(resources.getString(R.string.leaveNoteSelect), 0)
        setDeleteEnabled(false)
        iv_leavenote_exit.visibility = View.INVISIBLE
        iv_leavenote_edit.visibility = View.INVISIBLE
        iv_leavenote_menu.visibility = View.INVISIBLE
        tv_leavenote_title.visibility = View.INVISIBLE
        mLeaveNoteAdapter.setBatchMode(true)
        mLeaveNoteAdapter.notifyDataSetChanged()
    }

    /**
     * Selects or clears every loaded row and flips the label; selecting all on an empty list
     * leaves delete disabled, and the counter is recomputed from the flags afterwards.
     */
    private fun toggleSelectAll() {
        if (selectAll) {
            selectAll = false
            setDeleteEnabled(false)
            tv_leave_note_left.text = resources.getString(R.string.leaveNoteSeleceAll)
            mDataList.forEach {  it.selected = false }
            mLeaveNoteAdapter.notifyDataSetChanged()
        } else {
            selectAll = true
            setDeleteEnabled(mDataList.isNotEmpty())
            tv_leave_note_left.text = resources.getString(R.string.leaveNoteSeleceAllNot)
            mDataList.forEach {  it.selected = true }
            mLeaveNoteAdapter.notifyDataSetChanged()
        }
        val selected = mDataList.filter { it.selected }.size
        tv_leave_note_center.text = String.format(resources.getString(R.string.leaveNoteSelect),selected)
    }

    /**
     * Formats the server-reported total into the leaveNoteCount string.
     */
    private fun showTotalCount(sum:Int){
        tv_note_all.text = String.format(resources.getString(R.string.leaveNoteCount),sum)
    }
}
