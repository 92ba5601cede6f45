/*
 * Relays the result of a distribute request to the presenter's view: success goes to distributeS,
 * failure goes to distributeF with its code and message, and finish calls hideLoading. Each call
 * is skipped when the view is null.
 */
package com.selnetor.scrm.ui.sell.detail

import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.scrm.entity.EmptyEntity

class DistributeClientCallback(private val presenter: ClientDetailPresenter) : AppCallBack<EmptyEntity>() {

    override fun onSuccess(model: EmptyEntity) {
        distributeSuccess(model)
    }

    override fun finish() {
        presenter.presenterView?.hideLoading()
    }

    fun distributeSuccess(model: EmptyEntity) {
        presenter.presenterView?.distributeS(model)
    }

    override fun onFail(code: Long, msg: String) {
        presenter.presenterView?.distributeF(code, msg)
    }

}
