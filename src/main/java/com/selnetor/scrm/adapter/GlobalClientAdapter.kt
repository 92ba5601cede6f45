/*
 * Binds each BusinessCustomer search result to a list row, passing field text through the
 * presenter's highlight with the keyword for that field's item type and showing "-" for empty
 * name, country, industry and staff fields. The contact and website rows are hidden when they have
 * nothing to show. bindAddButton switches the add button between an assigned state, which is
 * disabled and labelled with the salesman and day, and an enabled state whose click asks the
 * presenter to add the customer. A row click opens the detail screen, but only when the viewer is
 * allowed to see an assigned customer.
 */
package com.selnetor.scrm.adapter

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.log.GoLog
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.BusinessCustomer
import com.selnetor.scrm.entity.FormTypeEntity
import com.selnetor.scrm.ui.bench.search.detail.GlobalBusinessDetailsActivity
import com.selnetor.scrm.ui.common.search.local.SearchPresenter
import com.selnetor.scrm.ui.common.search.web.WebSearchActivity
import com.selnetor.scrm.widgets.UserHead
import java.util.Locale

/**
 * 全球客户适配器
 *
 */
class GlobalClientAdapter(private val presenter: SearchPresenter) : BaseQuickAdapter<BusinessCustomer, BaseViewHolder>(R.layout.item_global_client_search) {

    override fun convert(helper: BaseViewHolder, item: BusinessCustomer) {
        fillViews(helper, item)
    }

    protected fun fillViews(helper: BaseViewHolder, item: BusinessCustomer) {
        val view = helper.itemView

        view.findViewById<UserHead>(R.id.user_head).setClientHead(item.customerLogo)
        view.findViewById<TextView>(R.id.tv_contact_name).run {
            // buildDisplayName runs twice here; "-" appears only when the highlighted fallback
            // name is empty.
            text = if (TextUtils.isEmpty(buildDisplayName(item))) "-" else buildDisplayName(item)
        }
        view.findViewById<TextView>(R.id.tv_company_country).run {
            text = if (TextUtils.isEmpty(item.country)) {
                "-"
            } else {
                presenter.highlight(item.country, presenter.getKeywordByItemType(FormTypeEntity.ItemTypeEnum.COUNTRY))
            }
        }
        view.findViewById<TextView>(R.id.tv_company_industry).run {
            text = if (TextUtils.isEmpty(item.industryName)) {
                "-"
            } else {
                presenter.highlight(item.industryName, presenter.getKeywordByItemType(FormTypeEntity.ItemTypeEnum.INDUSTRY))
            }
        }
        view.findViewById<TextView>(R.id.tv_company_staffs).run {
            text = if (TextUtils.isEmpty(item.staffNum)) "-" else presenter.highlight(item.staffNum, presenter.getKeywordByItemType(FormTypeEntity.ItemTypeEnum.STAFF_NUM))
        }

        // The contact name is cut to 50 characters, and null becomes "" before highlighting, so
        // the row can hide when the highlighted result is empty.
        bindOptionalText(view.findViewById(R.id.ll_company_contact),
                view.findViewById(R.id.tv_company_contact),
                presenter.highlight(truncate(item.contactsName) ?: "", presenter.getKeywordByItemType(FormTypeEntity.ItemTypeEnum.OTHER)))

        bindMultiLine(view.findViewById(R.id.ll_company_website),
                view.findViewById(R.id.tv_company_website),
                item.websites)

        bindAddButton(item, view.findViewById(R.id.tv_add_to_my_contact))

        view.setOnClickListener {
            // Any non-zero isHasManager blocks the click unless the current member is the
            // salesman, the salesman is a contact, or the user is a super manager; bindAddButton
            // tests only for the value 1.
            if (item.isHasManager != 0) {// 已被添加
                val managerId = item.salesmanId
                if (managerId != GlobalVariables.getInstance().user.memberId &&
                        !SearchPresenter.isContact(item.salesmanId) && !SearchPresenter.isSuperManager()) {
                    return@setOnClickListener
                }
            }
            GlobalBusinessDetailsActivity.start(view.context, item)
        }

        // The click passes the single website field, while the row displays the websites list.
        view.findViewById<LinearLayout>(R.id.ll_company_website).setOnClickListener {
            WebSearchActivity.start(view.context, item.website)
        }
    }

