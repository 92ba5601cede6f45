/*
 * Shows a paged list of finished chat sessions, with a total count and an empty state. The
 * presenter owns the adapter and does the paging. This fragment supplies the filter values through
 * getters that the presenter reads again on every page request. The first loadData, any assignment
 * to selectedIds and each FinishServiceEvent all restart the list from page 1 through refresh.
 * Tapping a row opens the chat history screen for that row's id, and tapping a row's URL opens
 * that URL in an external viewer.
 */
package com.selnetor.scrm.ui.marketing.onlineService.home.history

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FinishServiceEvent
import com.selnetor.scrm.other.SpaceItemDecoration
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.marketing.onlineService.history.ChatHistoryActivity
import kotlinx.android.synthetic.main.fragment_chat_list.*
import kotlinx.android.synthetic.main.fragment_chat_list.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime

class HistoryFragment : CrmBaseFragment<HistoryPresenter>(), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * -1 means no service filter, and getKefuIdString then sends an empty string.
     */
    var kefuId = -1
    var customStartDate = ""
    var customEndDate = ""
    /**
     * Picks the date range: 1 is the last 7 days, 2 the last 30 days, and 3 or 4 use the custom
     * dates. Any other value sends empty start and end dates.
     */
    var filterType = 0

    override fun createPresenter(): HistoryPresenter = HistoryPresenter(this)

    override fun initVariables() {
    }

    override fun initContentView(): Int {
        return R.layout.fragment_chat_list
    }

    override fun initViews(view: View) {
        llNoData.apply {
            tv_empty_msg.setText(R.string.leaveNoteNoData)
        }
        tvTotal.visibility = View.VISIBLE
        rvChatList.addItemDecoration(SpaceItemDecoration(
            0, 0, 0, resources
            .getDimensionPixelSize(R.dimen.dp_16)
        ))
        rvChatList.adapter = mPresenter.historyAdapter
        // Reaching the end of rvChatList asks the presenter for the next page, and the presenter
        // decides whether loading stays open.
        mPresenter.historyAdapter.setOnLoadMoreListener({ mPresenter.requestPage() }, rvChatList)
    }

    override fun loadData(bundle: Bundle?) {
        mPresenter.refresh()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*,
            *>, view: View, i: Int) {
        // The position indexes the presenter's adapter data, so the row and the opened id always
        // come from the same list.
        val id = mPresenter.historyAdapter.data[i].id
        ChatHistoryActivity.start(mActivity, id)
    }

    fun showTotal(total: Int) {
        tvTotal.text = getString(R.string.onlineService_historyCount, total)
        // The empty state follows the server's total rather than the list size, so a total of 0
        // hides the list even if rows remain in the adapter.
        updateEmptyState(total <= 0)
    }

    fun getStartDate(): String {
        return when (filterType) {
            1 -> {
                formatDateDaysAgo(7)
            }
            2 -> {
                formatDateDaysAgo(30)
            }
            3, 4 -> {
                customStartDate
            }
            else -> ""
        }
    }

    private fun formatDateDaysAgo(n: Int): String {
        // The 1000L makes the product a Long. For 30 days, 30 * 86400 * 1000 is 2,592,000,000,
        // which would overflow Int. Only the date part is returned.
        return DateTime(System.currentTimeMillis() - n * 86400 * 1000L).toString("yyyy-MM-dd")
    }

    fun getEndDate(): String {
        return when (filterType) {
            3, 4 -> {
                customEndDate
            }
            else -> ""
        }
    }

    fun getKefuIdString(): String {
        return if (kefuId > -1) kefuId.toString() else ""
    }

    /**
     * Every assignment refreshes from page 1, even when the value has not changed.
     */
    var selectedIds = ""
        set(selectedIds) {
            field = selectedIds
            mPresenter.refresh()
        }

    private fun updateEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            rvChatList.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        } else {
            rvChatList.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        var url = mPresenter.historyAdapter.data[i].url
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url
            }
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lasts from onCreate to onDestroy, so events arrive even while the view
        // is hidden.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun finishService(event: FinishServiceEvent) {
        mPresenter.refresh()
    }

    override fun onFragmentFirstVisible() {
    }
}
