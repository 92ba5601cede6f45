/*
 * Fetches note lists and sends note edits through an ApiStore Retrofit service, reporting each
 * result to a SearchView. Every request registers its disposable with addDispose on subscribe and
 * runs through ApiTransformer. Success and failure go to the view's matching S and F callbacks,
 * and finish hides loading. Each callback null-checks mView.
 */
package com.selnetor.scrm.ui.sell.detail.note.search

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.NoteEntity
import com.selnetor.scrm.net.ApiStore

class SearchPresenter: BasePresenter<SearchView>  {

    /**
     * Created once per presenter from a new GoHttp Retrofit request.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

   constructor(view: SearchView): super(view){

   }

    fun loadNotes(type: Int, id: Long) {
        // type 0 requests list kind 1 and any other value requests kind 2; both send an empty
        // string as the third argument.
        if(type == 0){
           loadAllNotes(id)
        }else{
           loadOwnNotes(id)
        }
    }

    private fun loadOwnNotes(id : Long) {
        apiStore.getNoteList(2, id, "")
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<NoteEntity>() {
                override fun onSuccess(mode: NoteEntity) {
                    mView?.getNoteListS(mode)
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(errorCode: Long, msg: String) {
                    mView?.getNoteListF(errorCode, msg)
                }
            })
    }

    private fun loadAllNotes(id : Long) {
        apiStore.getNoteList(1, id, "")
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<NoteEntity>() {
                override fun onSuccess(mode: NoteEntity) {
                    mView?.getNoteListS(mode)
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(errorCode: Long, msg: String) {
                    mView?.getNoteListF(errorCode, msg)
                }
            })
    }

    /**
     * Here type is the new pin value computed by the activity, not the list type used by
     * loadNotes. Unlike the list loads, this call shows loading before the request starts.
     */
    fun editNote(content: String, id: Long, type: Int) {
        mView?.showLoading()
        apiStore.editNote(content, id, type)
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                override fun onSuccess(mode: EmptyEntity) {
                    mView?.editNoteS(mode)
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(errorCode: Long, msg: String) {
                    mView?.editNoteF(errorCode, msg)
                }
            })
    }
}
