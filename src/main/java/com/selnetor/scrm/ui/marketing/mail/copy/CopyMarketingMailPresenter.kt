/*
 * Adds loading of an existing marketing mail's detail to the add-mail presenter, using the
 * inherited apiStore and the same subscribe pattern. A non-null detail goes to
 * getMarketingMailDetailSuccess. Failures are ignored, and the loader is hidden in finish either
 * way.
 */
package com.selnetor.scrm.ui.marketing.mail.copy

import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.scrm.entity.MarketingMailDetail
import com.selnetor.scrm.ui.marketing.mail.add.AddMarketingMailPresenter

open class CopyMarketingMailPresenter<V : CopyMarketingMailView>(view: V) : AddMarketingMailPresenter<V>(view) {

    fun loadMailDetail(id: String) {
        mView?.showLoading()
        apiStore
                .getMarketingMailDetail(id)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<MarketingMailDetail>() {

                    override fun onSuccess(model: MarketingMailDetail?) {
                        // A null body skips the view update.
                        model?.let { mView?.getMarketingMailDetailSuccess(it) }
                    }

                    override fun onFail(code: Long, msg: String?) {

                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                })
    }
}
