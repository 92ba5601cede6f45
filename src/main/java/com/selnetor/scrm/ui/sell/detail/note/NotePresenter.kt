/*
 * Loads and saves a customer's note through ApiStore and reports each outcome back to a NoteView.
 * Every request follows the same chain: the Disposable is handed to addDispose on subscribe, the
 * response passes through ApiTransformer, and an AppCallBack forwards success, failure and finish
 * to the view. The finish callback hides the loading indicator, but only saveNote shows it; the
 * load paths leave showing it to the caller.
 */
package com.selnetor.scrm.ui.sell.detail.note

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.NoteEntity
import com.selnetor.scrm.net.ApiStore

class NotePresenter(view: NoteView) : BasePresenter<NoteView>(view) {
    /**
     * One Retrofit-backed ApiStore per presenter, created when the presenter is constructed and
     * shared by all three requests.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)


    /**
     * Type 0 selects the own-note request and any other value the shared one; for example, type 0
     * ends in getNoteList(1, id, "") and type 2 ends in getNoteList(2, id, "").
     */
    fun loadNote(type: Int, id: Long) {
        if (0 == type) {
            loadOwnNote(id)
        } else {
            loadSharedNote(id)
        }
    }

    private fun loadSharedNote(id: Long) {
        apiStore.getNoteList(2, id, "")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<NoteEntity>() {
                    override fun onSuccess(model: NoteEntity) {
                        mView?.getNoteS(model)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(errCode: Long, msg: String) {
                        mView?.addNoteF(errCode, msg)
                    }

                })
    }

    private fun loadOwnNote(id: Long) {
        apiStore.getNoteList(1, id, "")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<NoteEntity>() {
                    override fun onSuccess(model: NoteEntity) {
                        mView?.getNoteS(model)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(errCode: Long, msg: String) {
                        mView?.addNoteF(errCode, msg)
                    }
                })
    }

    /**
     * Loading is shown before the request so the finish callback has an indicator to hide. The
     * response is an EmptyEntity, so success carries nothing beyond the signal to the view.
     */
    fun saveNote(content: String, customerId: Long, teamid: Int) {
        mView?.showLoading()
        apiStore.editNote(content, customerId, teamid)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity) {
                        mView?.addNoteS(model)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(errCode: Long, msg: String) {
                        mView?.getNoteF(errCode, msg)
                    }
                })
    }

}
