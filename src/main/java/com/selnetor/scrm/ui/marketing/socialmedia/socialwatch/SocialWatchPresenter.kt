/*
 * Fetches social-watch filter options from the server and turns them into one sectioned checkbox
 * list: a publisher header with members, then a social-account header with accounts.
 * loadFilterData builds that list from the response and passes it to the view through
 * showFilterList, also telling the view whether to prompt for account binding. The nested adapter
 * draws the rows and writes each checkbox change back into the wrapped user or account object, so
 * checked state lives in the data rather than the views. getCheckedIds and clearChecked then read
 * or reset that state, and one adapter instance per presenter is created lazily.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialwatch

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

class SocialWatchPresenter(view: ISocialWatchFilterProvider) : BasePresenter<ISocialWatchFilterProvider>(view) {


    // Created once with the presenter and reused by every loadFilterData call.
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest()
                                            .create(ApiStore::class.java)

    fun loadFilterData(context: Context) {

        // The subscription is passed to addDispose as soon as it is made, before ApiTransformer's
        // processing runs on the response.
        apiStore.socialFilters
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<SocialFilterData>() {

                    override fun onFail(errCode: Long, errMsg: String?) {
                        // A null errMsg becomes the text "null" through Kotlin's nullable
                        // toString.
                        mView?.showMessage(errMsg.toString())
                    }

                    override fun onSuccess(data: SocialFilterData?) {
                        // A null payload builds nothing and leaves the view's list untouched.
                        data?.let {
                            val list = ArrayList<SectionItem<MultiItemEntity>>()
                            val accounts = context.getString(R.string.text_publisher)
                            list.add(SectionItem(true, accounts))
                            var currentUser: User? = null
                            // Members are added in server order, except one whose memberId equals
                            // the logged-in member's, which is held back; if several match, only
                            // the last is kept.
                            if (it.userList.isNotEmpty()) it.userList.forEach { user ->
                                if (user.memberId.toLong() != GlobalVariables
                                                .getInstance().user.memberId) {
                                    list.add(SectionItem(UserMultiWrap(user)))
                                } else {
                                    currentUser = user
                                }
                            }

                            // the logged-in member is listed first, right under the publisher header
                            if (currentUser != null) list.add(1, SectionItem(UserMultiWrap(currentUser!!)))

                            // The account header is added even when there are no accounts, so it
                            // always follows the last member row.
                            val account = context.getString(R.string.social_account)
                            list.add(SectionItem(true, account))

                            // Example: users [A, B(me), C] and accounts [X] give [publisher
                            // header, B, A, C, account header, X] and showBindAccount(false).
                            if (it.accountList.isNotEmpty()) {
                                it.accountList.forEach { account ->
                                    list.add(SectionItem(AccountMultiWrap(account)))
                                }
                                mView?.showBindAccount(false)
                            } else {
                                mView?.showBindAccount(true)
                            }
                            mView?.showFilterList(list)
                        }
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                })

    }

    // Content rows use item_filter_account and header rows use item_fillter_title; data starts
    // null and is filled later.
    class FilterAdapter : BaseSectionQuickAdapter<SectionItem<MultiItemEntity>, BaseViewHolder>(R
            .layout.item_filter_account, R.layout.item_fillter_title, null) {
        override fun convert(helper: BaseViewHolder?, item: SectionItem<MultiItemEntity>?) {
            val view = helper?.itemView
            when (item?.t) {
                is UserMultiWrap -> {
                    val wrap = item?.t as UserMultiWrap
                    // The old listener is removed first because setting isChecked on a recycled
                    // row would otherwise fire it and write into the previous row's object.
                    view?.cb_account_name?.setOnCheckedChangeListener(null)
                    view?.cb_account_name?.isChecked = wrap.user.checked
                    view?.cb_account_name?.text = wrap.user.memberName
                    // Toggling updates the wrapped User directly, so the choice survives scrolling
                    // and recycling.
                    view?.cb_account_name?.setOnCheckedChangeListener { buttonView, isChecked -> wrap.user
                            .checked = isChecked }
                }

                is AccountMultiWrap -> {
                    val wrap = item?.t as AccountMultiWrap
                    view?.cb_account_name?.setOnCheckedChangeListener(null)
                    view?.cb_account_name?.isChecked = wrap.account.checked
                    view?.cb_account_name?.text = wrap.account.name
                    view?.cb_account_name?.setOnCheckedChangeListener { buttonView, isChecked -> wrap.account
                            .checked = isChecked }
                }
            }

        }

        /**
         * Header rows only show the header text stored in their SectionItem.
         */
        override fun convertHead(helper: BaseViewHolder?, item: SectionItem<MultiItemEntity>?) {
            val view = helper?.itemView
            item?.let { view?.title_account?.text = it.header }
        }

        /**
         * With user true, returns memberIds of checked member rows; with false, accountIds of
         * checked account rows. Header rows fall to else and are filtered out, so the empty-string
         * branch in map is not reached.
         */
        fun getCheckedIds(user: Boolean) = data
                .filter {
                    when (it.t) {
                        is UserMultiWrap -> {
                            user && (it.t as UserMultiWrap)
                                    .user.checked
                        }
                        is AccountMultiWrap -> {
                            !user && (it.t as AccountMultiWrap).account.checked
                        }
                        else -> false
                    }
                }
                .map {
                    when (it.t) {
                        is UserMultiWrap -> (it.t as UserMultiWrap).user.memberId
                        is AccountMultiWrap -> (it.t as AccountMultiWrap).account.accountId
                        else -> ""
                    }
                }

        /**
         * Clears the flags in the data, then rebinds every row so the checkboxes pick up the
         * cleared state in convert.
         */
        fun clearChecked() {
            data.forEach {
                when (it.t) {
                    is UserMultiWrap -> (it.t as UserMultiWrap).user.checked = false
                    is AccountMultiWrap -> (it.t as AccountMultiWrap).account.checked = false
                }
            }
            notifyDataSetChanged()
        }
    }

    // Built on first access and then shared for the presenter's lifetime.
    val filterAdapter: FilterAdapter by lazy { FilterAdapter() }

}
