/*
 * Fetches the social filter options once, builds them into one sectioned list and hands it to the
 * view through showFilterList. The list holds a managers header, the logged-in member, the other
 * members, an accounts header and then the accounts. FilterAdapter draws headers and checkbox
 * rows, and keeps each checkbox's state in the wrapped user or account object instead of in the
 * view. Because of that, getCheckedIds and clearChecked read and reset the selection straight from
 * the data.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialcontent

import android.content.Context

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.socialmedia.AccountMultiWrap
import com.selnetor.scrm.entity.socialmedia.SectionItem
import com.selnetor.scrm.entity.socialmedia.SocialFilterData
import com.selnetor.scrm.entity.socialmedia.User
import com.selnetor.scrm.entity.socialmedia.UserMultiWrap
import com.selnetor.scrm.net.ApiStore

import kotlinx.android.synthetic.main.item_filter_account.view.*
import kotlinx.android.synthetic.main.item_fillter_title.view.*

class SocialContentPresenter(view: ISocialTopicFilterProvider) : BasePresenter<ISocialTopicFilterProvider>(view) {

    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    // Created lazily on first access and kept for the presenter's lifetime, so every call sees the
    // same item list and its check flags.
    val filterAdapter: FilterAdapter by lazy { FilterAdapter() }

    // The context is used only to resolve the two section header strings.
    fun loadFilterData(context: Context) {
        apiStore
            .socialFilters
            .doOnSubscribe({ addDispose(it) })
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<SocialFilterData>() {
                override fun onSuccess(data: SocialFilterData?) {
                    // With null data no list is shown and the view keeps whatever it had.
                    data ?: return

                    val list = arrayListOf<SectionItem<MultiItemEntity>>()
                    list.add(SectionItem(true, context.getString(R.string.text_manager_title)))
                    var user: User? = null
                    if (data.userList.isNotEmpty()) {
                        for (user_ in data.userList) {
                            // If the global memberId is null, the right side is null and never
                            // equals a Long, so every member goes into the list in server order.
                            if (user_.memberId.toLong() != GlobalVariables.getInstance().user.memberId?.toLong()) {
                                list.add(SectionItem(UserMultiWrap(user_)))
                            } else {
                                user = user_
                            }
                        }
                        // the logged-in member is shown first, right below the header
                        user?.let {
                            // Example: members with ids 5, 7 and 9, where 7 is logged in, give
                            // header, 7, 5, 9.
                            list.add(1, SectionItem(UserMultiWrap(it)))
                        }
                    }

                    // This header is added even when both lists are empty.
                    list.add(SectionItem(true, context.getString(R.string.social_account)))
                    if (data.accountList.isNotEmpty()) {
                        for (account in data.accountList) {
                            list.add(SectionItem(AccountMultiWrap(account)))
                        }
                    }
                    mView?.showFilterList(list)
                }

                override fun onFail(code: Long, msg: String?) {
                    mView?.showMessage("$msg")
                }

                // The loading indicator is hidden here rather than in onSuccess or onFail.
                override fun finish() {
                    mView?.hideLoading()
                }
            })
    }

    class FilterAdapter :
        BaseSectionQuickAdapter<SectionItem<MultiItemEntity>, BaseViewHolder>(R.layout.item_filter_account, R.layout.item_fillter_title, null) {

        override fun convertHead(helper: BaseViewHolder?, item: SectionItem<MultiItemEntity>?) {
            helper?.itemView?.let {
                if (item != null) {
                    it.title_account.text = item.header
                }
            }
        }

        override fun convert(helper: BaseViewHolder?, item: SectionItem<MultiItemEntity>?) {
            helper?.itemView?.let { itemView ->
                if (item != null) {
                    // Rows are recycled, so the old listener must be dropped first. Otherwise,
                    // setting isChecked would fire it and write the new row's state into the
                    // previously bound item.
                    itemView.cb_account_name.setOnCheckedChangeListener(null)
                    if (item.t is UserMultiWrap) {
                        val data = item.t as UserMultiWrap
                        itemView.cb_account_name.isChecked = data.user.checked
                        itemView.cb_account_name.text = data.user.memberName
                        // Toggling writes straight into the model, which is what getCheckedIds and
                        // clearChecked read later.
                        itemView.cb_account_name.setOnCheckedChangeListener { _, isChecked -> data.user.checked = isChecked }
                    } else if (item.t is AccountMultiWrap) {
                        val accountWrap = item.t as AccountMultiWrap
                        itemView.cb_account_name.isChecked = accountWrap.account.checked
                        itemView.cb_account_name.text = accountWrap.account.name
                        itemView.cb_account_name.setOnCheckedChangeListener { _, isChecked -> accountWrap.account.checked = isChecked }
                    }
                }
            }
        }

        /**
         * Pass true to get the memberIds of checked users, or false to get the accountIds of
         * checked accounts. Header rows match neither type and are skipped, and the result is
         * empty if nothing is checked.
         */
        fun getCheckedIds(isMember: Boolean): List<String> {
            val checkedItems = mutableListOf<SectionItem<MultiItemEntity>>()

            mData.forEach {
                if ((it.t is UserMultiWrap && isMember && (it.t as UserMultiWrap).user.checked) ||
                    (it.t is AccountMultiWrap && !isMember && (it.t as AccountMultiWrap).account.checked)) {
                    checkedItems.add(it)
                }
            }

            return checkedItems.map {
                // Only user and account items pass the filter above, so the empty-string branch is
                // not reached.
                if (it.t is UserMultiWrap) (it.t as UserMultiWrap).user.memberId else if (it.t is AccountMultiWrap) (it.t as AccountMultiWrap).account.accountId else ""
            }
        }

        fun clearChecked() {
            data.forEach {
                if (it.t is UserMultiWrap) {
                    (it.t as UserMultiWrap).user.checked = false
                } else if (it.t is AccountMultiWrap) {
                    (it.t as AccountMultiWrap).account.checked = false
                }
            }
            // The visible checkboxes are rebound from the cleared flags; without this they would
            // still show as checked.
            notifyDataSetChanged()
        }
    }
}
