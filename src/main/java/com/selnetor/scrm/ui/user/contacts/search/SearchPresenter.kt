/*
 * Presenter for an OnlineStatusView that reuses the batched lookup and forwards each merged
 * account-to-state map to gotOnlineStatus, dropping it when mView is null.
 */
package com.selnetor.scrm.ui.user.contacts.search

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusPresenter
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusView

class SearchPresenter(view: OnlineStatusView) : BasePresenter<OnlineStatusView>(view), OnlineStatusPresenter {

    override fun showOnlineStatus(statusMap: HashMap<String, String>) {
        mView?.gotOnlineStatus(statusMap)
    }
}
