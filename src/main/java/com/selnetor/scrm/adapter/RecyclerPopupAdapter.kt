/*
 * Binds TabItem popup entries: icon and title are set through the synthetic view references of
 * workbench_popup_item, and taps on cl_container go to the adapter's child click listener.
 */
package com.selnetor.scrm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.TabItem
import kotlinx.android.synthetic.main.workbench_popup_item.view.*

class RecyclerPopupAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.workbench_popup_item) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindItem(helper, item as TabItem?)
    }

    protected fun bindItem(helper: BaseViewHolder?, item: TabItem?) {
        helper?.apply {
            addOnClickListener(R.id.cl_container)
            itemView.apply {
                // A null item skips this block, so a recycled row keeps its previous icon and
                // title.
                item?.apply {
                    iv_icon.setImageResource(icon)
                    tv_title.text = title
                }
            }
        }
    }
}
