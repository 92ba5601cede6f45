/*
 * Binds each customer message to a list row and builds the HTML reply passed to the email editor.
 * convert hands off to bindView, which fills in the texts, status, salesman line and selection
 * colours, and wires the row, reply and delete clicks. The batchMode flag disables reply and
 * delete on rows bound after it changes. Replying goes through startReply in the companion. It
 * assembles an inquiry table and, when products exist, a product table from buildProductHeader and
 * buildProductRows, then opens WriteEmailActivity.
 */
package com.selnetor.scrm.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.LeaveNoteList
import com.selnetor.scrm.entity.NoteProduct
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity
import com.selnetor.scrm.ui.sell.leavenote.list.LeaveNoteActivity
import com.selnetor.scrm.utils.DialogUtils
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * 描述:留言适配器
 */

class LeaveNoteAdapter(data: List<LeaveNoteList>) : BaseQuickAdapter<LeaveNoteList, BaseViewHolder>(R.layout.item_rv_leavenote, data) {
    /**
     * Setting it does not rebind visible rows, so the caller must refresh the list before the
     * change shows.
     */
    private var batchMode = false

    override fun convert(helper: BaseViewHolder?, item: LeaveNoteList?) {
        bindView(helper, item)
    }

    fun setBatchMode(batchMode: Boolean) {
        this.batchMode = batchMode
    }

