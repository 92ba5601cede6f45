/*
 * Hosts a two-page pager, chatting first and history second, plus an end-edge drawer of history
 * filters that writes straight into the history fragment's fields. Filter tag clicks pass through
 * onClick to selectDateRange or selectVisitorType. Each of those toggles a numeric code on the
 * fragment, then restyles every tag in its group so the checked look matches that code. Confirm
 * copies the service selection from the presenter's adapter into the fragment and closes the
 * drawer. The presenter is built with this activity, is asked in loadData to check the manager
 * status, and can reveal the service list through showServiceList.
 */
package com.selnetor.scrm.ui.marketing.onlineService.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.bigkoo.pickerview.TimePickerView
import com.selnetor.goengine.mvp.IView
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.onlineService.home.chatting.ChattingFragment
import com.selnetor.scrm.ui.marketing.onlineService.home.history.HistoryFragment
import com.selnetor.scrm.utils.TimePickUtil

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_online_service.*

import org.joda.time.DateTime

class OnlineServiceActivity : CrmBaseActivity<OnlineServicePresenter>(), ViewPager.OnPageChangeListener, View.OnClickListener, IView {


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The filter item inflated here is hidden or shown by onPageSelected, according to which
        // page is current.
        menuInflater.inflate(R.menu.menu_online_service, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected item opens the drawer, because the id is never checked. openDrawer is a
        // programmatic call, so it still works while the drawer is locked closed by initViews.
        drawer.openDrawer(Gravity.END)
        return super.onOptionsItemSelected(item)
    }


    override fun loadData(bundle: Bundle?) {
        // Only the presenter is asked to check the manager status here; the bundle is not read.
        mPresenter.checkSuperManager()
    }

    override fun showChattingButton(): Boolean = false

    override fun initContentView(): Int = R.layout.activity_online_service

    /**
     * The presenter receives this activity as its view, which lets it reach public methods such as
     * showServiceList.
     */
    override fun createPresenter(): OnlineServicePresenter = OnlineServicePresenter(this)


    override fun initVariables() {
    }

