/*
 * Binds each WindowField into a row with its title, a required-field checkbox and a delete icon.
 * Default fields hide both controls. Taps on the checkbox and on the delete icon go to the
 * adapter's child-click listener, so the host applies the changes to the list.
 */
package com.selnetor.scrm.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.WindowField

/**
 * 窗口字段管理适配器
 */
class WindowFieldAdapter(data: MutableList<WindowField>) : BaseQuickAdapter<WindowField, BaseViewHolder>(R.layout.item_window_filed, data) {

    override fun convert(helper: BaseViewHolder, item: WindowField) {
        bindField(helper, item)
    }

    protected fun bindField(helper: BaseViewHolder, item: WindowField) {
        helper.setText(R.id.tv_filed_name, item.title)
        val ivDelete = helper.getView<ImageView>(R.id.iv_filed_delete)
        val cb = helper.getView<CheckBox>(R.id.cb_filed)
        // Both controls are hidden for default fields and shown for all others, so every recycled
        // row is reset.
        if (item.isDefault) {
            ivDelete.visibility = View.GONE
            cb.visibility = View.GONE
        } else {
            ivDelete.visibility = View.VISIBLE
            cb.visibility = View.VISIBLE
        }
        // The checked state is set even when the checkbox is hidden, so it always reflects
        // mustCheck.
        cb.isChecked = item.mustCheck
        // Two separate child ids let the host tell a delete tap from a checkbox tap.
        helper.addOnClickListener(R.id.iv_filed_delete)
        helper.addOnClickListener(R.id.cb_filed)
    }
}
