/*
 * Loads, adds and deletes the servers a visitor dispatch setup sends to, and reports each outcome
 * back to the view. The view supplies all request inputs: the dispatch type and rule, the page
 * number, and the server and department ids to add. Each request shows loading first and registers
 * its subscription with addDispose. It then passes through ApiTransformer, and the callback hands
 * the result or error text to the view and hides loading in finish. Rule "1" loads order servers
 * and rule "2" loads area servers.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.serverlist

import com.google.gson.Gson
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.VisitorAreaServerEntity
import com.selnetor.scrm.entity.VisitorInOrderServerEntity
import com.selnetor.scrm.net.ApiStore

class DispatchedServerListPresenter : BasePresenter<IDispatchedServerListView> {

    constructor(view: IDispatchedServerListView) : super(view)

    /**
     * Built once per presenter and shared by all four requests.
     */
    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * Used with the view's page 1 to fetch every dispatched server in one request, as the view
     * shows, counts and preselects them all from one load.
     */
    private val pageSize = 9999

    fun loadDispatchedServers() {
        // Any other rule value, or a missing view, matches no branch, so no request is sent and no
        // loading is shown.
        when (mView?.dispatchRule) {
            "1" -> loadOrderServers()
            "2" -> loadAreaServers()
        }
    }

    private fun loadOrderServers() {
        mView?.showLoading()

        // The let block skips the request when the view is gone. The showLoading call above is
        // already a no-op in that case.
        mView?.let {
            // The page number comes from the view, and pageSize holds every server on that page.
            apiStore.getVisitorDistributeData(
                    mView?.dispatchType,
                    mView?.dispatchRule,
                    mView.nextPage, pageSize, ""
            )
                    .doOnSubscribe { addDispose(it) }
                    .compose(ApiTransformer.create())
                    .subscribe(object : AppCallBack<VisitorInOrderServerEntity>() {
                        override fun onSuccess(model: VisitorInOrderServerEntity?) {
                            mView?.showOrderServerList(model)
                        }

                        override fun onFail(t: Long, msg: String?) {
                            // The string template turns a null message into the literal text
                            // "null".
                            mView?.showMessage("$msg")
                        }

                        override fun finish() {
                            // Hides the loading that was shown before the request.
                            mView?.hideLoading()
                        }
                    })
        }
    }

    /**
     * Mirrors loadOrderServers, but calls the area endpoint and passes the result to
     * showAreaServerList.
     */
    private fun loadAreaServers() {
        mView?.showLoading()

        mView?.let {
            apiStore.getVisitorAreaData(
                    mView?.dispatchType,
                    mView?.dispatchRule,
                    mView.nextPage, pageSize, ""
            )
                    .doOnSubscribe { addDispose(it) }
                    .compose(ApiTransformer.create())
                    .subscribe(object : AppCallBack<VisitorAreaServerEntity>() {
                        override fun onSuccess(model: VisitorAreaServerEntity?) {
                            mView?.showAreaServerList(model)
                        }

                        override fun onFail(t: Long, msg: String?) {
                            mView?.showMessage("$msg")
                        }

                        override fun finish() {
                            mView?.hideLoading()
                        }
                    })
        }
    }

    /**
     * Sends the view's selected server ids and department ids as two JSON strings. Gson writes a
     * null list as the text "null", so the request is still sent.
     */
    fun addServers() {
        mView?.showLoading()

        apiStore.addVisitorDistributeWithDept(Gson().toJson(mView?.serverIds),
                Gson().toJson(mView?.serverDepartmentsId),
                2, "1")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity?) {
                        // The presenter does not reload the list itself, so any refresh after
                        // adding is up to the view.
                        mView?.addServerSuccess()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(t: Long, msg: String?) {
                        mView?.showMessage("$msg")
                    }
                })
    }

    /**
     * Kotlin's toString on a null Long yields "null", so a null id is sent as that text. The
     * current dispatch rule is passed so the delete applies to the same rule the list was loaded
     * with.
     */
    fun deleteServer(id: Long?) {
        mView?.showLoading()

        apiStore.deleteVisitorDistribute(id.toString(),
                "2",
                mView?.dispatchRule)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity?) {
                        mView?.deleteServerSuccess()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(t: Long, msg: String?) {
                        mView?.showMessage("$msg")
                    }
                })
    }

}
