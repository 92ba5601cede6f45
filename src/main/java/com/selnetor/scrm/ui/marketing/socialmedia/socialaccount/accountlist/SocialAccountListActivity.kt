/*
 * Shows the user's linked social accounts in Facebook, Twitter and LinkedIn sections, and lets the
 * user start adding a Facebook account or filter which sections are shown. As a UserBindView, it
 * asks UserBindPresenter for accounts and Facebook config in loadData and receives callbacks:
 * getAccountSuccess rebuilds the section lists, and the bind callbacks show toasts. A right-side
 * drawer holds a radio group whose choice is kept in selectedType and applied to section
 * visibility only when confirm is pressed. Results arriving under REQUEST_CODE or REFRESH_CODE
 * come back through onActivityResult, which binds the returned account, reloads the list or
 * restarts Facebook authorisation.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialaccount.accountlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.allen.library.SuperTextView
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.AccountList
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.socialmedia.socialaccount.account.SocialAccountActivity
import com.selnetor.scrm.ui.marketing.socialmedia.socialaccount.search.SearchSocialAccountActivity
import com.selnetor.scrm.ui.user.info.bind.UserBindPresenter
import com.selnetor.scrm.ui.user.info.bind.UserBindView
import com.selnetor.scrm.widgets.CustomRadioGroup
import com.selnetor.scrm.widgets.UserHead

class SocialAccountListActivity : CrmBaseActivity<UserBindPresenter>(), UserBindView {
    /**
     * Distinct markers that are only compared against selectedType; 0 means no filter is chosen.
     */
    private val facebookOption = 837
    private val twitterOption = 838
    private val linkedinOption = 839

    /**
     * Set by the radio group listener and read by the confirm button, so choosing an option
     * changes nothing on screen until it is confirmed.
     */
    private var selectedType = 0

    override fun createPresenter(): UserBindPresenter = createUserBindPresenter()

    override fun getAccountSuccess(list: AccountList?) {
        // All three containers are emptied first so repeated loads replace the rows instead of
        // adding duplicates, and a null or empty result leaves the sections empty.
        findViewById<LinearLayout>(R.id.ll_facebook_content).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_twitter_content).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_linkedin_content).removeAllViews()

        if (list?.list.isNullOrEmpty()) return

        list?.list?.forEach {
            // Only accounts of type 1 match a branch, and they are added to the Facebook container
            // with its icon.
            when (it.type) {
                1 -> addAccountView(it, R.drawable.icon_facebook_s_add, findViewById(R.id.ll_facebook_content))
            }
        }
    }

    override fun showFail(s: String?) {
        s?.let {
            ToastUtils.show(this, it)
        }
    }

    override fun bindSuccess() {
        ToastUtils.show(this, R.string.UserInfoActivity_bind_success)
    }

    override fun bindFailed() {
        ToastUtils.show(this, R.string.facebook_bind_failed)
    }

    override fun clearBindFbAccount() {
    }

    override fun loadData(bundle: Bundle?) {
        // Both requests are started here; the account list comes back through getAccountSuccess.
        mPresenter.loadAccounts()
        mPresenter.loadFbConfig()
    }

    protected open fun createUserBindPresenter(): UserBindPresenter {
        return UserBindPresenter(this)
    }

    override fun initVariables() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        supportActionBar?.title = getString(R.string.social_account)
        val addFb = findViewById<SuperTextView>(R.id.stv_add_facebook)
        // The presenter receives REQUEST_CODE, and onActivityResult handles results under that
        // code by binding the returned string.
        addFb.rightIconIV.setOnClickListener { mPresenter.startFacebookAuth(this,REQUEST_CODE) }

        val addTw = findViewById<SuperTextView>(R.id.stv_add_twitter)
        addTw.rightIconIV.setOnClickListener {  }

        val addL = findViewById<SuperTextView>(R.id.stv_add_linkedin)
        addL.rightIconIV.setOnClickListener {  }
        setupSelectionViews()
    }

    private fun setupSelectionViews() {
        findViewById<CustomRadioGroup>(R.id.crg_select_group).setHorizontalSpacing(resources.getDimensionPixelOffset(R.dimen.dp_21))
        findViewById<CustomRadioGroup>(R.id.crg_select_group).setVerticalSpacing(resources.getDimensionPixelOffset(R.dimen.dp_8))
        // The listener assigns selectedType only when the checked id matches one of the three
        // buttons; any other id leaves the previous value.
        findViewById<CustomRadioGroup>(R.id.crg_select_group).setOnCheckedChangeListener { _, checkedId ->
            when {
            checkedId == findViewById<RadioButton>(R.id.rb_facebook).id -> selectedType = facebookOption
            checkedId == findViewById<RadioButton>(R.id.rb_twitter).id -> selectedType = twitterOption
            checkedId == findViewById<RadioButton>(R.id.rb_linkedin).id -> selectedType = linkedinOption
            }
        }
        // Reset shows every section again and clears all checks, then sets selectedType to 0
        // explicitly, because clearing the group assigns nothing through the listener.
        findViewById<TextView>(R.id.tv_apply_resetting).setOnClickListener {
            setFacebookVisible(true)
            setTwitterVisible(true)
            setLinkedinVisible(true)
            findViewById<RadioButton>(R.id.rb_facebook).isChecked = false
            findViewById<RadioButton>(R.id.rb_twitter).isChecked = false
            findViewById<RadioButton>(R.id.rb_linkedin).isChecked = false
            findViewById<CustomRadioGroup>(R.id.crg_select_group).clearCheck()
            selectedType = 0
        }
        findViewById<TextView>(R.id.tv_apply_confirm).setOnClickListener {
            // Example: after Twitter is checked, selectedType is 838, so confirm shows only the
            // Twitter add row and list; the value 0 falls to else and shows all three sections.
            when (selectedType){
                facebookOption -> {
                    setFacebookVisible(true)
                    setTwitterVisible(false)
                    setLinkedinVisible(false)
                }
                twitterOption -> {
                    setFacebookVisible(false)
                    setTwitterVisible(true)
                    setLinkedinVisible(false)
                }
                linkedinOption -> {
                    setFacebookVisible(false)
                    setTwitterVisible(false)
                    setLinkedinVisible(true)
                }
                else ->{
                    setFacebookVisible(true)
                    setTwitterVisible(true)
                    setLinkedinVisible(true)
                }
            }
            // The drawer closes after either branch so the filtered lists become visible.
            findViewById<DrawerLayout>(R.id.dl_right).closeDrawers()
        }

    }

    private fun addAccountView(account: AccountList.Account, @DrawableRes iconId: Int, parent: LinearLayout) {
        // A container hidden by the filter becomes visible again when rows are added, while its
        // add row keeps its current visibility.
        if (parent.visibility==View.GONE) parent.visibility = View.VISIBLE
        val itemView = layoutInflater.inflate(R.layout.item_bind_social_list, null)
        // The detail screen is started with REFRESH_CODE so that its result is handled in
        // onActivityResult.
        itemView?.setOnClickListener { SocialAccountActivity.start(this,account,REFRESH_CODE) }
        // The trailing 0L is passed unchanged to UserHead.setHead.
        itemView?.findViewById<UserHead>(R.id.image_user_avatar)?.setHead(account.logo, account.name, 0L)
        itemView?.findViewById<ImageView>(R.id.image_type)?.setImageResource(iconId)
        val bindName = itemView?.findViewById<TextView>(R.id.tv_bind_name)
        bindName?.text = account.name
        parent.addView(itemView)
    }

    /**
     * GONE rather than INVISIBLE, so hidden sections take up no layout space.
     */
    private fun toVisibility(visible: Boolean): Int {
        return if (visible) View.VISIBLE else View.GONE
    }

    private fun setFacebookVisible(visible: Boolean) {
        findViewById<SuperTextView>(R.id.stv_add_facebook).visibility = toVisibility(visible)
        findViewById<LinearLayout>(R.id.ll_facebook_content).visibility = toVisibility(visible)
    }

    private fun setTwitterVisible(visible: Boolean) {
        findViewById<SuperTextView>(R.id.stv_add_twitter).visibility = toVisibility(visible)
        findViewById<LinearLayout>(R.id.ll_twitter_content).visibility = toVisibility(visible)
    }

    private fun setLinkedinVisible(visible: Boolean) {
        findViewById<SuperTextView>(R.id.stv_add_linkedin).visibility = toVisibility(visible)
        findViewById<LinearLayout>(R.id.ll_linkedin_content).visibility = toVisibility(visible)
    }

    override fun initContentView(): Int = R.layout.activity_social_account_list

    override fun showMessage(message: String) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed result is ignored for every request code, so the error toast below
        // only appears for OK results with an unknown code.
        if (resultCode != Activity.RESULT_OK) return


        when (requestCode) {
            REQUEST_CODE -> if (data != null) {
                // The string under RESULT_DATA is handed to bindAccount; a missing intent or extra
                // does nothing.
                val result = data.getStringExtra(RESULT_DATA)
                if (result != null) {
                    mPresenter.bindAccount(result)
                }
            }
            REFRESH_CODE->{
                if (data!=null){
                    // The flag defaults to true, so a result without the extra reloads the list;
                    // only an explicit false restarts Facebook authorisation.
                    val refresh = data.getBooleanExtra("REFRESH",true)
                    if (refresh){
                        mPresenter.loadAccounts()
                    }else{
                        mPresenter.startFacebookAuth(this,REQUEST_CODE)
                    }

                }
            }
            else -> showFail(getString(R.string.facebook_config))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_social_account_search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.item_search -> SearchSocialAccountActivity.start(this)
            // The filter item toggles the end-side drawer: it closes it if open and opens it with
            // animation otherwise.
            R.id.item_search_filter -> if (findViewById<DrawerLayout>(R.id.dl_right).isDrawerOpen(Gravity.END)) {
                findViewById<DrawerLayout>(R.id.dl_right).closeDrawers()
            } else {
                findViewById<DrawerLayout>(R.id.dl_right).openDrawer(Gravity.END, true)
            }
        }
        // The superclass result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val REQUEST_CODE = 801
        const val REFRESH_CODE = 802
        const val RESULT_DATA = "result_data"
        /**
         * Opens the list with no extras; all data is fetched afterwards through loadData.
         */
        fun start(context: Context) {
            val intent = Intent(context, SocialAccountListActivity::class.java)
            context.startActivity(intent)
        }
    }
}
