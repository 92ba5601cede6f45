/*
 * Drives a paged list of flow charts with sort and creator filters, holding the filter state and
 * sending it to the list request. Sort menu taps, member taps, pull-to-refresh and load-more all
 * end in loadList, which sends searchType, status, memberIds, sortField, sortOrder and pageNum to
 * getFlowList and fills adapter from the reply. checkCreatorPermission is the entry point for the
 * creator filter: allowed users get the member options through loadMembers, which then loads the
 * first page, while others get the filter hidden and the first page loaded at once. pageNum is
 * shared by every request path and moves forward only after a successful reply.
 */
package com.selnetor.scrm.ui.marketing.flowchart.list

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.FlowChartListAdapter
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.FlowList
import com.selnetor.scrm.entity.FlowSearchOption
import com.selnetor.scrm.entity.SuperManager
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.utils.AdapterUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class FlowChartListPresenter(mView: FlowChartListView) : BasePresenter<FlowChartListView>(mView) {
    /**
     * Created on first use, so every request from this presenter goes through one ApiStore
     * instance.
     */
    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Holds the flow chart rows; onList clears it for page 1 and appends for later pages.
     */
    val adapter: FlowChartListAdapter by lazy { FlowChartListAdapter() }

    /**
     * Uses the sortOptions list itself as its data, so strings added later by loadSortOptions show
     * in this menu; lazy creation matters because sortOptions is declared further down and only
     * exists once construction has finished.
     */
    val listPopAdapter: BaseQuickAdapter<String, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_list_pop_menu, sortOptions) {
            override fun convert(helper: BaseViewHolder, item: String) {
                bindItem(helper, item)
            }

            fun bindItem(helper: BaseViewHolder, item: String) {
                helper.apply {
                    val ctx = itemView.context
                    itemView.findViewById<TextView>(R.id.tv_pop_menu).text = item
                    itemView.findViewById<TextView>(R.id.tv_pop_menu).gravity = Gravity.START
                    itemView.findViewById<TextView>(R.id.tv_pop_menu).gravity = Gravity.CENTER_VERTICAL
                    itemView.findViewById<TextView>(R.id.tv_pop_menu).setPadding(itemView.resources.getDimensionPixelOffset(R.dimen.dp_16), 0, 0, 0)
                    // The row whose position equals selectedPosition is tinted with the primary
                    // color; since selectedPosition starts at 0, the first option is highlighted
                    // before any tap.
                    itemView.findViewById<TextView>(R.id.tv_pop_menu).setTextColor(ContextCompat.getColor(ctx, if (layoutPosition == selectedPosition) R.color.colorPrimary else R.color.res_colorTextMain))

                    itemView.setOnClickListener {
                        selectedPosition = layoutPosition
                        mView?.updateSelect(item)

                        // Position 0 clears sorting; odd positions sort descending, even ones ascending
                        sortOrder = when {
                            adapterPosition == 0 -> {
                                sortField = ""
                                ""
                            }
                            adapterPosition % 2 == 0 -> "asc"
                            else -> "desc"
                        }
                        // Field mapping by menu position: for example, position 3 gives
                        // create_time with desc and position 4 gives create_time with asc, while
                        // position 7 or higher gives send_number.
                        sortField = when (adapterPosition) {
                            0 -> ""
                            1, 2 -> "title"
                            3, 4 -> "create_time"
                            5, 6 -> "update_time"
                            else -> "send_number"
                        }

                        // Redraws every row so the highlight moves to the new selectedPosition,
                        // then reloads page 1 with the new sort and a loading indicator.
                        notifyDataSetChanged()
                        loadFirstPage(true)
                    }
                }
            }
        }
    }
    val memberAdapter: BaseQuickAdapter<FlowSearchOption.Member.Value, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<FlowSearchOption.Member.Value, BaseViewHolder>(R.layout.item_social_select) {
            override fun convert(helper: BaseViewHolder, item: FlowSearchOption.Member.Value) {
                convertMemberItem(helper, item)
            }

            fun convertMemberItem(helper: BaseViewHolder, item: FlowSearchOption.Member.Value) {
                helper.apply {
                    itemView?.findViewById<RadioButton>(R.id.rb_linkedin)?.text = StringUtil.getNotNullString(item.value)
                    itemView?.findViewById<RadioButton>(R.id.rb_linkedin)?.isChecked = item.select

                    itemView?.setOnClickListener {
                        // All rows are cleared first, so after this tap the tapped member is the
                        // only selected one.
                        data.forEach { it.select = false }
                        item.select = !item.select
                        itemView.findViewById<RadioButton>(R.id.rb_linkedin).isChecked = item.select

                        val position = data.indexOf(item)
                        // Both rows are refreshed only once an earlier tap or preselection exists.
                        // Otherwise the checkbox is updated directly above.
                        if (lastSelectedMemberPosition >= 0) {
                            notifyItemChanged(lastSelectedMemberPosition)
                            notifyItemChanged(position)
                        }
                        // Stored so the next tap can refresh the row that was selected before it.
                        lastSelectedMemberPosition = data.indexOf(item)
                    }
                }
            }
        }
    }
    /**
     * Sort labels from the flow_chart_sort string array; their order must match the
     * position-to-field mapping used in the sort menu click handler.
     */
    val sortOptions = ArrayList<String>()

    /**
     * Filters sent with every list request; memberIds goes out as the creator id parameter.
     */
    private var searchType = 0
    private var status = ""
    private var memberIds = ""
    private var sortField = ""
    private var sortOrder = ""

    /**
     * Position of the highlighted sort option in listPopAdapter.
     */
    private var selectedPosition = 0
    /**
     * -1 means no member has been tapped or preselected since the adapter was filled.
     */
    private var lastSelectedMemberPosition = -1
    /**
     * Next page to request, starting at 1; onList raises it after each successful reply.
     */
    private var pageNum = 1

    /**
     * Appends without clearing, so calling this twice would duplicate the menu entries.
     */
    fun loadSortOptions(context: Context) {
        context.resources.getStringArray(R.array.flow_chart_sort).forEach {
            sortOptions.add(it)
        }
    }

    fun setSearchType(type: Int) {
        searchType = type
    }

    fun setStatus(status: String) {
        this.status = status
    }

    /**
     * With isReset true, every member selection and the joined id string are cleared; otherwise
     * the ids are rebuilt from the current selections. Either way page 1 is loaded.
     */
    fun resetAndLoad(isReset: Boolean, showLoading: Boolean) {
        if (isReset) {
            memberAdapter.data.forEach { it.select = false }
            memberAdapter.notifyDataSetChanged()
            memberIds = ""
        } else {
            updateMemberIds()
        }
        loadFirstPage(showLoading)
    }

    // Joins the keys of the selected members with commas
    private fun updateMemberIds() {
        // With selected keys 5 and 9 the builder holds "5,9," and the substring drops the trailing
        // comma to give "5,9"; with none selected memberIds becomes empty.
        val idsBuilder = StringBuilder()
        memberAdapter.data.forEach {
            if (it.select) {
                idsBuilder.append(it.key).append(",")
            }
        }

        memberIds = if (!idsBuilder.isNullOrEmpty()) {
            idsBuilder.substring(0, idsBuilder.length - 1)
        } else {
            ""
        }
    }

    /**
     * Resets paging and asks for 15 items per page using the current filters and sort.
     */
    fun loadFirstPage(showLoading: Boolean) {
        pageNum = 1
        loadList(searchType, status, memberIds, sortField, sortOrder, pageNum, 15, showLoading)
    }

    fun createRefreshListener(): OnRefreshLoadMoreListener {
        return object : OnRefreshLoadMoreListener {
            /**
             * Requests whatever page pageNum currently points at, which onList already advanced
             * after the previous reply.
             */
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadList(searchType, status, memberIds, sortField, sortOrder, pageNum, 15, false)
            }

            /**
             * A pull-down re-reads the member selections and starts again from page 1 without the
             * loading indicator.
             */
            override fun onRefresh(refreshLayout: RefreshLayout) {
                resetAndLoad(false, false)
            }
        }
    }

    private fun loadList(type: Int, status: String, creatorId: String, sortField: String, sortOrder: String, pageNum: Int, pageSize: Int, showLoading: Boolean) {
        // Hides the empty view while the request is running; finish hands the adapter back to
        // AdapterUtil to show it again once the reply or failure arrives.
        AdapterUtil.instance.hideEmptyView(adapter)
        if (showLoading) mView?.showLoading()
        apiStore.getFlowList("", type, status, creatorId, sortField, sortOrder, pageNum, pageSize)
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create<FlowList>())
            .subscribe(object : AppCallBack<FlowList?>() {
                override fun onSuccess(data: FlowList?) {
                    onList(data)
                }

                override fun onFail(code: Long, message: String?) {
                    message?.apply { mView?.showMessage(message) }
                }

                override fun finish() {
                    mView?.hideLoading()
                    adapter.emptyView = mView?.emptyView
                    AdapterUtil.instance.showEmptyView(adapter)
                }

                fun onList(data: FlowList?) {
                    // The pageNum parameter shadows the field, so the qualified name reads the
                    // presenter's counter, which is the one that moves.
                    if (this@FlowChartListPresenter.pageNum == 1) {
                        adapter.data.clear()
                    }
                    data?.list?.apply {
                        adapter.data.addAll(this)
                    }

                    adapter.notifyDataSetChanged()

                    data?.pageInfo?.apply {
                        mView?.updateTotalPage(total)
                        // For example, after page 1 with totalPage 3 load-more stays on; after
                        // page 3, 3 < 3 is false and it turns off. A reply without pageInfo also
                        // turns it off.
                        mView?.loadMoreEnable(this@FlowChartListPresenter.pageNum < totalPage)
                    } ?: apply { mView?.loadMoreEnable(false) }
                    // Raised even when the list is empty; a failed request skips this, so the next
                    // load-more asks for the same page again.
                    this@FlowChartListPresenter.pageNum++
                }

            })
    }

    fun loadMembers(memberId: Long) {
        mView?.showLoading()
        apiStore.getFlowSearchOptions()
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create<FlowSearchOption>())
            .subscribe(object : AppCallBack<FlowSearchOption?>() {
                override fun onSuccess(data: FlowSearchOption?) {
                    onOptions(data)
                }

                override fun onFail(code: Long, message: String?) {
                    message?.apply { mView?.showMessage(message) }
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                fun onOptions(data: FlowSearchOption?) {
                    // Preselects the member whose key equals the given id, which
                    // checkCreatorPermission passes as the current user's member id.
                    data?.member?.value?.forEach {
                        it.select = it.key == memberId
                    }

                    memberAdapter.data.clear()
                    // The creator filter is shown only when at least one member option came back.
                    if (data != null && data.member.value.isNotEmpty()) {
                        mView?.hideCreator(false)
                        memberAdapter.data.addAll(data.member.value)
                        memberAdapter.notifyDataSetChanged()
                    }
                    // indexOfFirst yields -1 when nothing was preselected, so the first tap will
                    // not refresh two rows.
                    lastSelectedMemberPosition = memberAdapter.data.indexOfFirst { it.select }

                    // Builds memberIds from the preselection and loads page 1, so the first list
                    // already carries the creator filter.
                    resetAndLoad(false, false)
                }
            })
    }

    fun checkCreatorPermission() {
        mView?.showLoading()
        apiStore.getSuperManager()
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create<SuperManager>())
            .subscribe(object : AppCallBack<SuperManager?>() {
                override fun onSuccess(data: SuperManager?) {
                    onManager(data)
                }

                override fun onFail(code: Long, message: String?) {
                    message?.apply { mView?.showMessage(message) }
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                fun onManager(data: SuperManager?) {
                    val memberId = GlobalVariables.getInstance().user.memberId
                    try {
                        // The member filter is offered when the current user is the returned super
                        // manager or ContactTb grants access; any exception thrown by these checks
                        // is printed and no list load is started.
                        if (data?.memberId == memberId || ContactTb.getInstance().canAccess(memberId)) {
                            loadMembers(memberId)
                        } else {
                            mView?.hideCreator(true)
                            loadFirstPage(true)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }
}
