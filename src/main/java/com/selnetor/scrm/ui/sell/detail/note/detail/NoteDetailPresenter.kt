/*
 * Sends delete and pin requests for a single note and reports the outcomes to a NoteDetailView.
 * Both requests show loading first, register their Disposable through addDispose, pass through
 * ApiTransformer and hide loading in the callback's finish.
 */
package com.selnetor.scrm.ui.sell.detail.note.detail

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class NoteDetailPresenter(view: NoteDetailView) : BasePresenter<NoteDetailView>(view) {
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * The activity calls this only after its confirm dialog returns POSITIVE.
     */
    fun deleteNote(noteId: Long) {
        mView?.showLoading()
        apiStore.deleteNote(noteId)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity?>() {
                    override fun onSuccess(emptyEntity: EmptyEntity?) {
                        mView?.delNoteS(emptyEntity)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(errCode: Long, msg: String?) {
                        mView?.delNoteF(errCode, msg)
                    }
                })
    }

    fun setNoteTop(content: String, noteId: Long, isTop: Int) {
        mView?.showLoading()
        // Pinning reuses the editNote endpoint. It resends the unchanged content, with noteId and
        // the new isTop value in the second and third positions.
        apiStore.editNote(content, noteId, isTop)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(model: EmptyEntity) {
                        mView?.setNoteTopS(model)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(errCode: Long, msg: String) {
                        mView?.setNoteTopF(errCode, msg)
                    }
                })
    }

}
