/*
 * Drives a paged list of marketing mails. It requests pages filtered by the sort, status and
 * creator chosen in three adapters, and pushes the results into the mail adapter and the view. The
 * status and sort adapters each select their first entry when first accessed and report it to the
 * view. A click updates the shared selectedStatus or selectedSort and tells the view whether the
 * choice changed. checkSuperUser decides whether the creator list is loaded: if it is, the current
 * user is preselected and a refresh follows. refresh and loadPage step through pages and drop
 * responses that a newer request has made stale.
 */
package com.selnetor.scrm.ui.marketing.mail.list

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.MarketingMailAdapter
import com.selnetor.scrm.adapter.MarketingMailCreatorAdapter
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.DeleteMarketingMailResult
import com.selnetor.scrm.entity.MarketingMail
import com.selnetor.scrm.entity.MarketingMailCreator
import com.selnetor.scrm.entity.MarketingMailSort
import com.selnetor.scrm.entity.MarketingMailStatus
import com.selnetor.scrm.entity.PageData
import com.selnetor.scrm.entity.SuperManager
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.mail.delete.DeleteMarketingPresenter

class MailListPresenter(view: MailListView) : BasePresenter<MailListView>(view), DeleteMarketingPresenter {

    /**
     * Shows loading and deletes one mail by id. Only a non-null result reaches
     * deleteMarketingMailSuccess, and loading is hidden in finish.
     */
    override fun deleteMail(id: String) {
        mView?.showLoading()
        apiStore.deleteMarketingMail(id)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<DeleteMarketingMailResult>() {
                    override fun onSuccess(result: DeleteMarketingMailResult?) {
                        result?.let { mView?.deleteMarketingMailSuccess(it) }
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.deleteMarketingMailFail(msg)
                    }
                })
    }

    /**
     * Last page number requested. It is 0 before anything loads, so the next loadPage asks for
     * page 1. loadPage raises it before the request, and onFail lowers it again.
     */
    private var page = 0
    /**
     * Set by the sort and status adapters and read by loadPage and by convert. It stays null until
     * that adapter is first accessed, and then loadPage sends an empty key and direction, or
     * status 1.
     */
    var selectedSort: MarketingMailSort? = null
    var selectedStatus: MarketingMailStatus? = null

    private val pageSize = 20

    /**
     * The view serves as both the item click listener and the batch edit listener.
     */
    val adapter: MarketingMailAdapter by lazy {
        MarketingMailAdapter().apply {
            setOnItemClickListener(view)
            setBatchEditListener(view)
        }
    }
    val creatorAdapter: MarketingMailCreatorAdapter by lazy {
        MarketingMailCreatorAdapter()
    }

    /**
     * Offers two fixed choices: release (status 1) and draft (status 0). On first access, init
     * selects release and notifies the constructor's view with changed=false.
     */
    val statusAdapter: BaseQuickAdapter<MarketingMailStatus, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<MarketingMailStatus, BaseViewHolder>(R.layout.item_rv_mail_sort), BaseQuickAdapter.OnItemClickListener {
            override fun convert(helper: BaseViewHolder?, item: MarketingMailStatus?) {
                helper?.let {
                    item?.run {
                        helper.setText(R.id.siName, this.name)
                        // A row is highlighted when its name equals the selected name.
                        helper.setTextColor(R.id.siName, mContext.resources.getColor(if (selectedStatus?.name == this.name) R.color.colorPrimary else R.color.res_colorTextMain))
                    }
                }
            }

            init {
                setNewData(listOf(MarketingMailStatus(R.string.marketingMail_status_release, 1), MarketingMailStatus(R.string.marketingMail_status_draft, 0)))
                selectedStatus = data[0]
                view.onStatusChanged(fromClick = false, changed = false)
                setOnItemClickListener(this)
            }

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val checkedStatus = data[position]
                // Compares status codes, so tapping release while release is already selected
                // reports changed=false.
                val changed = selectedStatus?.status != checkedStatus.status
                selectedStatus = checkedStatus
                // The highlight depends on the shared selection, so every row is rebound to move
                // the colour.
                notifyDataSetChanged()
                mView?.onStatusChanged(fromClick = true, changed = changed)
            }

        }
    }

    /**
     * Offers four choices whose key and direction go into loadPage: update_time or open_ratio,
     * each descending or ascending. On first access, update_time descending is selected.
     */
    val sortAdapter: BaseQuickAdapter<MarketingMailSort, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<MarketingMailSort, BaseViewHolder>(R.layout.item_rv_mail_sort), BaseQuickAdapter.OnItemClickListener {
            override fun convert(helper: BaseViewHolder?, item: MarketingMailSort?) {
                helper?.let {
                    item?.run {
                        helper.setText(R.id.siName, this.name)
                        helper.setTextColor(R.id.siName, mContext.resources.getColor(if (selectedSort?.name == this.name) R.color.colorPrimary else R.color.res_colorTextMain))
                    }
                }
            }

            init {
                setNewData(listOf(
                        MarketingMailSort(R.string.marketingMail_sort_time_desc, "update_time", "desc"),
                        MarketingMailSort(R.string.marketingMail_sort_time_asc, "update_time", "asc"),
                        MarketingMailSort(R.string.marketingMail_sort_open_ratio_desc, "open_ratio", "desc"),
                        MarketingMailSort(R.string.marketingMail_sort_open_ratio_asc, "open_ratio", "asc")))
                selectedSort = data[0]
                view.onSortChanged(fromClick = false, changed = false)
                setOnItemClickListener(this)
            }

            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val checkedSort = data[position]
                // Unlike the status adapter, this compares by name.
                val changed = selectedSort?.name != checkedSort.name
                selectedSort = checkedSort
                notifyDataSetChanged()
                mView?.onSortChanged(fromClick = true, changed = changed)
            }

        }
    }

    /**
     * Resetting page to 0 makes loadPage fetch page 1, so the list is replaced rather than
     * appended to. It also clears the batch selection.
     */
    fun refresh() {
        page = 0
        mView?.showLoading()
        adapter.clearSelection()
        loadPage()
    }

    fun loadPage() {
        page += 1
        // Captured so that the callbacks can detect a newer request. For example, page 3 is in
        // flight when refresh runs and page becomes 1. The page-3 response then sees 3 != 1 and is
        // ignored.
        val requestPage = page
        // The creator filter comes from creatorAdapter's selection. The status falls back to 1
        // (release) when none is selected.
        apiStore.getMarketingMailList("", selectedSort?.key ?: "", selectedSort?.sort
                ?: "", creatorAdapter.getSelectedMemberId(), page, pageSize, selectedStatus?.status
                ?: 1)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<PageData<MarketingMail>>() {
                    override fun onSuccess(result: PageData<MarketingMail>?) {
                        if (requestPage != page) return
                        result?.let {
                            // Page 1 replaces the data and later pages append.
                            if (page == 1) adapter.setNewData(it.list) else adapter.addData(it.list)
                            mView?.apply { setTotalCount(it.pageInfo.total) }
                            // With a total of 45 and a page size of 20, page 3 brings the count to
                            // 45, so loading more ends.
                            if (adapter.data.size >= it.pageInfo.total)
                                adapter.loadMoreEnd()
                            else
                                adapter.loadMoreComplete()
                        }
                    }

                    override fun onFail(code: Long, msg: String) {
                        if (requestPage != page) return
                        // Rolling back means the next loadPage retries the same page number.
                        page -= 1
                        adapter.loadMoreComplete()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    fun checkSuperUser() {
        mView?.showLoading()
        apiStore.getSuperManager()
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<SuperManager>() {
                    override fun onSuccess(result: SuperManager?) {
                        val memberId = GlobalVariables.getInstance().user.memberId
                        // A missing result gives 0, so only a memberId of 0 would match the
                        // manager.
                        val managerId = result?.memberId ?: 0L
                        try {
                            // Only the super manager or members with access get the creator list
                            if ((memberId == null || memberId != managerId) && !ContactTb.getInstance().canAccess(memberId)) {
                                // On this path no creators are loaded. onStatusChanged runs with
                                // its defaults (fromClick=false, changed=true), and loading must
                                // be hidden here because finish does nothing.
                                mView?.onStatusChanged()
                                mView?.hideLoading()
                            } else {
                                fetchCreators()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            mView?.onStatusChanged()
                            mView?.hideLoading()
                        }
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.hideLoading()
                    }

                    // Left empty so that loading stays visible while fetchCreators runs. Each
                    // branch above hides it itself.
                    override fun finish() {

                    }
                })
    }

    /**
     * Loads the creators and marks the view as super user. It preselects the entry whose memberId
     * equals the current user's, and if several match, the last one wins. It then refreshes, so
     * page 1 is filtered by that creator. A failure only hides loading via finish.
     */
    private fun fetchCreators() {
        apiStore.getMailMembers()
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<PageData<MarketingMailCreator>>() {
                    override fun onSuccess(result: PageData<MarketingMailCreator>?) {
                        // This uses plain let, so it also runs on a null result. In that case the
                        // view is still marked as super user, the adapter gets a null list and
                        // refresh still happens.
                        result.let {
                            mView?.setIsSuperUser()
                            creatorAdapter.setNewData(it?.list)
                            it?.list?.apply {
                                for (index in 0..this.size - 1) {
                                    if (this[index].memberId == GlobalVariables.getInstance().user.memberId) {
                                        creatorAdapter.setSelectedPosition(index)
                                    }
                                }
                            }
                            refresh()
                        }
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String) {

                    }
                })

    }

    /**
     * Built on first use from GoHttp's Retrofit request.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
}
