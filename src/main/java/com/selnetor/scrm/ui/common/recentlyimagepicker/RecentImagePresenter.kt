/*
 * Loads the recently used images for the view's image type through the Retrofit ApiStore and
 * passes the result back to the view. The loading indicator is shown before the request, and the
 * callback's finish hides it again. The subscription is handed to addDispose as soon as it
 * subscribes. A null list becomes the message "load null".
 */
package com.selnetor.scrm.ui.common.recentlyimagepicker

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.net.ApiStore

class RecentImagePresenter(view: IRecentImageView) : BasePresenter<IRecentImageView>(view) {

    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    fun loadImages(){
        mView?.showLoading()
        apiStore.getRecentlyUsedImages(mView?.getImageType())
                .doOnSubscribe{ addDispose(it)}
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<List<RecentlyImage>>(){
                    override fun onSuccess(images: List<RecentlyImage>?) {
                        if (images!=null) {
                            mView?.showImages(images)
                        } else {
                            mView?.showMessage("load null")
                        }
                    }

                    override fun onFail(errorCode: Long, msg: String?) {
                        // A null msg reaches the view as the text "null".
                        mView?.showMessage(msg.toString())
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }
}
