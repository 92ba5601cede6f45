/*
 * Presenter that passes a status map straight to its OnlineStatusView, and drops the map when
 * mView is null.
 */
package com.selnetor.scrm.ui.user

import com.selnetor.common.bean.ContactMultiEntity
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusPresenter
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusView

class ContactsPresenter(view: OnlineStatusView) : BasePresenter<OnlineStatusView>(view), OnlineStatusPresenter {

    override fun showOnlineStatus(statusMap: HashMap<String, String>) {
        mView?.gotOnlineStatus(statusMap)
    }

}
