/*
 * Loads the landing page list for a LandingView and shows a loader while one ApiStore request
 * runs. On success the server entity goes to onGetListS. On failure an entity wrapping
 * LandPageUtil's landPages goes to the same callback, so the view gets a list either way. finish
 * hides the loader.
 */
package com.selnetor.scrm.ui.marketing.landingpage.list

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.LandPageEntity
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.landingpage.LandPageUtil

class LandingPresenter(view: LandingView) : BasePresenter<LandingView>(view) {

    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    fun loadList() {
        mView?.showLoading()
        // The subscription is handed to addDispose as soon as it starts, so it is tracked with the
        // presenter's other subscriptions.
        apiStore
                .getLandPageList("")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<LandPageEntity>() {
                    override fun onSuccess(model: LandPageEntity) {
                        mView?.onGetListS(model)
                    }

                    // Falls back to the locally bundled landing pages when the request fails
                    override fun onFail(code: Long, msg: String) {
                        mView?.onGetListS(LandPageEntity(LandPageUtil.instance.landPages))
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }
}