    override fun initViews(bundle: Bundle?) {
        // The first access to the lazy adapter builds both fragments, so historyFragment is
        // resolved here at the latest.
        vpFragments.adapter = adapter
        tlSlidTab.setViewPager(vpFragments)
        vpFragments.addOnPageChangeListener(this)
        // Locked closed, the drawer cannot be swiped open; the only way in is an options item.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // The presenter owns this adapter and its selection, and onClick reads or clears that
        // selection on confirm and reset.
        rvService.adapter = mPresenter.serviceAdapter
        // With no item animator, item changes redraw in place without change animations.
        rvService.itemAnimator = null
        tv_leavenote_week.setOnClickListener(this)//最近一周
        tv_leavenote_month.setOnClickListener(this)// 最近一月
        tv_leavenote_start.setOnClickListener(this)//自定义开始日期
        tv_leavenote_end.setOnClickListener(this)//自定义结束日期
        tvVisitorNew.setOnClickListener(this)// 新访客
        tvVisitorOld.setOnClickListener(this)// 回访访客
        tvReset.setOnClickListener(this)// 重置
        tvConfirm.setOnClickListener(this)// 确定

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Position 1 is the history page because of the order of the adapter's fragments array, so the
     * filter item is visible only there.
     */
    override fun onPageSelected(position: Int) {
        // 筛选菜单只在历史页显示
        mToolbar?.let { it.menu.findItem(R.id.filter).isVisible = position == 1 }
    }


    /**
     * Reuses a HistoryFragment already held by the fragment manager, for example after recreation,
     * and makes a new one only when none exists. FragmentPagerAdapter calls getItem only for pages
     * it cannot find, so this keeps the fragment these filters write to the same one that is on
     * screen.
     */
    private val historyFragment by lazy { supportFragmentManager.fragments?.filterIsInstance<HistoryFragment>()?.firstOrNull() ?: HistoryFragment() }
    /**
     * The filterType codes are 0 for none, 1 for last week, 2 for last month, 3 for custom start
     * and 4 for custom end. Passing the current code toggles it off: with filterType 1, tapping
     * week again gives 0 and the else branch resets every tag.
     */
    private fun selectDateRange(range: Int) {
        if (historyFragment.filterType == range) historyFragment.filterType = 0 else historyFragment.filterType = range
        // Week and month clear both custom dates and restore the start and end tag labels. The
        // custom branches keep the other bound: picking a start and then an end leaves filterType
        // 4 with both dates set.
        when (historyFragment.filterType) {
            //最近一周
            1 -> {
                tv_leavenote_week.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                tv_leavenote_week.setBackgroundResource(R.drawable.tv_tag_checked)
                tv_leavenote_month.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_month.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_end.text = getString(R.string.leaveNoteEnd)
                tv_leavenote_end.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_end.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_start.text = getString(R.string.leaveNoteStart)
                tv_leavenote_start.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_start.setBackgroundResource(R.drawable.tv_tag_unchecked)
                historyFragment.customEndDate = ""
                historyFragment.customStartDate = ""
            }
            // 最近一月
            2 -> {
                tv_leavenote_month.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                tv_leavenote_month.setBackgroundResource(R.drawable.tv_tag_checked)
                tv_leavenote_week.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_week.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_end.text = getString(R.string.leaveNoteEnd)
                tv_leavenote_end.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_end.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_start.text = getString(R.string.leaveNoteStart)
                tv_leavenote_start.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_start.setBackgroundResource(R.drawable.tv_tag_unchecked)
                historyFragment.customEndDate = ""
                historyFragment.customStartDate = ""
            }
            //开始日期
            3 -> {
                tv_leavenote_week.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_week.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_month.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_month.setBackgroundResource(R.drawable.tv_tag_unchecked)
                // The picker opens at the current moment, not at a previously chosen date.
                val pickDateTime = Calendar.getInstance()
                TimePickUtil.createDatePicker(this, pickDateTime, object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        // Dates reach the fragment as yyyy-MM-dd text. The fragment and tag change
                        // only when the user confirms a date in the picker; dismissing it leaves
                        // the custom date and its tag unchanged, although filterType is already 3.
                        val startTime = DateTime(date).toString("yyyy-MM-dd")
                        historyFragment.customStartDate = startTime
                        tv_leavenote_start.text = startTime
                        tv_leavenote_start.setTextColor(ContextCompat.getColor(this@OnlineServiceActivity, R.color.colorPrimary))
                        tv_leavenote_start.setBackgroundResource(R.drawable.tv_tag_checked)
                    }

                }).show(true)
            }
            //结束日期
            4 -> {
                tv_leavenote_week.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_week.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_month.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_month.setBackgroundResource(R.drawable.tv_tag_unchecked)
                val pickDateTime = Calendar.getInstance()
                TimePickUtil.createDatePicker(this, pickDateTime, object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        // Mirrors the start branch, writing only the end bound and its tag.
                        val endTime = DateTime(date).toString("yyyy-MM-dd")
                        historyFragment.customEndDate = endTime
                        tv_leavenote_end.text = endTime
                        tv_leavenote_end.setTextColor(ContextCompat.getColor(this@OnlineServiceActivity, R.color.colorPrimary))
                        tv_leavenote_end.setBackgroundResource(R.drawable.tv_tag_checked)
                    }
                }).show(true)
            }
            else -> {
                tv_leavenote_week.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_week.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_month.setTextColor(ContextCompat.getColor(this, R.color.content))
                tv_leavenote_month.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_start.setTextColor(ContextCompat.getColor(this, R.color.content))//自定义开始日期
                tv_leavenote_start.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_start.text = getString(R.string.leaveNoteStart)//自定义开始日期
                tv_leavenote_end.setTextColor(ContextCompat.getColor(this, R.color.content))//自定义结束日期
                tv_leavenote_end.setBackgroundResource(R.drawable.tv_tag_unchecked)
                tv_leavenote_end.text = getString(R.string.leaveNoteEnd)//自定义结束日期
                historyFragment.customStartDate = ""
                historyFragment.customEndDate = ""
            }
        }
    }

    /**
     * kefuId codes are -1 for none, 0 for new visitors and 1 for returning visitors, and the same
     * toggle rule applies. With kefuId 0, tapping new again sets -1 and both tags are unchecked.
     */
    private fun selectVisitorType(type: Int) {
        if (historyFragment.kefuId == type) historyFragment.kefuId = -1 else historyFragment.kefuId = type
        when (historyFragment.kefuId) {
            // 新访客
            0 -> {
                tvVisitorNew.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                tvVisitorNew.setBackgroundResource(R.drawable.tv_tag_checked)

                tvVisitorOld.setTextColor(ContextCompat.getColor(this, R.color.content))
                tvVisitorOld.setBackgroundResource(R.drawable.tv_tag_unchecked)
            }
            // 回访访客
            1 -> {
                tvVisitorOld.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                tvVisitorOld.setBackgroundResource(R.drawable.tv_tag_checked)

                tvVisitorNew.setTextColor(ContextCompat.getColor(this, R.color.content))
                tvVisitorNew.setBackgroundResource(R.drawable.tv_tag_unchecked)
            }
            else -> {
                tvVisitorNew.setTextColor(ContextCompat.getColor(this, R.color.content))
                tvVisitorNew.setBackgroundResource(R.drawable.tv_tag_unchecked)

                tvVisitorOld.setTextColor(ContextCompat.getColor(this, R.color.content))
                tvVisitorOld.setBackgroundResource(R.drawable.tv_tag_unchecked)
            }
        }
    }

    /**
     * Date and visitor clicks write to historyFragment at once. The service selection reaches it
     * only through confirm.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_leavenote_week -> {//最近一周
                selectDateRange(1)
            }
            R.id.tv_leavenote_month -> {// 最近一月
                selectDateRange(2)
            }
            R.id.tv_leavenote_start -> {//自定义开始日期
                selectDateRange(3)
            }
            R.id.tv_leavenote_end -> {//自定义结束日期
                selectDateRange(4)
            }
            R.id.tvVisitorNew -> { //新访客
                selectVisitorType(0)
            }
            R.id.tvVisitorOld -> { //回访用户
                selectVisitorType(1)
            }
            R.id.tvReset -> { //重置
                // Whatever the current codes, 0 and -1 always end up as none: an equal code
                // toggles to that same value, and a different one is replaced by it.
                selectDateRange(0)
                selectVisitorType(-1)
                // This clears only the adapter. The fragment's selectedIds stays as it is until
                // the next confirm.
                mPresenter.serviceAdapter.clearSelection()
            }
            R.id.tvConfirm -> {//确定
                // Confirm transfers the service selection to the fragment. The filter codes and
                // dates were already written there by the tag clicks.
                historyFragment.selectedIds = mPresenter.serviceAdapter.getSelectedMemberId()
                drawer.closeDrawer(Gravity.END)
            }
        }

    }


    /**
     * The titles array matches the fragments array by index, and both are built lazily on first
     * use.
     */
    private val adapter by lazy {
        object : FragmentPagerAdapter(supportFragmentManager) {
            /**
             * The shared historyFragment sits at index 1, so drawer edits reach the fragment shown
             * on the second tab.
             */
            private val fragments by lazy { arrayOf<Fragment>(ChattingFragment(), historyFragment) }
            private val titles by lazy { arrayOf(getString(R.string.onlineService_chatting), getString(R.string.onlineService_history)) }

            override fun getItem(position: Int): Fragment {
                // Valid positions are 0 and 1 only, the size returned by getCount.
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }

        }
    }

    override fun showMessage(message: String) {
    }

    /**
     * The service list container becomes visible; the presenter holds this activity and can call
     * this.
     */
    fun showServiceList(){
        llService.visibility = View.VISIBLE
    }

}
