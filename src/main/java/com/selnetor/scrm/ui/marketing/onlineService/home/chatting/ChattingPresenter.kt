/*
 * Loads the current IM conversations into a shared adapter, then asks for details of every session
 * user. Nothing happens while the IM client is logged out. The fragment's listeners call
 * loadSessions again on change, and the requested user details come back through its
 * onUserInfoLoaded.
 */
package com.selnetor.scrm.ui.marketing.onlineService.home.chatting

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.im.IMFactory
import com.selnetor.scrm.adapter.ConversationAdapter
import com.selnetor.scrm.net.ApiStore
import io.reactivex.Observable

class ChattingPresenter(view: ChattingFragment) : BasePresenter<ChattingFragment>(view) {

    val fragment = view

    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * Built on first access with the fragment as its item click handler.
     */
    val chattingAdapter: ConversationAdapter by lazy { val adapter = ConversationAdapter(); adapter.setOnItemClickListener(fragment); adapter }

    fun loadSessions() {
        val im = IMFactory.getInstance().im
        if (!im.isLoggedIn) {
            // 如果没有登录不加载数据
            return
        }
        Observable.just("")
                .map { IMFactory.getInstance().messageService.queryConversations() }
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe {
                    chattingAdapter.setNewData(it)
                    mView?.setListVisible(it.isEmpty())

                    // 查询用户详情
                    val userList = hashSetOf<String>()
                    for (item in it) {
                        userList.add(item.sessionId)
                    }
                    if (userList.isNotEmpty()) {
                        IMFactory.getInstance().im.loadUserInfo(userList)
                    }
                }

    }
}
