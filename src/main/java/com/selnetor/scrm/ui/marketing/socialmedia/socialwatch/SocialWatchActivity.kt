/*
 * Hosts two list pages in a ViewPager kept in step with a sliding tab bar, plus a right-side
 * filter drawer and a reply input bar. Filter state lives here: the checkboxes keep type codes in
 * dynamicTypes, and the presenter's filterAdapter keeps the checked ids. The fragments receive
 * this activity as their filter provider and read these values through its getters. Confirm in the
 * drawer reloads every fragment, and the filter data is loaded at start and again after returning
 * from the account list. A reply typed in the bar is handed to the fragment of the current page.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialwatch

import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.system.SoftInputUtil
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.PagerFragmentAdapter
import com.selnetor.scrm.entity.socialmedia.SectionItem
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.socialmedia.socialaccount.accountlist.SocialAccountListActivity
import com.selnetor.scrm.ui.marketing.socialmedia.socialwatch.dynamiclist.DynamicListFragment

class SocialWatchActivity : CrmBaseActivity<SocialWatchPresenter>(),
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        OnTabSelectListener,
        ISocialWatchFilterProvider {
    /**
     * Order matches pager pages and tab titles: index 0 is DYNAMIC and index 1 is FILED, so
     * showReplyInput can index this list by the pager's currentItem.
     */
    private val fragments = arrayListOf<DynamicListFragment>()
    /**
     * Holds the codes of the checked type boxes; the checkbox listeners add and remove them, and
     * getActivities returns this list.
     */
    private var dynamicTypes = arrayListOf<String>()
    /**
     * Set when the user goes to the account list to bind an account, so onResume reloads the
     * filter data once and then clears the flag.
     */
    private var refreshFilter = false

    override fun createPresenter(): SocialWatchPresenter = newPresenter()

    /**
     * Each call with true sets a new click listener on the empty action, replacing any earlier
     * one.
     */
    override fun showBindAccount(show: Boolean) {
        if (show) {
            findViewById<View>(R.id.layout_empty_account).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_empty_action).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    SocialAccountListActivity.start(this@SocialWatchActivity)
                    refreshFilter = true
                }
            })
        } else {
            findViewById<View>(R.id.layout_empty_account).visibility = View.GONE
        }
    }

    /**
     * With more than 20 sections the list height is fixed to screen height minus 40dp, so a long
     * list scrolls inside the drawer; with 20 or fewer the layout height is kept.
     */
    override fun showFilterList(datas: ArrayList<SectionItem<MultiItemEntity>>) {
        if (datas.size > 20) {
            findViewById<RecyclerView>(R.id.rv_manager).layoutParams.height = SizeUtils.getScreenHeight() - SizeUtils.dp2px(40F)
        }
        mPresenter.filterAdapter.setNewData(datas)
    }

    override fun getReplyContent(): String {
        return findViewById<EditText>(R.id.et_reply).text.toString()
    }

    /**
     * True only while the first page, the DYNAMIC list, is shown.
     */
    fun isDynamicList(): Boolean {
        return findViewById<ViewPager>(R.id.vp_container).currentItem == 0
    }

    /**
     * Publishers and publish accounts both come from the same filter adapter, selected by the
     * boolean passed to getCheckedIds.
     */
    override fun getPublishers(): List<String>? {
        return mPresenter.filterAdapter.getCheckedIds(true)
    }

    override fun getPublishAccount(): List<String>? {
        return mPresenter.filterAdapter.getCheckedIds(false)
    }

    /**
     * Returns the live list rather than a copy, so later checkbox changes are seen by any caller
     * that keeps it.
     */
    override fun getActivities(): List<String>? {
        return dynamicTypes
    }

    override fun onPageScrollStateChanged(position: Int) {
    }

    /**
     * Swiping the pager moves the tab bar, and selecting a tab moves the pager, so both always
     * show the same index.
     */
    override fun onPageSelected(position: Int) {
        findViewById<SlidingTabLayout>(R.id.ctl_content_type).currentTab = position
    }

    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
    }

    /**
     * Selecting and reselecting a tab both just move the pager to that index.
     */
    override fun onTabSelect(position: Int) {
        onTabReselect(position)
    }

    override fun onTabReselect(position: Int) {
        findViewById<ViewPager>(R.id.vp_container).currentItem = position
    }

    /**
     * Confirm applies the filters by closing the drawer and reloading each fragment, and the
     * fragments read the filters back through the getters above. Reset unchecks the boxes, whose
     * listeners then empty dynamicTypes, and clears the adapter's checks, but nothing reloads
     * until Confirm.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_confirm -> {
                findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.END)
                fragments.forEach {
                    it.resetAndReload()
                }
            }
            R.id.tv_reset -> {
                findViewById<CheckBox>(R.id.cb_type_like).isChecked = false
                findViewById<CheckBox>(R.id.cb_type_comment).isChecked = false
                findViewById<CheckBox>(R.id.cb_type_repost).isChecked = false
                mPresenter.filterAdapter.clearChecked()
            }
        }
    }

    /**
     * The fragment list must be filled before initViews builds the pager adapter from it.
     */
    override fun initVariables() {
        fragments.add(DynamicListFragment.newInstance(DynamicListFragment.TopicType.DYNAMIC))
        fragments.add(DynamicListFragment.newInstance(DynamicListFragment.TopicType.FILED))
        fragments.forEach {
            it.setFilterProvider(this)
        }
    }

    /**
     * First load of the filter sections; onResume repeats it only when refreshFilter is set.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.loadFilterData(this)
    }

    override fun onResume() {
        super.onResume()
        if (refreshFilter) {
            mPresenter.loadFilterData(this)
            refreshFilter = false
        }
    }

    protected fun newPresenter(): SocialWatchPresenter = SocialWatchPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleStr(getString(R.string.social_monitoring))
        findViewById<SlidingTabLayout>(R.id.ctl_content_type).setOnTabSelectListener(this)
        findViewById<ViewPager>(R.id.vp_container).addOnPageChangeListener(this)
        // Like maps to "1", comment to "2" and repost to "3"; checking like and repost in that
        // order gives ["1", "3"]. A listener only fires on a real state change, so a code is never
        // added twice.
        findViewById<CheckBox>(R.id.cb_type_like).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    dynamicTypes.add("1")
                } else {
                    dynamicTypes.remove("1")
                }
            }
        })
        findViewById<CheckBox>(R.id.cb_type_comment).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    dynamicTypes.add("2")
                } else {
                    dynamicTypes.remove("2")
                }
            }
        })
        findViewById<CheckBox>(R.id.cb_type_repost).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    dynamicTypes.add("3")
                } else {
                    dynamicTypes.remove("3")
                }
            }
        })
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        // Titles must follow the same order as fragments, so tab 0 is the new-dynamic page.
        val titles = arrayOf(
                getString(R.string.text_new_dynamic),
                getString(R.string.text_filed))
        val adapter = PagerFragmentAdapter(supportFragmentManager, fragments, titles)
        findViewById<ViewPager>(R.id.vp_container).adapter = adapter
        findViewById<SlidingTabLayout>(R.id.ctl_content_type).setViewPager(findViewById<ViewPager>(R.id.vp_container))
        findViewById<RecyclerView>(R.id.rv_manager).adapter = mPresenter.filterAdapter
        mPresenter.filterAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_manager))

        // Opens on the DYNAMIC page.
        findViewById<ViewPager>(R.id.vp_container).currentItem = 0

        // The send icon is enabled and colored only while the reply text is non-empty; setText("")
        // later disables it again through this watcher.
        findViewById<EditText>(R.id.et_reply).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.et_reply).text.isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_send).isEnabled = true
                    findViewById<ImageView>(R.id.iv_send).setImageResource(R.drawable.icon_send_inbox)
                } else {
                    findViewById<ImageView>(R.id.iv_send).isEnabled = false
                    findViewById<ImageView>(R.id.iv_send).setImageResource(R.drawable.icon_send_inbox_gray)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * With show true the bar appears, gets focus and the keyboard, a new send listener is set and
     * the hint is built. With show false the bar is hidden, the text is cleared and the keyboard
     * is closed.
     */
    fun showReplyInput(show: Boolean, hint: String) {
        if (show) {
            findViewById<RelativeLayout>(R.id.rl_reply).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_reply).requestFocus()
            SoftInputUtil.showSoftInput(this, findViewById<EditText>(R.id.et_reply))
            findViewById<ImageView>(R.id.iv_send).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // After a 400 ms delay the reply goes to the fragment of the page shown at
                    // that moment. sendReply runs before the text is cleared, so getReplyContent
                    // still returns the typed text while it runs.
                    findViewById<ImageView>(R.id.iv_send).postDelayed({
                        // the views may already be gone if the activity was closed meanwhile
                        if (findViewById<RelativeLayout>(R.id.rl_reply) != null
                                && findViewById<EditText>(R.id.et_reply) != null) {
                            fragments[findViewById<ViewPager>(R.id.vp_container).currentItem].sendReply()
                            findViewById<RelativeLayout>(R.id.rl_reply).visibility = View.GONE
                            findViewById<EditText>(R.id.et_reply).requestFocus()
                            findViewById<EditText>(R.id.et_reply).setText("")
                            SoftInputUtil.hideSoftInput(this@SocialWatchActivity, findViewById<EditText>(R.id.et_reply))
                        }
                    }, 400)
                }
            })
            // The hint is the reply label joined to the hint argument by "@", for example
            // "Reply@name".
            findViewById<EditText>(R.id.et_reply).hint = "${getString(R.string.text_reply)}@$hint"
        } else {
            findViewById<RelativeLayout>(R.id.rl_reply).visibility = View.GONE
            findViewById<EditText>(R.id.et_reply).clearFocus()
            findViewById<EditText>(R.id.et_reply).setText("")
            SoftInputUtil.hideSoftInput(this, findViewById<EditText>(R.id.et_reply))

        }
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    /**
     * Adds the filter item that opens the drawer.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_social_watch, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The filter item toggles the right-side drawer; the result still comes from the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.item_filter -> {
                // 点击筛选
                if (findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.END)) {
                    findViewById<DrawerLayout>(R.id.drawer).closeDrawer(Gravity.END)
                } else {
                    findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.END)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * The layout must contain every view id looked up in this class.
     */
    override fun initContentView(): Int = R.layout.activity_social_watch

    companion object {

    }
}
