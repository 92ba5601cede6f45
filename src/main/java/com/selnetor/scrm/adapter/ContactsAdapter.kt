/*
 * Binds contact rows: avatar, share mark, name with optional keyword highlighting, rating, job,
 * company, follower and country, and on tap opens the contact's detail screen when the current
 * user is allowed to. Binding reads the local country table and may write the follower's status
 * into the local contact table, so each bind can touch the database. setKeyword only stores the
 * text, and rows use it on their next bind.
 */
package com.selnetor.scrm.adapter

import android.text.TextUtils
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
import com.selnetor.scrm.entity.ContactsList
import com.selnetor.scrm.ui.common.search.local.SearchPresenter
import com.selnetor.scrm.ui.sell.detail.DetailActivity
import com.selnetor.scrm.utils.TextHighLight
import com.selnetor.scrm.widgets.UserHead

class ContactsAdapter : BaseQuickAdapter<ContactsList, BaseViewHolder>(R.layout.item_contacts_list_item) {

    /**
     * Singleton country table fetched once in init and reused for every row's state lookup.
     */
    private val countryDb: CountryTb
    /**
     * 需要高亮显示的关键字
     */
    private var keyword: String? = null

    fun setKeyword(key: String?) {
        this.keyword = key
    }

    init {
        countryDb = CountryTb.getInstance()
    }

    override fun convert(holder: BaseViewHolder?, item: ContactsList) {
        bindItem(holder, item)
    }

    protected fun bindItem(holder: BaseViewHolder?, item: ContactsList) {
        // If first plus last name is empty, the avatar gets "#" as its name. With no keyword the
        // title is "first last". Otherwise each character of the keyword becomes its own string,
        // so the keyword "ab" reaches highlightAll as ["a","b"]. Job and company fall back to "-"
        // and the no-company text when empty.
        holder?.apply {
            // 头像
            this.getView<UserHead>(R.id.image_avatar).setHead(item.imgLogo,
                    if (TextUtils.isEmpty(item.firstName + item.lastName)) "#" else item.firstName + item.lastName,
                    item.contactsId)
            //共享标识
            setGone(R.id.image_avatar_share, item.isShare == 1)
            // 设置名称
            if (keyword == null || TextUtils.isEmpty(keyword)) this.setText(R.id.title, StringUtil.getNotNullString(item.firstName + " " + item.lastName))
            else this.setText(R.id.title, TextHighLight.highlightAll(StringUtil.getNotNullString(item.firstName + " " + item.lastName)
                    , keyword!!.toCharArray().map { if (TextUtils.isEmpty(it.toString())) "" else it.toString() }
                    .toTypedArray()))

            // 设置热度值
            this.getView<RatingBar>(R.id.ratingbar).setStar(item.systemGradeLevel.toFloat())
            // 设置职位. 没有的话进行处理
            this.setText(R.id.tv_job, if (TextUtils.isEmpty(item.position)) "-" else item.position)
            // 设置公司. 没有的话进行处理
            this.setText(R.id.tv_company, if (TextUtils.isEmpty(item.customerName)) mContext.getString(R.string.text_no_have_company) else StringUtil.getNotNullString(item.customerName))
            // 跟进人.
            val tvFollow = this.getView<TextView>(R.id.tv_follow)
            // Follower text is only touched when someone is logged in. It is hidden for the user's
            // own contacts. Otherwise it shows the follower's name, with a suffix for status 0 or
            // 2 and no suffix for any other status.
            val user = GlobalVariables.getInstance().user
            if (user != null) {
                // Runs before the follower text is built, so the local table matches the status
                // shown on this row.
                updateSalesmanStatus(item)
                val salesman = item.salesman
                if (salesman == user.memberId) {
                    tvFollow.visibility = View.GONE
                } else {
                    tvFollow.visibility = View.VISIBLE
                    // 显示跟进人
                    if (item.salesman_status == 0) {
                        this.setText(R.id.tv_follow, mContext.getString(R.string.clientDetailPerson) + ":" + StringUtil.getNotNullString(item.salesmanName) + "(" + mContext.getString(R.string.text_statu_dimission) + ")")
                    } else if (item.salesman_status == 2) {
                        this.setText(R.id.tv_follow, mContext.getString(R.string.clientDetailPerson) + ":" + StringUtil.getNotNullString(item.salesmanName) + "(" + mContext.getString(R.string.text_statu_frozen) + ")")
                    } else {
                        this.setText(R.id.tv_follow, mContext.getString(R.string.clientDetailPerson) + ":" + StringUtil.getNotNullString(item.salesmanName))
                    }
                }
            }
            // 设置国家信息
            try {
                // A missing table row and a blank name both lead to the no-country text. Any
                // exception is printed and leaves the field with whatever it showed before.
                var country: String? = null
                val nameTb = countryDb.findByStateId(item.stateId)
                if (TextUtils.isEmpty(nameTb?.name)) {
                    country = mContext.getString(R.string.clientNoNation)
                } else if (nameTb != null) {
                    country = nameTb.name
                }
                this.setText(2131297905, country)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            holder!!.itemView.setOnClickListener {
                if (item.isShare != 1) {
                    val salesman = item.salesman
                    val globals = GlobalVariables.getInstance()
                    val user = globals.user
                    // || binds looser than &&, so the tap is ignored when no user is logged in, or
                    // when the contact belongs to someone else and neither isContact nor
                    // isSuperManager allows it. Shared contacts (isShare 1) skip this check and
                    // always open.
                    if (user == null || salesman != user.memberId
                            //分配权限
                            && !SearchPresenter.isContact(item.salesman)
                            && !SearchPresenter.isSuperManager()) {
                        return@setOnClickListener
                    }
                }
                DetailActivity.start(holder.itemView.context, 1, item.contactsId)
            }
        }
    }

    /**
     * Copies the item's salesman_status onto the locally stored contact for that salesman. It
     * writes only when the stored status is null or differs from the item's. No matching row means
     * nothing is written, and exceptions are printed and swallowed.
     */
    private fun updateSalesmanStatus(item: ContactsList) {
        try {
            val tbContact = ContactTb.getInstance().findByMemberId(item.salesman)
            if (null != tbContact) {
                if (tbContact.status == null || tbContact.status != item.salesman_status) {
                    tbContact.status = item.salesman_status
                    ContactTb.getInstance().update(tbContact)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
