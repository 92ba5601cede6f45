/*
 * Binds each ServerOrder into one SuperTextView, with the member name on the left and the
 * department in the centre. A tap on the row goes to the adapter's child-click listener. The right
 * icon's tap is passed to an ActionListener registered through setListener.
 */
package com.selnetor.scrm.adapter

import com.allen.library.SuperTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ServerOrder

/**
 * 客服列表 - 以序号排序
 */
class VisitorServerListInOrderAdapter(list: List<ServerOrder>?): BaseQuickAdapter<ServerOrder, BaseViewHolder>(R.layout.item_visitor_server_list, list) {

    private var listener : ActionListener? = null

    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: ServerOrder?) {
        bindOrder(helper, item)
    }

    protected fun bindOrder(helper: BaseViewHolder?, serverOrder: ServerOrder?) {
        // The same view holds both texts and the delete icon.
        val item = helper?.getView<SuperTextView>(R.id.stv_server_item)
        item?.setLeftString(serverOrder?.member_name)
        item?.setCenterString(serverOrder?.department_name)
        helper?.addOnClickListener(R.id.stv_server_item)
        // The click listener is set again on every bind, so the icon always refers to the current
        // item.
        item?.rightIconIV?.setOnClickListener {
            listener?.delete(serverOrder)
        }

    }

    interface ActionListener{
        fun delete(serverOrder: ServerOrder?)
    }

}
