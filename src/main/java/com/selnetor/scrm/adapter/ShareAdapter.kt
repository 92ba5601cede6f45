/*
 * Lists the people an item is shared with, showing each name from the local contact table and two
 * check boxes for edit and view rights. Ticking a box writes 1 or 0 into the item's write or read
 * field and tells the hosting ShareActivity that something changed. When both boxes end up
 * cleared, the activity is asked to remove that row, so the adapter must be hosted by
 * ShareActivity.
 */
package com.selnetor.scrm.adapter

import android.support.v7.widget.AppCompatCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.entity.SharePerson
import com.selnetor.scrm.ui.sell.detail.info.share.ShareActivity

/**
 *  共享adapter
 */
class ShareAdapter (data:List<SharePerson>): BaseQuickAdapter<SharePerson, BaseViewHolder>(R.layout.item_rv_share, data) {

    private val contactTb = ContactTb.getInstance()

    override fun convert(holder: BaseViewHolder, item: SharePerson) {
        bindItem(holder,item)
    }

    protected fun bindItem(holder: BaseViewHolder, item: SharePerson) {

        // If the lookup throws for any reason, such as no contact matching the person id, an error
        // text is shown in place of the name.
        try {
            val contact = contactTb.findByMemberId(item.personId)
            holder.setText(R.id.tv_share_name, contact.memberName)
        }catch (e:Exception){
            holder.setText(R.id.tv_share_name,mContext.getString(R.string.textPersonError))
        }
        // The position is captured at bind time and both listeners below use it when asking for
        // removal.
        val mposition = holder.layoutPosition
        val checkedTextViewEdit= holder.getView<AppCompatCheckBox>(R.id.cb_share_edit)
        val checkedTextViewLook = holder.getView<AppCompatCheckBox>(R.id.cb_share_look)

        checkedTextViewEdit.isChecked = item.write==1
        checkedTextViewLook.isChecked = item.read==1

        // The listener runs after the box has toggled itself, so isChecked already holds the new
        // state.
        checkedTextViewEdit.setOnClickListener {
            item.write=if (checkedTextViewEdit.isChecked) 1 else 0
            (mContext as ShareActivity).setClicked()
            if (!checkedTextViewEdit.isChecked && !checkedTextViewLook.isChecked){(mContext as ShareActivity).removeItem(mposition)}
        }
        checkedTextViewLook.setOnClickListener {
            item.read=if (checkedTextViewLook.isChecked) 1 else 0
            (mContext as ShareActivity).setClicked()
            if (!checkedTextViewEdit.isChecked && !checkedTextViewLook.isChecked){(mContext as ShareActivity).removeItem(mposition)}
        }
    }

}
