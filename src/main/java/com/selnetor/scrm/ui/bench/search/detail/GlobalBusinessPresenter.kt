/*
 * Sends a BusinessCustomer, converted by ClientUploadData.preciseListToData, to createCustomer and
 * reports the result through GlobalBusinessView. finish hides the loading state, success calls
 * addCustomerSuccess and failure shows the server message.
 */
package com.selnetor.scrm.ui.bench.search.detail

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.BusinessCustomer
import com.selnetor.scrm.entity.ClientUploadData
import com.selnetor.scrm.net.ApiStore

class GlobalBusinessPresenter constructor(view: GlobalBusinessView) : BasePresenter<GlobalBusinessView>(view) {

    /**
     * Built on first use and then reused for every request this presenter makes.
     */
    private val apiStoreDelegate: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    fun addCustomer(item: BusinessCustomer, showLoading: Boolean = true) {
        if (showLoading) mView?.showLoading()
        apiStore.createCustomer(ClientUploadData.preciseListToData(item))
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(createCallback())
    }

    private fun <T> createCallback() = object : AppCallBack<T>() {
        override fun finish() {
            mView?.hideLoading()
        }

        override fun onSuccess(data: T?) {
            mView?.addCustomerSuccess()
        }

        override fun onFail(code: Long, message: String?) {
            // A null failure message shows nothing, though finish still hides the loading state.
            message?.let { mView?.showMessage(it) }
        }
    }

    private val apiStore: ApiStore
        get() = apiStoreDelegate
}
