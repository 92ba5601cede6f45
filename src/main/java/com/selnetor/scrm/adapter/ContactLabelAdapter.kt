package com.selnetor.scrm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.LabelEntity

/**
 * 详情资料页的标签列表，点击标签进入标签编辑
 */
class ContactLabelAdapter(data: List<LabelEntity>) : BaseQuickAdapter<LabelEntity, BaseViewHolder>(R.layout.item_contact_label, data) {

    override fun convert(helper: BaseViewHolder, item: LabelEntity) {
        helper.setText(R.id.tv_label, item.name)
        helper.addOnClickListener(R.id.tv_label)
    }
}
