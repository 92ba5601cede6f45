/*
 * Loads paged release notes into a list shared with an adapter and runs release-detail lookups
 * used as update checks, reporting results to AboutView. Each request registers its subscription
 * through addDispose when subscribed. The refresh listener resets paging and clears the list
 * before loading, while load-more continues from the current page. The page counter advances after
 * every successful list response.
 */
package com.selnetor.scrm.ui.user.about

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.adapter.ReleaseNotesAdapter
import com.selnetor.scrm.entity.ReleaseListEntity
import com.selnetor.scrm.entity.ReleaseNotesEntity
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.other.NoticeComparator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.util.Collections

class AboutPresenter(mView: AboutView) : BasePresenter<AboutView>(mView) {

    /**
     * Holds the next page to request. It starts at 1, is reset by onRefresh and is incremented in
     * onSuccess even when data is null.
     */
    private var page: Int = 1

    private val pageSize = 10

    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Holds the same instance that backs the adapter. It is changed in place, so every change must
     * be followed by notifyDataSetChanged.
     */
    private val notesList by lazy { ArrayList<ReleaseNotesEntity>() }

    private val adapter by lazy { ReleaseNotesAdapter(notesList) }

    fun getReleaseAdapter(): ReleaseNotesAdapter {
        return adapter
    }

    fun createRefreshListener(): OnRefreshLoadMoreListener {
        return object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadNotes(pageNo = page, count = pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The list is cleared and the adapter notified before the request, so the adapter
                // never shows rows that are no longer in its list.
                page = 1
                notesList.clear()
                adapter.notifyDataSetChanged()
                loadNotes(pageNo = page, count = pageSize)
            }
        }
    }

    /**
     * The type defaults to 3, the same type that checkUpdate sends.
     */
    fun loadNotes(type: Int = 3, pageNo: Int, count: Int) {
        apiStore.getReleaseList(type, pageNo, count)
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ReleaseListEntity>() {
                    override fun onSuccess(jsonMsg: ReleaseListEntity) {
                        jsonMsg.run {
                            if (data != null) {
                                // Sorting happens one page at a time before appending, so the
                                // order across pages is not merged.
                                Collections.sort(data, NoticeComparator())
                                // Load-more stays enabled only for a full page. For example, 10
                                // items with a pageSize of 10 enables it, while 7 items disables
                                // it.
                                mView?.setEnableLoadmore(data!!.size == pageSize)
                                notesList.addAll(data!!)
                                // The empty view depends on the whole accumulated list, not on
                                // this page alone.
                                mView?.showEmptyView(notesList.size == 0)
                                adapter.notifyDataSetChanged()
                            }
                        }
                        page++
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.onFailed(code, msg)
                    }

                    override fun finish() {
                        mView?.onFinish()
                    }
                })
    }

    fun checkUpdate(versionName: String) {
        // The null id asks about versionName without a specific release id. The finish callback
        // hides the loading indicator that the activity's update row shows.
        apiStore.getReleaseDetail(null, 3, versionName).doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ReleaseNotesEntity>() {
                    override fun onSuccess(jsonMsg: ReleaseNotesEntity?) {
                        mView?.onGetUpdateInfoSuccess(jsonMsg)
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.onFailed(code, msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * This works like the single-argument check but passes a release id.
     */
    fun checkUpdate(id: Int, versionName: String) {
        apiStore.getReleaseDetail(id, 3, versionName).doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ReleaseNotesEntity>() {
                    override fun onSuccess(jsonMsg: ReleaseNotesEntity?) {
                        mView?.onGetUpdateInfoSuccess(jsonMsg)
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.onFailed(code, msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    fun finishRefresh(refreshLayout: RefreshLayout) {
        // Both states are checked separately, so whichever of refresh or load-more is active gets
        // closed.
        if (refreshLayout.state == RefreshState.Refreshing) {
            refreshLayout.finishRefresh()
        }
        if (refreshLayout.state == RefreshState.Loading) {
            refreshLayout.finishLoadMore()
        }
    }

}
