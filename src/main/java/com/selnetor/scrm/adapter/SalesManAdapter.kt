/*
 * Shows each salesman as a tag whose background and text color follow its selected flag; the
 * adapter only renders that flag, so code that changes selection must also notify the adapter
 * before the row redraws.
 */
package com.selnetor.scrm.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.SalesMan

class SalesManAdapter(data: MutableList<SalesMan>) : BaseQuickAdapter<SalesMan, BaseViewHolder>(R.layout.item_crm_label_add_label, data) {

    override fun convert(holder: BaseViewHolder, item: SalesMan) {
        bindLabelItem(holder, item)
    }

    protected fun bindLabelItem(helper: BaseViewHolder, item: SalesMan) {
        helper.setText(R.id.tv_label_name, item.salesManName)
        // Background and text color both key off the same flag, so a tag is always fully checked
        // or fully unchecked.
        helper.setBackgroundRes(R.id.tv_label_name, if (item.selected) R.drawable.tv_tag_checked else R.drawable.tv_tag_unchecked)
        helper.setTextColor(R.id.tv_label_name, ContextCompat.getColor(mContext, if (item.selected) R.color.colorAccent else R.color.content))
    }
}
