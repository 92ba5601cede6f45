/*
 * Fetches one chat record by id and splits the result between the adapter, which gets the message
 * list, and the view, which gets the whole record through setInfo. loadChatHistory shows loading
 * first. It registers the subscription through addDispose so BasePresenter can cancel it, and it
 * hides loading in finish. A failure reaches the view through showError.
 */
package com.selnetor.scrm.ui.marketing.onlineService.history

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.adapter.ChatHistoryAdapter
import com.selnetor.scrm.entity.ChatMessageInfo
import com.selnetor.scrm.net.ApiStore

class ChatHistoryPresenter(view: ChatHistoryView) : BasePresenter<ChatHistoryView>(view) {
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * This is created once from the view's context and shared with the activity's RecyclerView.
     */
    val adapter by lazy { ChatHistoryAdapter(view.context) }

    fun loadChatHistory(id: String) {
        mView?.showLoading()
        apiStore.getChatMessageInfo(id)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<Any>() {
                    override fun onSuccess(t: Any?) {
                        // The result is typed Any and cast here. A null result leaves both the
                        // list and the title unchanged.
                        onHistoryLoaded(t as ChatMessageInfo?)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    private fun onHistoryLoaded(info: ChatMessageInfo?) {
                        info?.let {
                            adapter.setNewData(info.list)
                            mView?.setInfo(info)
                        }
                    }

                    override fun onFail(code: Long, msg: String?) {
                        // A null message becomes the text "null" through toString.
                        mView?.showError(msg.toString())
                    }
                })
    }
}
