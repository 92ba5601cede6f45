/*
 * Wraps the share API calls for any ShareView. Each request follows the same chain: show loading,
 * register the subscription with addDispose, compose ApiTransformer, then route the AppCallBack
 * results to the view's success or failure method. Loading is hidden in finish. submitShare is the
 * single submit entry point and picks the endpoint by type. Every view call goes through mView?,
 * so if mView is null the result is dropped without error.
 */
package com.selnetor.scrm.ui.sell.detail.info.share

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.SharePerson
import com.selnetor.scrm.net.ApiStore

class SharePresenter(view: ShareView) : BasePresenter<ShareView>(view) {
    /**
     * Built once per presenter and shared by all three requests.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest()
            .create(ApiStore::class.java)

    /**
     * id and type go to getSharePersons unchanged; callers convert their own type before calling.
     */
    fun loadShareList(id: Long, type: Int) {
        mView?.showLoading()
        apiStore.getSharePersons(id, type)
                .doOnSubscribe {
                    // Each subscription is passed to addDispose as soon as it starts.
                    addDispose(it)
                }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<List<SharePerson>>() {
                    override fun onSuccess(model: List<SharePerson>) {
                        mView?.onGetShareListS(model)
                    }

                    // Loading is hidden from finish, kept apart from the success and failure
                    // handlers.
                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.onGetShareListF(code, msg)
                    }

                })
    }

    /**
     * id and data reach the endpoint exactly as the caller built them, a bracketed id list and a
     * JSON array. Loading is shown here before dispatch, so neither private sender shows it.
     */
    fun submitShare(id: String, data: String, type: Int) {
        mView?.showLoading()
        // type 0 shares customers, any other type shares contacts
        when (type) {
            0 -> createShare(id, data)
            else -> updateShare(id, data)
        }
    }

    /**
     * Used for every type other than 0; posts to shareContact.
     */
    private fun updateShare(id: String, data: String) {
        apiStore
                .shareContact(id, data)
                .doOnSubscribe {
                    addDispose(it)
                }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity) {
                        mView?.onSetShareS()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.onSetShareF(code, msg)
                    }
                })
    }

    /**
     * Used only for type 0; posts to shareCustomers.
     */
    private fun createShare(id: String, data: String) {
        apiStore
                .shareCustomers(id, data)
                .doOnSubscribe {
                    addDispose(it)
                }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity) {
                        mView?.onSetShareS()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.onSetShareF(code, msg)
                    }
                })
    }
}
