/*
 * Binds one global contact search result per row, showing a highlighted display name, avatar,
 * position, company and an add-to-contacts button. convert delegates to bindContact, which calls
 * buildDisplayName, bindCompany and bindAddButton. The injected SearchPresenter supplies keyword
 * highlighting, the add action and the error dialog. Its static checks also decide whether tapping
 * a row opens SearchContactDetailsActivity. Every visibility, enabled state and background is set
 * in both branches, so a recycled row never keeps a previous contact's state.
 */
package com.selnetor.scrm.adapter

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.FormTypeEntity.ItemTypeEnum
import com.selnetor.scrm.entity.GlobalSearchContacts
import com.selnetor.scrm.ui.bench.search.detail.contact.SearchContactDetailsActivity
import com.selnetor.scrm.ui.common.search.local.SearchPresenter
import com.selnetor.scrm.widgets.UserHead
import java.util.Locale

/**
 * Contracts:个人联系人搜索结果
 */
@Suppress("unused")
class GlobalContactAdapter(private val presenter: SearchPresenter) :
    BaseQuickAdapter<GlobalSearchContacts.SearchContact, BaseViewHolder>(
        R.layout.item_target_search
    ) {

    override fun convert(helper: BaseViewHolder, item: GlobalSearchContacts.SearchContact) {

        bindContact(helper, item)
    }

    protected fun bindContact(helper: BaseViewHolder, item: GlobalSearchContacts.SearchContact) {
        //contact name
        val itemView = helper.itemView
        // When buildDisplayName yields nothing (no names, email or phone), a localized placeholder
        // is shown instead of a blank name.
        itemView.findViewById<TextView>(R.id.tv_contact_name).text = when (
            buildDisplayName(item).isEmpty()
        ) {
            true -> itemView.context.getString(R.string.search_empty_precision_no_name)
            else -> buildDisplayName(item)
        }
        // The avatar receives the plain display-name text without spans, plus the row's adapter
        // position as a long.
        itemView.findViewById<UserHead>(R.id.user_head).setHead(
            item.logo,
            buildDisplayName(item).toString(),
            helper.adapterPosition.toLong()
        )
        //设置职位信息
        if (!TextUtils.isEmpty(item.position)) {
            // A missing or empty position hides the view entirely rather than leaving an empty
            // line.
            itemView.findViewById<TextView>(R.id.tv_position).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_position).text = item.position
        } else {
            itemView.findViewById<TextView>(R.id.tv_position).visibility = View.GONE
        }
        val tvContactContent = itemView.findViewById<TextView>(R.id.tv_contact_content)
        bindCompany(item, tvContactContent)
        val addText = itemView.findViewById<TextView>(R.id.tv_add_to_my_contact)

        bindAddButton(item, addText)
        // A contact with no manager (isHasManager == 0) always opens details. A managed contact
        // opens only for its own salesman, a salesman SearchPresenter.isContact accepts, or a
        // super manager; otherwise the tap does nothing.
        itemView.setOnClickListener {
            if (item.isHasManager != 0) {
                if (item.salesman == GlobalVariables.getInstance().user.memberId
                    || SearchPresenter.isContact(item.salesman)
                    || SearchPresenter.isSuperManager()
                ) {
                    SearchContactDetailsActivity.start(itemView.context, item)
                }
            } else {
                SearchContactDetailsActivity.start(itemView.context, item)
            }
        }
    }

    fun bindCompany(item: GlobalSearchContacts.SearchContact, text: TextView) {
        // The company is highlighted with the COMPANY keyword, and the view is hidden when the
        // result is empty.
        val company = presenter.highlight(
            item.company,
            presenter.getKeywordByItemType(ItemTypeEnum.COMPANY)
        )
        if (TextUtils.isEmpty(company)) {
            text.visibility = View.GONE
        } else {
            text.visibility = View.VISIBLE
            text.text =
                mContext.getString(R.string.global_company_content, company)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindAddButton(item: GlobalSearchContacts.SearchContact, addText: TextView) {
        // Only isHasManager == 1 counts as already added here, while the click handler in
        // bindContact treats any non-zero value as managed.
        if (item.isHasManager == 1) {
            // For another salesman the text reads "added by <name>" plus the creation day; for the
            // current user it is the name, a suffix string and the creation day.
            if (item.salesman != GlobalVariables.getInstance().user.memberId) {
                addText.text = String.format(
                    Locale.getDefault(),
                    addText.context.getString(R.string.has_been_added_by),
                    item.salesmanName
                ) + " " + item.getCreateDay()
            } else {
                addText.text = item.salesmanName + addText.context.getString(
                    R.string.list_contact_adapter
                ) + " " + item.getCreateDay()
            }
            // Disabling the view and swapping the background marks the contact as taken.
            addText.isEnabled = false
            addText.setBackgroundResource(R.drawable.btn_contact_added_bg)
        } else {
            addText.text = addText.context.getString(
                R.string.search_add_to_my
            ) + addText.context.getString(R.string.list_contact_adapter)
            addText.isEnabled = true
            addText.setBackgroundResource(R.drawable.btn_contact_add_bg)
            // Adding requires at least one of email, phone or mobile. With all three empty, a
            // failure dialog asking for mail or phone is shown and presenter.addContact is not
            // called.
            addText.setOnClickListener {
                if (!TextUtils.isEmpty(item.email) || !TextUtils.isEmpty(
                        item.phone
                    ) || !TextUtils.isEmpty(item.mobile)
                ) {
                    presenter.addContact(item)
                } else {
                    presenter.showDialog(
                        addText.context,
                        addText.context.getString(R.string.add_contact_fail) + addText.context.getString(
                            R.string.need_mail_phone
                        )
                    )
                }
            }
        }
    }

    /**
     * 联系人显示姓名信息优化构造逻辑
     * 如果当前联系人客户姓名有值，那么直接显示；
     * 如果当前客户中英文名都没数据，就把邮箱作为内容显示
     * 如果没有邮箱，就把手机号作为内容显示
     * @param item SearchContact
     * @return SpannableStringBuilder
     */
    fun buildDisplayName(item: GlobalSearchContacts.SearchContact): SpannableStringBuilder {
        // Fallback order is fullName, fullNameLower, first plus last name, email, phone, then an
        // empty string; mobile is never used for the name.
        val name = if (item.fullName.isNullOrEmpty()) {
            when {
                item.fullNameLower.isNullOrEmpty().not() -> item.fullNameLower
                // Spaces are stripped only for this emptiness test, so both names empty (joined as
                // " ") skips to email. With firstName null and lastName "Li", the shown name keeps
                // its leading space: " Li".
                TextUtils.isEmpty((item.firstName.orEmpty() + " " + item.lastName.orEmpty()).replace(" ", "")).not() ->
                    item.firstName.orEmpty() + " " + item.lastName.orEmpty()
                item.email.isNullOrEmpty().not() ->
                    item.email
                item.phone.isNullOrEmpty().not() ->
                    item.phone
                else -> ""
            }

        } else {
            item.fullName
        }
        // Whatever name is chosen, including the empty one, goes through highlighting with the
        // CONTACT_NAME keyword.
        return presenter.highlight(
            name,
            presenter.getKeywordByItemType(ItemTypeEnum.CONTACT_NAME)
        )
    }


}
