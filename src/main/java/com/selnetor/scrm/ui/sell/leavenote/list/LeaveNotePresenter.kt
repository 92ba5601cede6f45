/*
 * Drives the leave-note list screen through one ApiStore: it loads notes with filters and paging,
 * deletes notes, and fetches salesmen for filtering. Each request hands its subscription to
 * addDispose on subscribe and passes through ApiTransformer. An AppCallBack then routes success to
 * the view's S method and failure to its F method with code and message. List and delete show
 * loading first and hide it in finish. Calls go through the nullable mView, so results that arrive
 * with no view attached are dropped.
 */
package com.selnetor.scrm.ui.sell.leavenote.list

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.LeaveNoteEntity
import com.selnetor.scrm.entity.SalesMan
import com.selnetor.scrm.net.ApiStore

class LeaveNotePresenter(view: LeaveNoteView) : BasePresenter<LeaveNoteView>(view) {

    /**
     * Created eagerly at construction, so each presenter builds its own Retrofit service instance.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * 获得留言列表
     */
    fun loadLeaveNoteList(startTime: String, endTime: String, isDeal: String, followId: String, page: String, pageSize: String) {
        mView?.showLoading()
        // All filter and paging values are forwarded unchanged as strings; the fifth argument is
        // always sent as null from here.
        apiStore.getLeaveMessageList(startTime, endTime, isDeal, followId, null, page, pageSize)
                .doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<LeaveNoteEntity>() {
                    override fun onSuccess(model: LeaveNoteEntity) {
                        mView?.getLeaveNoteListS(model)
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.getLeaveNoteListF(code, msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                })
    }

    /**
     * 删除留言列表
     *
     * @param ids : 留言id列表
     */
    fun deleteLeaveNote(ids: String) {
        mView?.showLoading()
        // ids is a single string carrying the list of note ids, sent as is.
        apiStore.deleteLeaveMessage(ids)
                .doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {

                    override fun onSuccess(model: EmptyEntity) {
                        mView?.delLeaveNoteS(model)
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.delLeaveNoteF(code, msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * 查询销售人员,用于筛选
     */
    fun loadSalesMen() {
        // No loading indicator is shown for this lookup, which is why finish below is empty.
        apiStore.followMembers
                .doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<List<SalesMan>>() {
                    override fun onSuccess(model: List<SalesMan>) {
                        mView?.getSalesManS(model)
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.getSalesManF(code, msg)
                    }

                    override fun finish() {}
                })
    }
}
