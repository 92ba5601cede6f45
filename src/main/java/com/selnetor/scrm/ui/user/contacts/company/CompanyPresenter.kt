/*
 * Passes online-status results from OnlineStatusPresenter straight to the attached
 * OnlineStatusView, and does nothing when no view is attached.
 */
package com.selnetor.scrm.ui.user.contacts.company

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusPresenter
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusView

class CompanyPresenter(view: OnlineStatusView) : BasePresenter<OnlineStatusView>(view), OnlineStatusPresenter {

    override fun showOnlineStatus(statusMap: HashMap<String, String>) {
        mView?.gotOnlineStatus(statusMap)
    }

}
