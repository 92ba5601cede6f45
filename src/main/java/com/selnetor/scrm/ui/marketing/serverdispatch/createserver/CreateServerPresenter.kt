/*
 * Drives a server-dispatch create/edit screen. Each public method shows the view's loading
 * indicator, sends one request through the shared ApiStore and passes the result back to the view.
 * Every request hands its subscription to addDispose when it is subscribed, then runs through
 * ApiTransformer into an AppCallBack. That callback's finish hides the loader and its onFail shows
 * the message text. The create and edit saves read the server id and time from the view, while the
 * detail and id-list loads supply the screen's data.
 */
package com.selnetor.scrm.ui.marketing.serverdispatch.createserver

import com.google.gson.Gson
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.ServerDetailEntity
import com.selnetor.scrm.entity.ServerDispatchEntity
import com.selnetor.scrm.entity.ServerTimeEntity
import com.selnetor.scrm.net.ApiStore

class CreateServerPresenter(view: ICreateServerView) : BasePresenter<ICreateServerView>(view) {
    /**
     * Assigned in init, so it is set before any load or save method can run, despite being
     * lateinit.
     */
    private lateinit var apiStore: ApiStore

    init {
        apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    fun loadOpenTimes() {
        mView?.showLoading()
        apiStore.getDefaultServiceTime()
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ServerTimeEntity>() {
                    override fun onSuccess(t: ServerTimeEntity?) {
                        // The non-null assertion means a successful response with no body throws
                        // here instead of reaching the view.
                        onServerTime(t!!)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    fun onServerTime(t: ServerTimeEntity) {
                        // The list goes to the view unchanged; no filtering or sorting happens
                        // here.
                        mView?.showOpenTimeList(t.list)
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showMessage("$msg")
                    }
                })
    }

    fun createServer() {
        mView?.showLoading()
        // The view's time value is turned into a JSON string with Gson and sent alongside the id.
        // The endpoint therefore receives text, not a structured object.
        apiStore.addServiceDistribute(mView?.getServerId(), Gson().toJson(mView?.getServerTime()))
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(t: EmptyEntity?) {
                        onEmpty(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    // The response body is ignored; success alone tells the view the creation went
                    // through.
                    fun onEmpty(entity: EmptyEntity?) {
                        mView?.createServerSuccess()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showMessage("$msg")
                    }
                })
    }

    fun loadServerDetail() {
        mView?.showLoading()
        apiStore.getServiceDistributeDetail(mView?.getServerId())
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ServerDetailEntity>() {
                    override fun onSuccess(t: ServerDetailEntity?) {
                        onDetail(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    fun onDetail(entity: ServerDetailEntity?) {
                        // A null body shows nothing. The loader is still hidden, because finish is
                        // a separate callback.
                        entity?.let { mView?.showServerInfo(it.list) }
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showMessage("$msg")
                    }
                })
    }

    fun editSave() {
        mView?.showLoading()
        // This sends the same id and JSON time payload as createServer, but to the update
        // endpoint, and reports editSaveSuccess instead.
        apiStore.updateServiceDistribute(mView?.getServerId(), Gson().toJson(mView?.getServerTime()))
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(t: EmptyEntity?) {
                        onEmpty(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    fun onEmpty(entity: EmptyEntity?) {
                        mView?.editSaveSuccess()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showMessage("$msg")
                    }
                })
    }

    fun loadAllServerIds() {
        mView?.showLoading()
        // first page with a large page size, so every entry comes back at once
        apiStore.getServiceDistributeList(1, 9999)
                .doOnSubscribe { this.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ServerDispatchEntity>() {
                    override fun onSuccess(t: ServerDispatchEntity?) {
                        onDispatch(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    fun onDispatch(entity: ServerDispatchEntity?) {
                        // A fresh list is built on every call, so ids from an earlier load never
                        // carry over.
                        val serverIdList: ArrayList<Long> = ArrayList()
                        // If the body or its serverList is null, the loop is skipped and the view
                        // still gets an empty list.
                        entity?.serverList?.let {
                            for (item in it) {
                                // Only memberId is kept from each entry, in response order. For
                                // example, entries with memberIds 5 and 9 produce [5, 9].
                                serverIdList.add(item.memberId)
                            }
                        }
                        // This is called even when nothing was collected, so the view always gets
                        // a result after a successful load.
                        mView?.getAllServerIdsSuccess(serverIdList)
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showMessage("$msg")
                    }
                })
    }
}
