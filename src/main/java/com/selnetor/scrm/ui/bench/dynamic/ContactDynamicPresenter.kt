/*
 * Loads the current user's subordinate contacts from the local contact table and hands them to the
 * view. It also supplies a list adapter that shows each contact's member name with a clickable
 * select area.
 */
package com.selnetor.scrm.ui.bench.dynamic

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.db.Contact
import com.selnetor.scrm.utils.PermissionUtils

class ContactDynamicPresenter(view: IContactDynamicView) : BasePresenter<IContactDynamicView>(view) {

    /**
     * 成员列表适配器
     */
    val memberAdapter: BaseQuickAdapter<Contact, BaseViewHolder> by lazy {
        // Each row uses the item_select_text layout, and clicks on cl_select are routed to the
        // adapter's child-click listener, so the view must register one to react to a selection.
        object : BaseQuickAdapter<Contact, BaseViewHolder>(R.layout.item_select_text) {
            override fun convert(helper: BaseViewHolder?, item: Contact?) {
                convertContact(helper, item)
            }

            private fun convertContact(helper: BaseViewHolder?, contact: Contact?) {
                helper?.apply {
                    itemView.findViewById<TextView>(R.id.tv_name).text = contact?.memberName
                    helper.addOnClickListener(R.id.cl_select)
                }
            }
        }
    }

    /**
     * 加载业务员数据
     */
    fun loadSaleMen() {
        val user = GlobalVariables.getInstance().user
        try {
            // The third argument is true only when the current permission's companyManageRole
            // equals 1.
            ContactTb.getInstance()
                    .searchSubordinates(user.memberId, "", PermissionUtils.getCurrentPermission().companyManageRole == 1)
                    .run {
                        // An empty result leaves the view untouched, so an earlier list stays on
                        // screen; the view receives an empty list only when an exception is
                        // thrown.
                        if (isNotEmpty()) {
                            mView?.showSaleMen(this)
                        }
                    }
        } catch (ignore: Exception) {
            mView?.showSaleMen(emptyList())
        }
    }
}
