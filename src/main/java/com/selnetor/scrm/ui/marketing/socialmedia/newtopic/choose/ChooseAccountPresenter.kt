/*
 * Loads the member's social accounts through the Retrofit ApiStore and hands the result back to
 * IChooseAccountView. A loading indicator is shown before the request and hidden in the callback's
 * finish. The subscription is registered with addDispose. A null payload is turned into an empty
 * list so the view shows its empty state.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.newtopic.choose

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.socialmedia.SocialAccountData
import com.selnetor.scrm.net.ApiStore

class ChooseAccountPresenter(view: IChooseAccountView) : BasePresenter<IChooseAccountView>(view) {

    /**
     * The service proxy is created once per presenter and reused for every load.
     */
    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    fun loadAccounts() {
        mView?.showLoading()
        // Every view call uses a safe call, so once mView is null they do nothing. In that case
        // the user id sent is also null.
        apiStore.getSocialAccounts(mView?.getUserId_2())
                .doOnSubscribe { d -> addDispose(d) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<SocialAccountData>() {
                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage(message.toString())
                    }

                    override fun onSuccess(data: SocialAccountData?) {
                        // Null data maps to an empty list rather than being skipped, so the view
                        // always reaches either its filled state or its empty state.
                        if (data == null) {
                            mView?.showAccounts(arrayListOf())
                        } else {
                            mView?.showAccounts(data.list)
                        }

                    }

                    // Hides the indicator that loadAccounts showed before subscribing.
                    override fun finish() {
                        mView?.hideLoading()
                    }

                })
    }

}
