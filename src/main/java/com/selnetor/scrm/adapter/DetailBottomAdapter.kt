/*
 * Shows each string of the list as the account text of a bottom detail row; a null item is passed
 * through as null text.
 */
package com.selnetor.scrm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R

class DetailBottomAdapter(data: List<Any?>?) :
        BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_detail_bottom, data) {

    override fun convert(helper: BaseViewHolder, item: Any?) {
        bindAccount(helper, item as String?)
    }

    protected fun bindAccount(holder: BaseViewHolder, s: String?) {
        holder.setText(R.id.tv_detail_account, s)
    }
}
