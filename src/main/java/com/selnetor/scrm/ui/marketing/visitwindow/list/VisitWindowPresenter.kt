/*
 * Loads, deletes and toggles visitor-conversion windows over the network and hands each outcome to
 * the view. Every method builds a request from the shared apiStore and registers its subscription
 * with addDispose when it subscribes. The response then passes through ApiTransformer into an
 * AppCallBack whose onSuccess and onFail go to a matching pair of view callbacks, and whose finish
 * hides the loading indicator. Both search methods report to the same getDataS/getDataF pair, so
 * the view handles their results the same way.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.list

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.VisitWindowEntity
import com.selnetor.scrm.net.ApiStore

class VisitWindowPresenter(view: VisitWindowView) : BasePresenter<VisitWindowView>(view) {

    /**
     * Created once per presenter from the GoHttp Retrofit instance and shared by all four
     * requests.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * 高级搜索分页列表展示信息
     * */
    fun searchWindowsAdvanced(keyword: String, pTime: String, status: String, windowName: String, popus: String,
                              cTime: String, conversation: String) {
        // Shown before the request starts; the callback's finish hides it again.
        mView?.showLoading()
        // Asks for page 1 with a size of 9999, so all matches normally come back in one response
        // and the presenter keeps no paging state.
        apiStore.getVisitorConversionSearch(keyword, pTime, status, windowName, popus, cTime, conversation, 1, 9999)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create<VisitWindowEntity>()).subscribe(object : AppCallBack<VisitWindowEntity>() {
                    override fun onSuccess(model: VisitWindowEntity) {
                        // The same callback receives keyword-search results, so the view cannot
                        // tell which search produced the data.
                        mView?.getDataS(model)
                    }

                    override fun onFail(errorCode: Long, msg: String) {
                        mView?.getDataF(errorCode, msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                })
    }

    /**
     * 通过关键字搜索数据
     * */
    fun searchWindowsByKeyword(keyword: String) {
        // Sends only the keyword filter to a separate list endpoint, with the same page 1 and size
        // 9999.
        apiStore.getVisitorConversionList(keyword, 1, 9999)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create<VisitWindowEntity>()).subscribe(object : AppCallBack<VisitWindowEntity>() {
                    override fun onSuccess(model: VisitWindowEntity) {
                        mView?.getDataS(model)
                    }

                    override fun onFail(errorCode: Long, msg: String) {
                        mView?.getDataF(errorCode, msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * 删除 访客转换 通过id
     * */
    fun deleteWindow(windowId: String) {
        mView?.showLoading()
        // The server returns an EmptyEntity, so delWindowS signals only that the delete succeeded.
        apiStore.deleteVisitorWindow(windowId)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create<EmptyEntity>())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity) {
                        mView?.delWindowS(model)
                    }

                    override fun onFail(errorCode: Long, msg: String) {
                        mView?.delWindowF(errorCode, msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * 修改窗口状态 通过id
     * */
    fun openWindow(windowId: String, i: Int) {
        mView?.showLoading()
        // The status value i is passed to the server unchanged; this presenter does not check its
        // range.
        apiStore.updateWindowStatus(windowId, i)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create<EmptyEntity>())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity) {
                        mView?.openWindowS(model)
                    }

                    override fun onFail(errorCode: Long, msg: String) {
                        mView?.openWindowF(errorCode, msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }
}
