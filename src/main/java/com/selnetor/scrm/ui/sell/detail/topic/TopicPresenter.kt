/*
 * Sends topic submissions to the server through a Retrofit ApiStore and passes the results to
 * TopicView. Each submit method shows loading and registers its subscription with addDispose. It
 * then applies ApiTransformer and maps AppCallBack's onSuccess and onFail to addTopicS and
 * addTopicF, with finish hiding the loading indicator. The view is reached null-safely through
 * mView throughout.
 */
package com.selnetor.scrm.ui.sell.detail.topic

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class TopicPresenter(view: TopicView) : BasePresenter<TopicView>(view) {

    /**
     * Created once per presenter and shared by both submit methods.
     */
    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * 编辑主题
     */
    fun submitTopic(title: String, id: String) {

        mView?.showLoading()
        // doOnSubscribe hands the disposable to addDispose so the base presenter can track the
        // request.
        apiStore.updateActionTitleById(title, id).doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {

                    override fun onSuccess(model: EmptyEntity) {
                        mView?.addTopicS(model)
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.addTopicF(code, msg)
                    }

                    // Hides the loading indicator shown at the start of the request.
                    override fun finish() {
                        mView?.hideLoading()
                    }

                })
    }

    /**
     * 新增呼叫记录
     */
    fun submitMediaTopic(url: String, fileId: Long, contactId: Long, title: String,
                         time: String, mobile: String, mobileType: String, status: String) {
        mView?.showLoading()
        // Posts the call-record action, and its result handling matches submitTopic.
        apiStore.addMobileAction(contactId, title, time, mobile, mobileType, status).doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {

                    override fun onSuccess(model: EmptyEntity) {
                        mView?.addTopicS(model)
                    }

                    override fun onFail(code: Long, msg: String) {
                        mView?.addTopicF(code, msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                })
    }
}
