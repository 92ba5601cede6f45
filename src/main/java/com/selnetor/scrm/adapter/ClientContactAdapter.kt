/*
 * Shows a client's contacts as rows with name, position and call, message and delete icons. Call
 * and email choices are passed to the hosting DetailActivity, which shows them in a bottom dialog.
 * Tapping a row opens DetailActivity for that contact. The delete icon is a child-click target
 * shown only while editable is set, and a type of 2 hides all three icons whatever the editable
 * flag says. The context is cast to DetailActivity on every bind, so binding throws if the adapter
 * is hosted anywhere else.
 */
package com.selnetor.scrm.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ClientContact
import com.selnetor.scrm.ui.sell.detail.DetailActivity

/*
 * ****************************************************************
 * 文件描述: 客户联系人列表适配器
 * ****************************************************************
 */
class ClientContactAdapter(dataList: List<ClientContact>,
                           private val type: Int) : BaseQuickAdapter<ClientContact, BaseViewHolder>(R.layout.item_client_contact, dataList) {
    private var isEditable: Boolean = false

    override fun convert(helper: BaseViewHolder, item: ClientContact) {
        convertContact(helper, item)
    }

    /**
     * Nothing here re-binds existing rows, so the caller has to refresh the adapter before the
     * icons change.
     */
    fun setEditable(editable: Boolean) {
        this@ClientContactAdapter.isEditable = editable
    }

    private fun convertContact(helper: BaseViewHolder, b: ClientContact) {
        val activity = mContext as DetailActivity

        helper.setText(R.id.tv_client_name, b.firstName + " " + b.lastName)
        // The position always gets a " - " prefix, and an empty position is replaced by the
        // no-position string.
        helper.setText(R.id.tv_client_position, " - " + (if (TextUtils.isEmpty(b.position))
            mContext.getString(R.string.textNoPosition)
        else
            b.position))

        helper.getView<ImageView>(R.id.iv_client_call)
                .setOnClickListener { v ->
                    if (TextUtils.isEmpty(b.phone) && TextUtils.isEmpty(b.fax)) {
                        ToastUtils.show(mContext, mContext
                                .getString(R.string.textNoMobilePhone))
                    } else {
                        // Phone and fax are each split on commas into one list; phone "123,456"
                        // and fax "789" give three numbers, phone first. A toast appears instead
                        // only when both are empty.
                        val mobiles = ArrayList<String>()
                        if (!TextUtils.isEmpty(b.phone)) {
                            mobiles.addAll(b.phone.trim().split(","))
                        }
                        if (!TextUtils.isEmpty(b.fax)) {
                            mobiles.addAll(b.fax.trim().split(","))
                        }
                        activity.showBottomDialog(mobiles, 1, b.firstName, b.lastName, b.contactId)
                    }
                }

        helper.getView<ImageView>(R.id.iv_client_msg)
                .setOnClickListener { v ->
                    if (TextUtils.isEmpty(b.email)) {
                        ToastUtils.show(mContext, mContext
                                .getString(R.string.textNoEmial))
                    } else {
                        // Unlike the numbers, the email list is passed without a contact id.
                        val emails = b.email.split(",")
                        activity.showBottomDialog(emails, 2, b.firstName, b.lastName)
                    }
                }

        // Delete goes through the adapter's item-child click listener, while call and message are
        // handled directly in this binding.
        helper.addOnClickListener(R.id.iv_client_del)

        helper.itemView.setOnClickListener {
            DetailActivity.start(mContext, 1, b.contactId)
        }

        helper.getView<ImageView>(R.id.iv_client_del).visibility = if (isEditable) View.VISIBLE else View.GONE

        // Type 2 runs after the editable check, so it hides delete even when editing is on.
        if (type == 2) {
            helper.getView<ImageView>(R.id.iv_client_del).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_client_call).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_client_msg).visibility = View.GONE
        }
    }
}
