/*
 * Loads pages of chat history for HistoryFragment and puts them in a lazily built adapter that
 * also renders each row. refresh resets the page and increments refreshNo. requestPage advances
 * the page, records both numbers, and reads the fragment's filters at call time. A reply is
 * dropped when refreshNo has moved on, so a slow reply from before a refresh cannot overwrite
 * newer rows. Page 1 replaces the list, later pages append to it, and formatWaitTime turns seconds
 * into minute and second text.
 */
package com.selnetor.scrm.ui.marketing.onlineService.home.history

import android.content.Context
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ChatMessageHistory
import com.selnetor.scrm.entity.PageData
import com.selnetor.scrm.net.ApiStore
import java.util.Date

class HistoryPresenter(view: HistoryFragment) : BasePresenter<HistoryFragment>(view) {

    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * The adapter is built when first read, which is during the fragment's initViews. The fragment
     * is set as both its item-click and child-click listener.
     */
    val historyAdapter: BaseQuickAdapter<ChatMessageHistory, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<ChatMessageHistory, BaseViewHolder>(R.layout.item_rv_chat_history) {
            override fun convert(helper: BaseViewHolder, item: ChatMessageHistory) {
                helper.setText(R.id.tvVisitorName, item.visitor)
                helper.setText(
                    R.id.tvCountry, mContext.getString(
                        R.string.chat_history_country, item.country
                    )
                )
                helper.setText(
                    R.id.tvType, mContext.getString(
                        R.string.chat_history_type, mContext.getString(
                            if (item.visitorType == 1) {
                                R.string.visitorTypeOld
                            } else {
                                R.string.visitorTypeNew
                            }
                        )
                    )
                )
                helper.setText(
                    R.id.tvUrl, mContext.getString(
                        R.string.chat_history_url, if (TextUtils.isEmpty(item.url)) "" else item.url
                    )
                )
                // Makes tvUrl a child click target, so a tap reaches the fragment's
                // onItemChildClick instead of the row click.
                helper.addOnClickListener(R.id.tvUrl)
                helper.setText(
                    R.id.tvDuration, mContext.getString(
                        R.string.chat_history_duration, formatWaitTime(mContext, item.waitTime)
                    )
                )
                helper.setText(
                    R.id.tvStartTime, mContext.getString(
                        R.string.chat_history_time, TimeUtils.formatDateTime(Date(item.openTime * 1000))
                    )
                )
                helper.setText(
                    R.id.tvService, mContext.getString(R.string.chat_history_service, item.kefuName)
                )
            }
        }.apply {
            setOnItemClickListener(view)
            setOnItemChildClickListener(view)
        }
    }

    /**
     * This is the number of the last page requested, and it is 0 before any request.
     */
    private var pageNo = 0
    private val pageSize = 20
    /**
     * Counts the refreshes; replies to requests made before the latest refresh are dropped.
     */
    private var refreshNo = 0
    /**
     * 刷新消息
     */
    fun refresh() {
        // With pageNo at 0, the requestPage below asks for page 1.
        pageNo = 0
        refreshNo++
        requestPage()
    }

    fun requestPage() {
        // The page is kept in a local because pageNo may change again while this request is still
        // in flight.
        pageNo++
        val page = pageNo
        val refresh = refreshNo
        apiStore.getChatMessageHistory(
            mView?.getStartDate(),
            mView?.getEndDate(),
            mView?.getKefuIdString(),
            mView?.selectedIds,
            null,
            "desc",
            pageNo,
            pageSize,
            null,
            "asc"
        )
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<PageData<ChatMessageHistory>?>() {
                override fun onSuccess(paginate: PageData<ChatMessageHistory>?) {
                    // A null body, or a reply to a request made before the latest refresh, changes
                    // neither the list nor the load-more state.
                    if (paginate == null || refresh != refreshNo) {
                        return
                    }
                    mView?.showTotal(paginate.pageInfo.total)
                    // The size is read before this page's rows are merged, and counts as 0 for page 1.
                    // Loading stays open only while an earlier count is below total and this page had rows.
                    if ((if (page == 1) 0 else historyAdapter.data.size) < paginate.pageInfo.total
                        && paginate.list.isNotEmpty()) {
                        // With a total of 45 and 20 rows a page: page 1 counts 0, page 2 counts 20
                        // and page 3 counts 40, all below 45, so loading stays open. Page 4 counts
                        // 45, or returns no rows, and so loading ends.
                        historyAdapter.loadMoreComplete()
                    } else {
                        // The true argument hides the end-of-list footer instead of showing it.
                        historyAdapter.loadMoreEnd(true)
                    }
                    if (page == 1) {
                        historyAdapter.setNewData(paginate.list)
                    } else {
                        historyAdapter.addData(paginate.list)
                    }
                }

                override fun onFail(errCode: Long, errMsg: String?) {
                    // A failure from an older refresh is ignored, so it cannot rewind the page
                    // number of a newer refresh.
                    if (refresh != refreshNo) {
                        return
                    }
                    // Steps back so the failed page is requested again.
                    if (page == pageNo) {
                        pageNo--
                    }
                    // Reopens load-more, so the next scroll retries the same page.
                    historyAdapter.loadMoreComplete()
                }

                override fun finish() {
                }
            })
    }

    companion object {

        fun formatWaitTime(context: Context, totalSecond: Long): String {
            // 125 seconds gives minute 2 and second 5, shown as 2 minutes 5 seconds. 45 seconds
            // has minute 0, so only the seconds are shown. 0 seconds shows 0 seconds.
            val minute = totalSecond / 60
            val second = totalSecond % 60
            return if (minute > 0) {
                "$minute${context.getString(R.string.text_pickMinute)}" +
                        "$second${context.getString(R.string.text_pickSecond)}"
            } else {
                "$second${context.getString(R.string.text_pickSecond)}"
            }
        }
    }
}
