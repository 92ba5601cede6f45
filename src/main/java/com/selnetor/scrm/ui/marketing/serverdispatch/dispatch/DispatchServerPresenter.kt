/*
 * Fetches and deletes server-dispatch records for IDispatchServerView through ApiStore. Each
 * request shows a loading indicator first, then registers its subscription with addDispose and
 * passes through ApiTransformer. Its AppCallBack sends data or a failure message back to the view,
 * and its finish hides the loading indicator.
 */
package com.selnetor.scrm.ui.marketing.serverdispatch.dispatch

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.ServerDispatchEntity
import com.selnetor.scrm.net.ApiStore

class DispatchServerPresenter(view: IDispatchServerView) : BasePresenter<IDispatchServerView>(view) {
    /**
     * Built once per presenter and reused for every request.
     */
    private val apiStore: ApiStore = GoHttp
            .newRetrofitRequest()
            .create(ApiStore::class.java)
    /**
     * Large enough that a single request normally returns the whole list.
     */
    private val pageSize = 9999

    fun loadServerList() {
        // Does nothing when no view is attached. The callbacks keep the view that was captured
        // here.
        mView?.let { view ->
            view.showLoading()
            // The page number comes from the view's pageIndex.
            apiStore.getServiceDistributeList(view.getNextPage(), pageSize)
                    .doOnSubscribe { dispose -> addDispose(dispose) }
                    .compose(ApiTransformer.create())
                    .subscribe(object : AppCallBack<ServerDispatchEntity>() {
                        override fun onSuccess(result: ServerDispatchEntity?) {
                            handleServerList(result)
                        }

                        // The server's message is passed on to be shown as a toast.
                        override fun onFail(code: Long, message: String?) {
                            view.showMessage(message.toString())
                        }

                        private fun handleServerList(result: ServerDispatchEntity?) {
                            view.showServerList(result?.serverList)
                        }

                        override fun finish() {
                            view.hideLoading()
                        }

                    })
        }
    }

    /**
     * memberId is either a single id or several ids joined by commas from batch mode.
     */
    fun deleteServer(memberId: String) {
        mView?.showLoading()
        apiStore.deleteServiceDistribute(memberId)
                .doOnSubscribe { dispose -> addDispose(dispose) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(result: EmptyEntity?) {
                        handleDeleteSuccess(result)
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage(message.toString())
                    }

                    private fun handleDeleteSuccess(result: EmptyEntity?) {
                        // The view refreshes the list itself, so the empty result is not used.
                        mView?.deleteSuccess()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })

    }
}
