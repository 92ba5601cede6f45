/*
 * Lists a client's contact strings and, on a tap, asks for confirmation before handing the string
 * to ClientUtil to write an email or place a call. The constructor's contactType picks both the
 * dialog wording and the action. clientDetail supplies the first name, last name and contact id
 * passed along with it.
 */
package com.selnetor.scrm.adapter

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.WindowManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ClientDetail
import com.selnetor.scrm.ui.sell.detail.ClientUtil
import com.selnetor.scrm.ui.sell.detail.DetailActivity

class ContactEmailAdapter(list: List<String>?,
                          private val contactType: Int,
                          var clientDetail: ClientDetail) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_contact_email, list) {

    override fun convert(holder: BaseViewHolder, item: String) {
        bindContact(holder, item)
    }

    protected fun bindContact(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_contact_account, item)
        // The adapter's context must be a DetailActivity, or this cast throws when the first row
        // binds.
        val activity = mContext as DetailActivity
        holder.itemView.setOnClickListener(View.OnClickListener {
            showDialog(item, activity)
        })
    }

    private fun showDialog(content: String, activity: DetailActivity) {
        var description = ""
        var title = ""

        // Only types 1 to 4 are handled. Any other value leaves both strings empty, and the
        // confirm button then does nothing.
        when (contactType) {
            1 -> {
                description = activity.resources.getString(R.string.textEmail)
                title = activity.resources.getString(R.string.send_email_to) + "  " + content
            }
            2, 3, 4 -> {
                description = activity.resources.getString(R.string.textCall)
                title = activity.resources.getString(R.string.call_phone_to) + "  " + content
            }
        }
        // show() is called inside the chain, so the returned dialog is already displayed. The
        // window flag and the negative button's colour are applied after that, and getButton finds
        // the button only once the dialog has been shown.
        val dialog = AlertDialog.Builder(activity).setTitle(description)
                .setMessage(title)
                .setCancelable(true)
                .setPositiveButton(activity.resources.getString(R.string.textSure)) { _, _ ->
                    when (contactType) {
                        1 -> ClientUtil.writeEmail(activity, content, clientDetail.firstName, clientDetail.lastName)
                        // Types 2 and 3 share one call path that passes the contact id and a
                        // "first last" name. Type 4 uses the company call, which takes only the
                        // number and the activity.
                        2, 3 -> ClientUtil.callNumber(content, clientDetail.contactId, activity, clientDetail.firstName + " " + clientDetail.lastName)
                        4 -> ClientUtil.callNumberByCompany(content, activity)
                    }


                }.setNegativeButton(activity.resources.getString(R.string.textCancel)) { _, _ ->
                    // nothing
                }.show()


        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.icon))
    }


}
