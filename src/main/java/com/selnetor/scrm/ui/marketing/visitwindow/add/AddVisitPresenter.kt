/*
 * Fetches one visit window's details by id and passes them to the view's getWindoSuccess. On
 * failure it shows the error message. Loading is shown before the request and hidden in finish,
 * and the subscription is registered with addDispose when it starts.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.add

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.VisitWindow
import com.selnetor.scrm.net.ApiStore

class AddVisitPresenter(view: AddVisitView) : BasePresenter<AddVisitView>(view) {

    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    fun loadWindow(windowId: String) {
        mView?.showLoading()

        apiStore.getVisitorWindowDetail(windowId)
            .doOnSubscribe {
                // Registering here lets the presenter dispose of the request along with its other
                // subscriptions.
                addDispose(it)
            }
            .compose(ApiTransformer.create<VisitWindow>())
            .subscribe(object : AppCallBack<VisitWindow>() {
                override fun onSuccess(model: VisitWindow) {
                    mView?.getWindoSuccess(model)
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(i: Long, msg: String) {
                    mView?.showMessage(msg)
                }
            })
    }

}
