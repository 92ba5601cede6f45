/*
 * Sends the create-folder and rename-folder requests for CreateFolderDialog through EmailApi and
 * turns each result into CreateFolderView calls. Each request passes its Disposable to addDispose
 * as it subscribes. All view access goes through mView?, so results that arrive after detachView
 * change nothing.
 */
package com.selnetor.scrm.ui.email.ui.folder

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.EmailApi
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class CreateFolderPresenter(view: CreateFolderView) : BasePresenter<CreateFolderView>(view) {

    /**
     * The Retrofit service is built on the first request.
     */
    private val emailApi: EmailApi by lazy { GoHttp.newRetrofitRequest().create(EmailApi::class.java) }

    fun createFolder(folderName: String) {
        // The overlay stays up until finish hides it.
        mView?.showLoading()
        // Hands the subscription to addDispose when the request starts.
        emailApi.createFolder(folderName).doOnSubscribe(Consumer<Disposable> { this.addDispose(it) })
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(o: EmptyEntity?) {
                        // Passes back the requested name, which the dialog puts into its create
                        // event.
                        mView?.onFolderCreated(folderName)
                    }

                    override fun onFail(errorCode: Long, Msg: String?) {
                        // A null message gives no feedback beyond hiding the overlay.
                        Msg?.let { mView?.showMessage(it) }
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    fun renameFolder(currentName: String, newName: String) {
        // Sends the current name and the new name; on success the view gets no data back.
        emailApi.renameFolder(currentName, newName).doOnSubscribe(Consumer<Disposable> { this.addDispose(it) })
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {

                    override fun onSuccess(o: EmptyEntity?) {
                        mView?.onFolderRenamed()
                    }

                    override fun onFail(errorCode: Long, Msg: String?) {
                        // Failure text goes to the same input error as in createFolder.
                        Msg?.let { mView?.showMessage(it) }
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

}