    /**
     * A 60-character string returns its first 50 characters; null and shorter strings pass through
     * unchanged.
     */
    private fun truncate(s: String?): String? {
        if (s != null && s.length > 50) {
            return s.substring(0, 50)
        }
        return s
    }

    fun buildDisplayName(item: BusinessCustomer): SpannableStringBuilder {
        val name = when {
            !TextUtils.isEmpty(item.customerName) -> item.customerName
            !TextUtils.isEmpty(item.email) -> item.email
            !TextUtils.isEmpty(item.phone) -> item.phone
            else -> ""
        }
        return presenter.highlight(name, presenter.getKeywordByItemType(FormTypeEntity.ItemTypeEnum.COMPANY))
    }

    private fun bindOptionalText(layout: LinearLayout, view: TextView, text: SpannableStringBuilder) {
        if (!TextUtils.isEmpty(text)) {
            layout.visibility = View.VISIBLE
            view.text = text
        } else {
            layout.visibility = View.GONE
        }
    }

    private fun bindMultiLine(layout: LinearLayout, view: TextView, lines: List<String>) {
        if (lines.isNotEmpty()) {
            layout.visibility = View.VISIBLE
            // For ["a.com", "b.com"], the buffer becomes "a.com\nb.com\n" and the last character
            // is removed, giving two lines.
            val stringBuffer = StringBuffer()
            lines.forEach { stringBuffer.append(it + "\n") }
            val stringBufferNew = stringBuffer.toString()
            // drop the trailing line break
            view.text = stringBufferNew.removeRange(stringBuffer.length - 1, stringBuffer.length)
        } else {
            layout.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindAddButton(item: BusinessCustomer, addText: TextView) {
        // When the current member is the salesman, the label joins the salesman name, the client
        // suffix and createDay. Otherwise it fills the has_been_added_by format with the salesman
        // name.
        if (item.isHasManager == 1) {//已被添加
            val managerId = item.salesmanId
            addText.text = if (managerId == GlobalVariables.getInstance().user.memberId) {
                item.salesmanName + addText.context.getString(R.string.list_client_adapter) + " " + item.createDay
            } else {
                String.format(Locale.getDefault(), addText.context.getString(R.string.has_been_added_by), item.salesmanName) + " " + item.createDay
            }
            addText.isEnabled = false
            addText.setBackgroundResource(R.drawable.btn_contact_added_bg)
        } else {
            addText.text = addText.context.getString(R.string.search_add_to_my) + addText.context.getString(R.string.list_client_adapter)
            addText.isEnabled = true
            addText.setBackgroundResource(R.drawable.btn_contact_add_bg)
            // The listener is attached only in the enabled state.
            addText.setOnClickListener {
                // Adding needs either a non-empty display name or a website; otherwise a dialog
                // joins the failure text with the need-name-or-website hint.
                if (!TextUtils.isEmpty(buildDisplayName(item)) || !TextUtils.isEmpty(item.website)) {
                    presenter.addCustomer(item)

                } else {
                    presenter.showDialog(addText.context, addText.context.getString(R.string.add_customer_fail) + addText.context.getString(R.string.need_name_web))
                }
                // These debug logs run after either branch on every click.
                GoLog.debug("测试姓名", buildDisplayName(item).toString())
                GoLog.debug("测试邮箱", item.email)
                GoLog.debug("测试电话", item.phone)
                GoLog.debug("测试网址", item.website)
            }
        }
    }
}
