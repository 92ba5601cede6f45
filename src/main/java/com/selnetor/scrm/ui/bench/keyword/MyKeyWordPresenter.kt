/*
 * Fetches the user's keywords page by page from the server, keeps them in a list adapter, and
 * deletes single keywords on request. search stores the keyword and resets the page to 1.
 * loadKeywords then requests the current page, clears the adapter when page 1 arrives, appends the
 * rows and advances pageIndex. Refresh and load-more events from the view re-enter these two
 * methods. A deletion removes the matching row locally once the server reports success, then sends
 * the new count to the view.
 */
package com.selnetor.scrm.ui.bench.keyword

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.adapter.MyKeyWordListAdapter
import com.selnetor.scrm.entity.MyKeyWordEntity
import com.selnetor.scrm.net.ApiStore
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class MyKeyWordPresenter(view: MyKeyWordView) : BasePresenter<MyKeyWordView>(view) {
    //获取提供网络请求的接口类
    private val apiStore by lazy {
        // Created on first use from a Retrofit instance built by GoHttp; every request in this
        // class goes through it.
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * 每页数据量
     */
    private val pageSize: Int = 15

    /**
     * 当先页码
     */
    private var pageIndex: Int = 1

    /**
     * 当前搜索关键字
     */
    private var keyword: String = ""

    /**
     * 关键字列表adapter
     */
    val keywordAdapter by lazy {
        // The adapter receives this presenter; its data list is filled by handleEntity and trimmed
        // by handleDeleted below.
        MyKeyWordListAdapter(this)
    }

    /**
     * onRefresh reuses the stored keyword, so a pull-to-refresh keeps the current filter while
     * starting again from page 1.
     */
    val refreshListener: OnRefreshLoadMoreListener
        get() = object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadKeywords()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                search(keyword)
            }
        }

    /**
     * Use this for a new query: it stores the keyword that later load-more and refresh requests
     * reuse, and it resets paging so the next response replaces the list.
     */
    fun search(keyword: String = "") {
        this.keyword = keyword
        pageIndex = 1
        loadKeywords()
    }

    fun loadKeywords() {
        // Requests page pageIndex with pageSize rows, sorted by create_time descending; the
        // subscription is passed to addDispose.
        apiStore.getMyKeywords(keyword, pageIndex.toString(), pageSize.toString(), "create_time", "desc").doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<MyKeyWordEntity>() {
                    override fun onSuccess(data: MyKeyWordEntity?) {
                        handleEntity(data)
                    }

                    // Stops the refresh or load-more animation, hides loading, and sets the empty
                    // view again, which the adapter shows only while its data is empty.
                    override fun finish() {
                        mView?.loadFinish()
                        mView?.hideLoading()
                        mView?.setSearchEmpty()

                    }

                    override fun onFail(status: Long, msg: String?) {
                        msg?.apply {
                            mView?.showMessage(this)
                        }
                    }

                    private fun handleEntity(entity: MyKeyWordEntity?) {
                        // Page 1 means a new search or a refresh, so the old rows are dropped and
                        // the title count is taken from pageInfo.total.
                        if (pageIndex == 1) {
                            keywordAdapter.data.clear()
                            mView?.updateItemSize(entity?.pageInfo?.total)

                        }
                        // A null entity adds no rows, but the adapter is still refreshed and the
                        // page still advances.
                        entity?.apply {
                            keywordAdapter.data.addAll(entity.list)
                        }
                        keywordAdapter.setKeyword(keyword)
                        keywordAdapter.notifyDataSetChanged()
                        // Load more stays enabled only when a full page came back: with pageSize
                        // 15, 15 rows enable it, while 14 or 0 rows disable it because a short
                        // page is taken as the last one.
                        if (entity == null || entity.list.isEmpty()) {
                            mView?.loadMoreEnable(false)
                        } else {
                            mView?.loadMoreEnable(entity.list.size == pageSize)
                        }
                        // pageIndex advances after each successful response, so the next
                        // onLoadMore asks for the following page.
                        pageIndex++
                    }
                })
    }

    /**
     * 删除关键字
     */
    fun deleteKeyword(id: String) {
        // The loading indicator is hidden again in finish.
        mView?.showLoading()
        apiStore.deleteMyKeywords(id, "0").doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<String>() {
                    override fun onSuccess(data: String?) {
                        handleDeleted(data)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(status: Long, msg: String?) {
                        msg?.apply {
                            mView?.showMessage(this)
                        }
                    }

                    // Removes the first row whose keyword_Id equals the deleted id; if no row
                    // matches, the list stays as it is but the success message is still shown, and
                    // the result string is not read.
                    private fun handleDeleted(result: String?) {
                        val count = keywordAdapter.data.size
                        for (i in 0..count - 1) {
                            if ((keywordAdapter.data[i] as MyKeyWordEntity.KeywordBean).keyword_Id == id) {
                                keywordAdapter.remove(i)
                                break
                            }
                        }

                        /** 显示结果提示 */
                        mView?.showDeleteSucessMsg()
                        // The new title count is the adapter's remaining row count, e.g. 15 loaded
                        // rows become 14.
                        mView?.updateItemSize(keywordAdapter.data.size)
                    }


                })
    }
}
