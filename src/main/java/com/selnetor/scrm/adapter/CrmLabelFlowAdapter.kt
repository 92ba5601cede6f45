/*
 * Draws each label as a chip showing its name. The item's selected flag picks both the background
 * and the text color, so a selected label gets the blue checked background with white text. An
 * unselected one gets the unchecked tag background with grey text.
 */
package com.selnetor.scrm.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.LabelEntity

class CrmLabelFlowAdapter(list: List<Any?>?) : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_crm_label_add_label, list) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindLabel(helper, item as LabelEntity)
    }

    protected fun bindLabel(helper: BaseViewHolder, item: LabelEntity) {
        helper.setText(R.id.tv_label_name, item.name)
        helper.setBackgroundRes(
                R.id.tv_label_name,
                if (item.selected) R.drawable.tv_blue_back_checked else R.drawable.tv_tag_unchecked)

        helper.setTextColor(
                R.id.tv_label_name,
                ContextCompat.getColor(
                        mContext!!,
                        if (item.selected) R.color.white else R.color.color_bench_text_title_grey)
        )
    }
}
