/*
 * Loads one leave note by id and deletes notes for the detail screen, both through ApiStore in the
 * same order. Each call shows loading, registers the subscription with addDispose and applies
 * ApiTransformer. It then reports success or failure to DetailView and hides loading in finish.
 */
package com.selnetor.scrm.ui.sell.leavenote.detail

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.LeaveNoteList
import com.selnetor.scrm.net.ApiStore

class DetailPresenter(view: DetailView) : BasePresenter<DetailView>(view) {
    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * Success hands the LeaveNoteList to getNoteS; failure passes the code and message to
     * getNoteF.
     */
    fun loadNote(id: String) {
        mView?.showLoading()
        apiStore.getLeaveMessageDetail(id)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<LeaveNoteList>() {
                    override fun onSuccess(model: LeaveNoteList) {
                        mView?.getNoteS(model)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.getNoteF(code, msg)
                    }
                })
    }

    /**
     * Takes ids as one string passed unchanged to deleteLeaveMessage; LeaveNoteDetailActivity
     * passes a single note id. Results go to delLeaveNoteS or delLeaveNoteF.
     */
    fun deleteNotes(ids: String) {
        mView?.showLoading()
        apiStore.deleteLeaveMessage(ids)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity) {
                        mView?.delLeaveNoteS(model)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.delLeaveNoteF(code, msg)
                    }
                })
    }
}