    protected fun bindView(holder: BaseViewHolder?, leaveNote: LeaveNoteList?) {
        // Both arguments are asserted non-null, so a null holder or item throws. createTime is in
        // seconds and is multiplied by 1000 to get milliseconds, e.g. 1500000000 becomes
        // 1500000000000.
        holder!!.setText(R.id.tv_leavenote_name, leaveNote!!.contactName)
                .setText(R.id.tv_leavenote_msg, leaveNote.messageContent)
                .setText(R.id.tv_leavenote_date, TimeUtils.formatDateTime(leaveNote.createTime * 1000))

        // Only the first product's name follows the label. With no products the row still shows
        // the label alone.
        if (!leaveNote.product.isEmpty()) {
            val productView = holder.getView<TextView>(R.id.tv_leavenote_product)
            productView.visibility = View.VISIBLE
            holder.setText(R.id.tv_leavenote_product, mContext.getString(R.string.products) + leaveNote.product[0].productName)
        } else {
            val productView = holder.getView<TextView>(R.id.tv_leavenote_product)
            productView.visibility = View.VISIBLE
            holder.setText(R.id.tv_leavenote_product, mContext.getString(R.string.products))
        }


        val status = holder.getView<TextView>(R.id.tv_leavenote_status)
        // Only status 1 and 2 set the text and its colour.
        when (leaveNote.dealStatus) {
            1 -> {
                status.text = mContext.getString(R.string.leaveNoteDeal)
                status.setTextColor(Color.parseColor("#24c875"))
            }
            2 -> {
                status.text = mContext.getString(R.string.leaveNoteNotDeal)
                status.setTextColor(Color.parseColor("#ee6e6e"))
            }
        }

        holder.setBackgroundColor(R.id.rl_leavenote, if (leaveNote.selected) ContextCompat.getColor(mContext, R.color.itemSelected) else ContextCompat.getColor(mContext, R.color.colorWhite))
        holder.setBackgroundColor(R.id.ll_leavenote, if (leaveNote.selected) ContextCompat.getColor(mContext, R.color.itemSelected) else ContextCompat.getColor(mContext, R.color.colorWhite))


        // Disabled while batchMode is on, so reply and delete cannot fire during multi-selection.
        holder.getView<LinearLayout>(R.id.ll_leavenote_reply).isEnabled = !batchMode
        holder.getView<LinearLayout>(R.id.ll_leavenote_del).isEnabled = !batchMode

        // isShow == 1 reveals the salesman line. Any other value hides both icon and text with
        // GONE, so they take no space.
        if (leaveNote.isShow == 1) {
            holder.getView<ImageView>(R.id.iv_salesman).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_leavenote_salesman).visibility = View.VISIBLE
            holder.setText(R.id.tv_leavenote_salesman, mContext.getString(R.string.text_sele_man) + leaveNote.followMemberName)
        } else {
            holder.getView<ImageView>(R.id.iv_salesman).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_leavenote_salesman).visibility = View.GONE
        }

        holder.addOnClickListener(R.id.rl_leavenote)
        holder.getView<LinearLayout>(R.id.ll_leavenote_reply).setOnClickListener { startReply(mContext, leaveNote) }
        holder.getView<LinearLayout>(R.id.ll_leavenote_del).setOnClickListener {
            // Confirming calls delLeaveNote with the note id and the row's layout position at
            // click time. The adapter must therefore run in a LeaveNoteActivity context, or the
            // cast throws. The cancel callback does nothing.
            DialogUtils.showMaterialDialog(mContext, mContext.getString(R.string.leaveNoteHint),
                    mContext.getString(R.string.leaveNoteDel),
                    mContext.getString(R.string.leaveNoteSure),
                    Color.parseColor("#238bfe"),
                    mContext.getString(R.string.leaveNoteCancel),
                    Color.parseColor("#8899a9"),
                    MaterialDialog.SingleButtonCallback { dialog, which -> (mContext as LeaveNoteActivity).delLeaveNote(leaveNote.noteId.toString(), holder.layoutPosition) },
                    MaterialDialog.SingleButtonCallback { dialog: MaterialDialog?, which: DialogAction? -> })
        }
    }

    companion object {
        /**
         * Opens the editor as a reply to the contact's email, with an HTML body quoting the
         * inquiry and the note id attached.
         */
        fun startReply(context: Context, leaveNote: LeaveNoteList) {
            val content: String
            var desc = "<br/><br/><br/><p style=\"color: #282c36\">Your inquiry:</p><table><tbody>"
            // The time is always shown at a fixed UTC+8 offset, whatever the device zone is.
            desc += "<tr><td>Time:GMT+8 " + DateTime(leaveNote.createTime * 1000, DateTimeZone.forOffsetHours(8)).toString("yyyy-MM-dd HH:mm:ss") + "</td></tr>"
            // Each field is HTML-escaped, so characters such as < or & in names or messages cannot
            // break the table markup.
            desc += "<tr><td>Contact:" + htmlText(leaveNote.contactName) + "</td></tr>"
            desc += "<tr><td>Mobile:" + htmlText(leaveNote.contactMobile) + "</td></tr>"
            desc += "<tr><td>Telephone:" + htmlText(leaveNote.contactPhone) + "</td></tr>"
            desc += "<tr><td>Email:" + htmlText(leaveNote.contactEmail) + "</td></tr>"
            desc += "<tr><td>Company name:" + htmlText(leaveNote.contactCompany) + "</td></tr>"
            desc += "<tr><td>Inquiry:" + htmlText(leaveNote.messageContent) + "</td></tr>"
            desc += "</tbody>"
            desc += "</table>"

            // The product table is appended only when the note lists products. Otherwise the body
            // is just the inquiry table.
            content = if (leaveNote.product.isNotEmpty()) {
                desc + "<p>   </p>" + "<p style=\"color: #282c36\">Products:</p>" + "<div style=\"overflow: auto;\">" + "<table cellspacing=\"10px\" style=\"display: inline-table;\">" + "<thead>" + buildProductHeader() + "</thead>" + "<tbody>" + buildProductRows(leaveNote) + "</tbody>" + "</table>" + "</div>"
            } else {
                desc
            }

            // The subject uses the first product's name. With no products it ends right after
            // "Inquiry for ".
            val title = "Re：Inquiry for " + if (leaveNote.product.isNotEmpty()) leaveNote.product[0].productName else ""

            WriteEmailActivity.replyLeaveNoteWithExtras(context, leaveNote.contactName, leaveNote.contactEmail, title, content, leaveNote.noteId.toString())
        }

        /**
         * Kotlin's toString on null yields the text null, so a missing field shows as null instead
         * of failing.
         */
        private fun htmlText(value: Any?): String {
            return TextUtils.htmlEncode(value.toString())
        }

        /**
         * The header cells match, in order, the four cells that buildProductRows writes for each
         * product.
         */
        private fun buildProductHeader(): String {
            return with(StringBuilder()) {
                append("<tr>")
                arrayOf("Picture", "Product name", "Expected unit price (USD)", "Pre-purchased quantity")
                        .forEach {
                            append("<td style=\"border: 1;white-space: nowrap;\">$it</td>")
                        }
                append("</tr>")
                toString()
            }
        }

        /**
         * Writes one row per product: picture, linked name, price and quantity. Each value is
         * escaped before it goes into an attribute or cell.
         */
        private fun buildProductRows(leaveNote: LeaveNoteList): String {
            return with(StringBuilder()) {
                leaveNote.product.forEach {
                    append("<tr>")
                    append("<td style=\"border: none\"><img src=\"${htmlText(it.productPic)}\" width=\"100\"/></td>")
                    append("<td style=\"border: none\"><a href=\"${htmlText(it.productUrl)}\" target=\"_blank\">${htmlText(it.productName)}</a></td>")
                    append("<td style=\"border: none\"><span>${htmlText(it.price)}</span></td>")
                    append("<td style=\"border: none\"><span>${htmlText(it.number)}</span></td>")
                    append("</tr>")
                }
                toString()
            }
        }
    }

}
