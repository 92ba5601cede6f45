/*
 * Shows each keyword string as a label in a simple list row, with no click handling.
 */
package com.selnetor.scrm.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R

class KeywordAdapter(list: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>
    (R.layout.item_rv_mail_keyword, list) {

    override fun convert(helper: BaseViewHolder, item: String) {
        bindKeyword(helper, item)
    }

    protected fun bindKeyword(helper: BaseViewHolder, item: String) {
        // The string is set as is, without trimming or highlighting.
        helper.setText(R.id.tv_label_name, item)
    }


}
