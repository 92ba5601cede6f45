/*
 * Lists preview fields, showing each field's placeholder as its name and a marker when the field
 * must be filled.
 */
package com.selnetor.scrm.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.WindowField

class FiledWindowAdapter(data: MutableList<Any?>) :
        BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_filed_preview, data) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindField(helper, item as WindowField)
    }

    protected fun bindField(helper: BaseViewHolder, item: WindowField) {
        helper.setText(R.id.tv_filed_name, item.placeholder)
        val ivMust = helper.getView<ImageView>(R.id.iv_filed_must)
        if (item.mustCheck) {
            ivMust.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the marker's space, so required and optional rows line up alike.
            ivMust.visibility = View.INVISIBLE
        }
    }
}
