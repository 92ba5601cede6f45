/*
 * Lets the user pick the social accounts a new topic is posted to and sends the picks back over
 * EventBus. The presenter fetches the current member's accounts, and showAccounts either fills the
 * adapter or reveals the empty view. Each check change from the adapter decides whether confirm is
 * enabled. Confirm copies the checked accounts into selectedAccounts, posts them tagged with
 * PostTopicActivity's simple name, and finishes. initVariables must build the lateinit adapter
 * before initViews or showAccounts touch it.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.newtopic.choose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.SocialAccountAdapter
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.socialmedia.SocialAccount
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.socialmedia.EventData
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.PostTopicActivity
import com.selnetor.scrm.ui.marketing.socialmedia.socialaccount.accountlist.SocialAccountListActivity
import kotlinx.android.synthetic.main.activity_post_account_choose.*
import kotlinx.android.synthetic.main.common_empty_view_with_action.view.*
import org.greenrobot.eventbus.EventBus

/**
 * 选择发布的账户
 */
class ChooseAccountActivity : CrmBaseActivity<ChooseAccountPresenter>(), SocialAccountAdapter.OnCheckStatusChangeListener,
        IChooseAccountView {

    override fun createPresenter(): ChooseAccountPresenter = newPresenter()

    override fun checkStateChanged() {
        // The adapter calls this through the listener set in initVariables, so confirm is enabled
        // only while at least one account is checked.
        btn_confirm.isEnabled = adapter.getCheckedAccounts().isNotEmpty()
    }

    private lateinit var adapter: SocialAccountAdapter

    override fun showAccounts(accounts: List<SocialAccount>) {
        // An empty result leaves the adapter's data as it is and shows the empty view instead,
        // whose action button opens the account list. Confirm is disabled so nothing can be
        // posted.
        if (accounts.isEmpty()) {
            btn_confirm.isEnabled = false
            adapter.emptyView.visibility = View.VISIBLE
        } else {
            adapter.setNewData(accounts)
        }
    }

    private var chosenIds: ArrayList<String> = arrayListOf()
    /**
     * The current member id from global state, as a string; the presenter sends it as the
     * request's user parameter.
     */
    override fun getUserId_2(): String = GlobalVariables.getInstance().user.memberId.toString()

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    /**
     * A reused buffer that is cleared and refilled on every confirm.
     */
    private val selectedAccounts = ArrayList<SocialAccount>()

    override fun initVariables() {
        intent?.run {
            // The key must match the one written by start.
            chosenIds = getStringArrayListExtra("choosed")
        }
        // The adapter gets the ids the caller passed in, so earlier choices can be reflected.
        adapter = SocialAccountAdapter(this@ChooseAccountActivity.chosenIds)
        adapter.setListener(this)
    }

    override fun loadData(bundle: Bundle?) {
        mPresenter.loadAccounts()
    }

    protected fun newPresenter(): ChooseAccountPresenter {
        return ChooseAccountPresenter(this)
    }

    override fun initViews(bundle: Bundle?) {
        setTitleStr(getString(R.string.text_post_account))
        rv_accounts.adapter = adapter
        adapter.bindToRecyclerView(rv_accounts)
        adapter.setEmptyView(R.layout.common_empty_view_with_action)
        btn_confirm.setOnClickListener {
            selectedAccounts.run {
                clear()
                addAll(adapter.getCheckedAccounts())
            }
            // Receivers tell this event apart by the PostTopicActivity simple-name string, not by
            // type.
            EventBus.getDefault().post(EventData(PostTopicActivity::class.java.simpleName, selectedAccounts))
            finish()
        }
        adapter.emptyView.tv_empty_action.setOnClickListener {
            SocialAccountListActivity.start(this)
        }
        // The empty view stays hidden while loading and is shown only when showAccounts receives
        // an empty list.
        adapter.emptyView.visibility = View.GONE
    }

    companion object {
        /**
         * choosed holds the ids of accounts already picked on the calling screen.
         */
        fun start(context: Context, choosed: ArrayList<String>) {
            val intent = Intent(context, ChooseAccountActivity::class.java)
            intent.putStringArrayListExtra("choosed", choosed)
            context.startActivity(intent)
        }
    }

    override fun initContentView(): Int = R.layout.activity_post_account_choose

}
