/*
 * Sends create and edit requests for follow-up notes through a Retrofit ApiStore and reports each
 * result back to NoteNewView. Both methods follow the same steps: show loading, register the
 * subscription with addDispose, apply ApiTransformer, then route success to newNoteS and failure
 * to newNoteF. Loading is hidden in the callback's finish.
 */
package com.selnetor.scrm.ui.sell.detail.note.newnote

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 新建、编辑跟进
 */
class NoteNewPresenter(view: NoteNewView) : BasePresenter<NoteNewView>(view) {
    /**
     * One ApiStore instance is built per presenter and shared by both requests.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create<ApiStore>(ApiStore::class.java)
    fun createNote(entityId: Long, type: Int, content: String, top: Int) {
        mView?.showLoading()
        apiStore.addNote(entityId, type, content, top)
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(t: Disposable) {
                    // Registering the Disposable lets BasePresenter dispose the request later.
                    addDispose(t)
                }
            })
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                override fun onSuccess(result: EmptyEntity) {
                    mView?.newNoteS(result)
                }

                override fun onFail(code: Long, message: String) {
                    mView?.newNoteF(code, message)
                }

                // hideLoading is placed here rather than in onSuccess or onFail.
                override fun finish() {
                    mView?.hideLoading()
                }
            })
    }

    fun updateNote(content: String, noteId: Long, top: Int) {
        mView?.showLoading()
        // editNote takes content before noteId, unlike addNote, which takes entityId first.
        apiStore.editNote(content, noteId, top)
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(t: Disposable) {
                    addDispose(t)
                }
            })
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                override fun onSuccess(result: EmptyEntity) {
                    // Same view callbacks as createNote, so the activity treats a successful edit
                    // exactly like a successful create.
                    mView?.newNoteS(result)
                }

                override fun onFail(code: Long, message: String) {
                    mView?.newNoteF(code, message)
                }

                override fun finish() {
                    mView?.hideLoading()
                }
            })
    }
}
