/*
 * Shows one row per customer-service member, under which the member's regions are listed as
 * inflated child views. Rows are reused, so each bind first clears the region views left over from
 * the previous bind. Edit and delete taps are passed to an ActionClickListener registered by the
 * host; a tap on the whole row goes to the adapter's child-click listener.
 */
package com.selnetor.scrm.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ServerArea

/**
 * 客服列表 - 以区域排序
 */
class VisitorServerListAreaAdapter(list: List<ServerArea>?): BaseQuickAdapter<ServerArea, BaseViewHolder>(R.layout.item_rv_visitor_server_area, list) {

    /**
     * Stays null until setListener is called, and edit or delete taps before that do nothing.
     */
    private var listener : ActionClickListener? = null

    fun setListener(listener: ActionClickListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: ServerArea?) {
        bindArea(helper, item)
    }

    @SuppressLint("InflateParams")
    protected fun bindArea(helper: BaseViewHolder?, serverArea: ServerArea?) {
        helper?.setText(R.id.tv_server_name, serverArea?.memberName)
        helper?.addOnClickListener(R.id.ll_server_item)
        val llContainer = helper?.getView<LinearLayout>(R.id.ll_container)
        // The first child is the server row; the area rows of an earlier bind follow it.
        llContainer?.run { removeViews(1, childCount - 1) }
        // An area whose country is empty gets no row, so a member can end up with no region rows.
        serverArea?.area?.forEach {
            if (it.country.isNotEmpty()) {
                // The view is inflated without a parent and then added to the container.
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_continent_country_view, null)
                val stateTV= view.findViewById<TextView>(R.id.tv_asia_name)
                val countryTV = view.findViewById<TextView>(R.id.tv_asia_country)
                stateTV.text = it.state
                countryTV.text = it.countryNames
                llContainer?.addView(view)
            }
        }

        // The listener gets the ServerArea that was bound, which may be null.
        helper?.getView<LinearLayout>(R.id.tv_edit)?.setOnClickListener { listener?.edit(serverArea) }
        helper?.getView<LinearLayout>(R.id.tv_delete)?.setOnClickListener { listener?.delete(serverArea) }
    }

    interface ActionClickListener{
        fun edit(serverArea: ServerArea?)

        fun delete(serverArea: ServerArea?)
    }
}
