package com.selnetor.scrm.adapter

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ContactUploadData
import com.selnetor.scrm.entity.GlobalSearchContacts.SearchContact
import com.selnetor.scrm.ui.bench.search.detail.GlobalBusinessDetailsActivity
import com.selnetor.scrm.ui.bench.search.detail.setImageLink
import com.selnetor.scrm.ui.bench.search.detail.contact.BusinessContactPresent
import com.selnetor.scrm.ui.sell.detail.ClientUtil

class BusinessContactAdapter(
    private val present: BusinessContactPresent
) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_company_staff_list) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        bindItem(holder, item as SearchContact)
    }

    @SuppressLint("SetTextI18n")
    protected fun bindItem(helper: BaseViewHolder, item: SearchContact) {
        helper.addOnClickListener(R.id.item_container)
        with(helper.itemView) {
            findViewById<TextView>(R.id.tv_company_staff_name).text = getDisplayName(item)
            findViewById<TextView>(R.id.tv_company_staff_position).text = item.position
        }
        helper.getView<ImageView>(R.id.image_facebook).setImageLink(item.facebookUrl)
        helper.getView<ImageView>(R.id.image_twitter).setImageLink(item.twitterUrl)
        helper.getView<ImageView>(R.id.image_linked).setImageLink(item.linkedinUrl)

        // 邮箱
        fillContactList(
            helper.itemView.findViewById(R.id.ll_company_email_list), item.getEmails(), 1, item
        )

        // 电话
        val numbers = collectPhones(item)


        fillContactList(
            helper.itemView.findViewById(R.id.ll_company_mobile_list), numbers, 2, item
        )

        bindSaleManButton(
            item, helper.itemView.findViewById(R.id.tv_add_contact)
        )
    }


    /**
     * 采集联系方式
     */
    private fun collectPhones(item: SearchContact): List<String> {
        val numbers = mutableListOf<String>()
        if (!item.phone.isNullOrEmpty()) {
            numbers.addAll(item.getPhoneNumbers())
        }
        if (!item.mobile.isNullOrEmpty()) {
            numbers.addAll(item.getMobiles())
        }
        return numbers
    }

    private fun bindSaleManButton(itemData: SearchContact, textView: TextView) {
        textView.isEnabled = itemData.isHasManager == 0
        setSalesmanLabel(itemData, textView)

        textView.setOnClickListener {
            if (TextUtils.isEmpty(itemData.email) &&
                TextUtils.isEmpty(itemData.phone) &&
                TextUtils.isEmpty(itemData.mobile)
            ) {
                // 提醒
                present.showTipsDialog(
                    textView.context,
                    textView.context.getString(R.string.add_contact_fail) + textView.context.getString(
                        R.string.need_mail_phone
                    )
                )
            } else {
                val uploadData = ContactUploadData.preciseListToData(itemData)
                val uploadJson = GsonUtil.getInstance().toJson(uploadData)
                present.assignManager(uploadJson, mData.indexOf(itemData))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setSalesmanLabel(itemData: SearchContact, textView: TextView) {
        if (itemData.isHasManager == 1)
            textView.text =
                itemData.salesmanName + textView.context.getString(R.string.list_contact_adapter)
        else
            textView.text = textView.context.getString(R.string.global_add_contact)
    }

    private fun fillContactList(layout: LinearLayout, data: List<String>?, type: Int, item: SearchContact) {
        layout.removeAllViews()
        if (data.isNullOrEmpty()) return
        data.forEach { text ->
            val businessContactEmail =
                LayoutInflater.from(mContext).inflate(R.layout.item_business_contact_email, null)
            val tv = businessContactEmail as TextView
            tv.text = text
            tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f))
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.setOnClickListener {
                showContactDialog(
                    text,
                    item,
                    mContext as GlobalBusinessDetailsActivity,
                    type
                )
            }
            layout.addView(businessContactEmail)
        }
    }

    fun getDisplayName(item: SearchContact): String {
        var name = ""
        name =
            when {
                !TextUtils.isEmpty(item.fullName) -> item.fullName
                !TextUtils.isEmpty(item.fullNameLower) -> item.fullNameLower
                !((item.firstName ?: "") + " " + (item.lastName ?: "")).replace(" ", "").isNullOrEmpty() ->
                    ((item.firstName ?: "") + " " + (item.lastName ?: "")).trim()
                !TextUtils.isEmpty(item.email) -> item.email
                !TextUtils.isEmpty(item.mobile) -> item.mobile
                else -> ""
            }
        return name
    }

    private fun showContactDialog(
        s: String,
        item: SearchContact,
        activity: GlobalBusinessDetailsActivity,
        type: Int
    ) {
        var title = ""
        var message = ""
        when (type) {
            1 -> {
                title = activity.resources.getString(R.string.textEmail)
                message =
                    activity.resources.getString(R.string.send_email_to) + "  " + s
            }
            2, 3, 4 -> {
                title = activity.resources.getString(R.string.textCall)
                message =
                    activity.resources.getString(R.string.call_phone_to) + "  " + s
            }
        }
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(activity.resources.getString(R.string.textSure)) { dialog, _ ->
                when (type) {
                    1 -> ClientUtil.writeEmail(activity, s, item.firstName, item.lastName)
                    2 -> ClientUtil.callNumberByCompany(s, activity)
                }
            }
            .setNegativeButton(activity.resources.getString(R.string.textCancel)) { dialog, _ ->

            }
            .show()
        // Must be called after create, otherwise NPE
        val window = dialog.window
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        val btnNegative: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        btnNegative.setTextColor(ContextCompat.getColor(activity, R.color.icon))
    }
}
