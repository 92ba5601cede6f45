/*
 * Fills customer list rows with the avatar, a share badge, the name (with keyword highlighting),
 * the owner line, the country and the rating. Binding also syncs the salesman status into the
 * local contact table through updateContactStatus. Both the owner line and the click check depend
 * on the current user from GlobalVariables. Tapping a row opens the detail screen only for
 * permitted users.
 */
package com.selnetor.scrm.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.goengine.widget.RatingBar
import com.selnetor.scrm.R
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.db.CountryTb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.CustomersList
import com.selnetor.scrm.utils.TextHighLight
import com.selnetor.scrm.widgets.UserHead
import com.selnetor.scrm.ui.common.search.local.SearchPresenter
import com.selnetor.scrm.ui.sell.detail.DetailActivity
import com.selnetor.goengine.utils.ui.ToastUtils

class CustomersAdapter : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.item_client_list_item) {

    /**
     * Read only at bind time, so a new keyword appears after the caller refreshes the list.
     */
    private var keyword: String? = null
    private val countryTb: CountryTb = CountryTb.getInstance()
    private val contactTb: ContactTb = ContactTb.getInstance()

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindCustomer(helper, item as CustomersList)
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    protected fun bindCustomer(holder: BaseViewHolder?, item: CustomersList) {
        holder?.let {
            (it.getView<UserHead>(R.id.image_avatar)).setClientHead(item.getCustomerLogo())
            // The badge depends on either share flag being 1.
            it.setGone(R.id.image_avatar_share, item.getShareToMe() == 1 || item.getMyShare() == 1)
            if (!keyword.isNullOrEmpty()) {
                // Highlight every single character of the keyword in the name
                val keys = keyword!!.toCharArray()
                // Each character becomes its own one-letter string, so "ab" gives ["a", "b"] and
                // each letter is highlighted wherever it occurs, not only as a substring.
                val cs = Array<String?>(keys.size,{i -> var k = String(charArrayOf(keys[i])); if (k.isEmpty()) "" else k })
                it.setText(
                    R.id.tv_client_name,
                    TextHighLight.highlightAll(StringUtil.getNotNullString(item.getCustomerName()), cs)
                )
            } else {
                it.setText(R.id.tv_client_name, StringUtil.getNotNullString(item.getCustomerName()))
            }

            //设置负责人
            val view: TextView = it.getView(R.id.tv_follow)
            val instance = GlobalVariables.getInstance()
            val user = instance.user
            // When no user is set, both the status sync and the owner line are skipped.
            if (user != null) {
                // This writes to the database during binding, once per displayed row.
                updateContactStatus(item)
                val salesman = item.getSalesman()
                val memberId = user.getMemberId()
                // The owner line is hidden only for the current member's own customers; a null
                // member id always shows it.
                if (memberId == null || salesman != memberId) {
                    view.visibility = View.VISIBLE
                    // Status 0 adds the dismissal label and 2 adds the frozen label, so text reads
                    // like "owner:Name(status)"; any other status shows the name alone.
                    if (item.getSalesman_status() == 0) {
                        it.setText(R.id.tv_follow, mContext!!.getString(R.string.clientDetailPerson) + ":" + StringUtil.getNotNullString(item.getSalesmanName()) + "(" + mContext!!.getString(R.string.text_statu_dimission) + ")")
                    } else if (item.getSalesman_status() == 2) {
                        it.setText(R.id.tv_follow, mContext!!.getString(R.string.clientDetailPerson) + ":" + StringUtil.getNotNullString(item.getSalesmanName()) + "(" + mContext!!.getString(R.string.text_statu_frozen) + ")")
                    } else {
                        it.setText(R.id.tv_follow, mContext!!.getString(R.string.clientDetailPerson) + ":" + StringUtil.getNotNullString(item.getSalesmanName()))
                    }
                } else {
                    view.visibility = View.GONE
                }
            }

            // Any exception from the lookup is printed, and the country text is then left unset.
            try {
                val country = countryTb.findByStateId(item.getStateId().toLong())
                it.setText(2131297905, if (country == null) "" else StringUtil.getNotNullString(country.getName()))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            it.getView<RatingBar>(R.id.ratingbar).setStar(item.getSystemGradeLevel().toFloat())
            it.itemView
                .setOnClickListener {
                    val recordUser = item.getSalesman()
                    val gv = GlobalVariables.getInstance()
                    val u = gv.user
                    // Checked at click time: the current user must own the record, or
                    // SearchPresenter must report the salesman as a contact or the user as a super
                    // manager; otherwise a toast is shown.
                    if (u != null && (recordUser == u.getMemberId() || SearchPresenter.isContact(item.getSalesman()) || SearchPresenter.isSuperManager())) {
                        DetailActivity.start(it.context, 0, item.getCustomerId())
                    } else {
                        ToastUtils.show(mContext, mContext!!.getString(R.string.text_no_check_permission))
                    }
                }
        }
    }

    /**
     * Looks up the contact by the row's salesman id and writes the status only when it is null or
     * differs, which avoids redundant updates; errors are printed and ignored.
     */
    private fun updateContactStatus(list: CustomersList) {
        try {
            val contact = contactTb.findByMemberId(list.getSalesman())
            if (contact != null) {
                val status = contact.getStatus()
                val salesman_status = list.getSalesman_status()
                if (status == null || status != salesman_status) {
                    contact.setStatus(list.getSalesman_status())
                    contactTb.update(contact)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
