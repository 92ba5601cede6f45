/*
 * Runs the list and delete requests for the visitor-dispatch search screen and reports results
 * back through ISearchView. loadList chooses the in-order or area request by the view's
 * dispatchRule. It is guarded by requesting, which each list request's finish callback clears
 * while hiding the loading dialog. A successful delete asks the view to reload, and that reload
 * takes over the dialog.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.search

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.VisitorAreaServerEntity
import com.selnetor.scrm.entity.VisitorInOrderServerEntity
import com.selnetor.scrm.net.ApiStore

class VisitorServerSearchPresenter(view: ISearchView) : BasePresenter<ISearchView>(view) {

    /**
     * Together with the view's fixed page 1, this asks for up to 9999 rows at once, so results are
     * not paged.
     */
    private val pageSize = 9999
    private val apiStore = GoHttp.newRetrofitRequest().create<ApiStore>(ApiStore::class.java)

    private var requesting: Boolean = false

    fun loadList() {
        // Calls made while a list request is outstanding are dropped, such as the repeated Enter
        // events from the search box.
        if (requesting) {
            return
        }
        requesting = true
        // Rule "1" loads the in-order list and "2" the area list; both requests pass "2" first and
        // the rule itself second.
        when (mView?.dispatchRule) {
            "1" -> {
                loadInOrderList()
            }
            "2" -> {
                loadAreaList()
            }
        }
    }

    private fun loadInOrderList() {
        mView?.showLoading()
        mView?.nextPage?.let {
            apiStore.getVisitorDistributeData(
                "2",
                mView?.dispatchRule, it, pageSize, mView?.keywords
            )
                .doOnSubscribe { this@VisitorServerSearchPresenter.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<VisitorInOrderServerEntity>() {
                    override fun onSuccess(entity: VisitorInOrderServerEntity?) {
                        mView?.showOrderServerList(entity)
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showMessage(msg.toString())
                    }

                    // Clears the guard so the next loadList can run, and hides the dialog opened
                    // above.
                    override fun finish() {
                        requesting = false
                        mView?.hideLoading()
                    }
                })
        }
    }

    private fun loadAreaList() {
        mView?.showLoading()
        mView?.nextPage?.let {
            apiStore.getVisitorAreaData(
                "2",
                mView?.dispatchRule, it, pageSize, mView?.keywords
            )
                .doOnSubscribe { this@VisitorServerSearchPresenter.addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<VisitorAreaServerEntity>() {
                    override fun onSuccess(entity: VisitorAreaServerEntity?) {
                        mView?.showAreaServerList(entity)
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showMessage(msg.toString())
                    }

                    override fun finish() {
                        requesting = false
                        mView?.hideLoading()
                    }
                })
        }
    }

    fun deleteServer(id: Long?) {
        mView?.showLoading()
        // The id is sent as a string together with "2" and the current rule, the same pair the
        // list requests use.
        apiStore.deleteVisitorDistribute(id.toString(), "2", mView?.dispatchRule)
            .doOnSubscribe { this@VisitorServerSearchPresenter.addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                // deleteSuccess calls loadList, which sets requesting; finish below reads that
                // flag.
                override fun onSuccess(entity: EmptyEntity?) {
                    mView?.deleteSuccess()
                }

                override fun onFail(code: Long, msg: String?) {
                    mView?.showMessage(msg.toString())
                }

                override fun finish() {
                    // A reload started from onSuccess owns the guard and the loading dialog.
                    if (!requesting) {
                        mView?.hideLoading()
                    }
                }
            })
    }
}
