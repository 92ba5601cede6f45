/*
 * Lets the user search their linked social accounts by name. On load the presenter fetches the
 * accounts, and getAccountSuccess copies them into localList; the list stays empty until the user
 * presses the keyboard search action. That action runs filterAccounts, which stores the query in
 * searchText and refills the adapter from localList. The adapter's convert reads searchText to
 * highlight each name, so the query must be stored before notifyDataSetChanged.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialaccount.search

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.AccountList
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.socialmedia.socialaccount.account.SocialAccountActivity
import com.selnetor.scrm.ui.user.info.bind.UserBindPresenter
import com.selnetor.scrm.ui.user.info.bind.UserBindView
import com.selnetor.scrm.utils.InputMethodUtils
import com.selnetor.scrm.utils.SimpleDivider
import com.selnetor.scrm.utils.TextHighLight
import kotlinx.android.synthetic.main.activity_social_search.*
import kotlinx.android.synthetic.main.item_bind_social_list.view.*
import kotlinx.android.synthetic.main.layout_search_no_data.view.*

/**
 * 搜索绑定的社交账号
 */
class SearchSocialAccountActivity : CrmBaseActivity<UserBindPresenter>(), UserBindView {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SearchSocialAccountActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun clearBindFbAccount() {

    }

    // Replaces the cache with the fetched list, while a null result keeps the previous cache. The
    // adapter is not refreshed here, so fetched accounts appear only on the next search.
    override fun getAccountSuccess(list: AccountList?) {
        if (list !== null) {
            localList.clear()
            localList += list.list
        }
    }

    override fun bindFailed() {
        ToastUtils.showShort(this, R.string.facebook_bind_failed)
    }

    override fun bindSuccess() {
        ToastUtils.showShort(this, R.string.UserInfoActivity_bind_success)

    }

    // Last submitted query, empty until the first search and read by convert for highlighting.
    private var searchText: String = ""

    override fun showFail(s: String?) {

    }

    override fun showMessage(message: String) {

    }


    // Full unfiltered account list that every search filters from.
    val localList: ArrayList<AccountList.Account> by lazy {
        ArrayList<AccountList.Account>()
    }

    override fun initContentView(): Int = R.layout.activity_social_search

    override fun createPresenter(): UserBindPresenter = UserBindPresenter(this)

    override fun loadData(bundle: Bundle?) {
        mPresenter.loadAccounts()
    }

    private val adapter by lazy {
        object : BaseQuickAdapter<AccountList.Account, BaseViewHolder>(R.layout.item_bind_social_list) {

            override fun convert(holder: BaseViewHolder, item: AccountList.Account) {
                with(holder.itemView) {
                    setOnClickListener {
                        // Opens SocialAccountActivity for the tapped item. The listener is set on
                        // every bind, so a recycled row always opens its current item.
                        SocialAccountActivity.start(this@SearchSocialAccountActivity, item, 802)
                    }
                    image_user_avatar.setHead(item.logo, item.name, 0L)
                    // every account type currently shows the facebook icon
                    image_type.setImageResource(when (item.type) {
                        else -> R.drawable.icon_facebook_s_add
                    })

                    // Splits the query into one-character strings, so highlightAll receives each
                    // letter as a separate keyword: the query "ab" becomes ["a", "b"].
                    val highLightKeywords = searchText.map {
                        val charString = it.toString()
                        if (TextUtils.isEmpty(charString)) {
                            ""
                        } else {
                            charString
                        }
                    }.toTypedArray<String?>()
                    val name = item.name
                    tv_bind_name.text = TextHighLight.highlightAll(name, highLightKeywords)
                }
            }
        }
    }

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        et_search.setHint(R.string.social_edit_hit)
        setupSearchEditor()
        setupRecyclerView()
    }

    private fun setupSearchEditor() {
        // Reacts only to the IME search action. An empty query keeps the current results, but the
        // keyboard is hidden either way. Returning false leaves the action unconsumed.
        et_search.setOnEditorActionListener { textView, actionId, event ->
            val isSearchAction = (actionId == EditorInfo.IME_ACTION_SEARCH)
            if (isSearchAction) {
                if (!TextUtils.isEmpty(textView.text)) {
                    filterAccounts(textView.text.toString())
                }
                InputMethodUtils.hideInputMethod(this)
            }
            false
        }
    }

    // Case-insensitive substring match on each account name, lowercased with the default locale:
    // the query "JO" matches "John" and "Major". Matches keep the order of localList.
    private fun filterAccounts(text: String) {
        searchText = text
        
        adapter.data.clear()
        localList.forEach {
            if (it.name.toLowerCase().contains(text.toLowerCase())) {
                adapter.data += it
            }
        }
        
        adapter.notifyDataSetChanged()
        // Swaps the initial search hint for a generic empty layout, so a search with no match
        // shows res_empty_layout.
        adapter.setEmptyView(R.layout.res_empty_layout)
    }

    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // Gives the adapter its RecyclerView, which setEmptyView with a layout id in
        // filterAccounts uses as the parent when inflating.
        adapter.bindToRecyclerView(recycler_view)
        recycler_view.addItemDecoration(SimpleDivider(
                resources.getDimensionPixelOffset(R.dimen.dp_1),
                Color.parseColor("#f2f5f9")))

        // Hint view shown before any search has run, inflated without a parent because the adapter
        // attaches it.
        val inflate = layoutInflater.inflate(R.layout.layout_search_no_data, null, false)
        setupEmptyView(inflate)
        adapter.setEmptyView(inflate)
    }

    private fun setupEmptyView(inflate: View) {
        inflate.image_search_icon.setImageResource(R.drawable.icon_social_search)
        inflate.tv_search_hit.text = getString(R.string.social_account)
    }

}
