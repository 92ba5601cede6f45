/*
 * Shows three topic-list pages (published, waiting to publish, draft) in a ViewPager linked to a
 * sliding tab strip, with a filter drawer on the end side. The activity acts as the filter
 * provider for every page's fragment, which reads the checked manager and creator ids and the
 * start and end date strings from it. Confirming the filter closes the drawer and reloads every
 * page from its first page. The time filter is usable only on the first page. A "refresh" string
 * posted on EventBus sets a flag, and the next onResume reloads only the page that is showing.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialcontent

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.bigkoo.pickerview.TimePickerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.goengine.utils.other.TimeUtils
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.PagerFragmentAdapter
import com.selnetor.scrm.entity.socialmedia.SectionItem
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.PostTopicActivity
import com.selnetor.scrm.ui.marketing.socialmedia.socialcontent.topiclist.SocialTopicListFragment
import com.selnetor.scrm.utils.TimePickUtil

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_social_content.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 社媒内容列表界面
 */
class SocialContentActivity : CrmBaseActivity<SocialContentPresenter>(), ViewPager.OnPageChangeListener,
        View.OnClickListener, OnTabSelectListener, ISocialTopicFilterProvider {
    /**
     * Set by refreshList and cleared in onResume, so a refresh posted while another screen is in
     * front runs once, when this screen comes back.
     */
    private var refreshPending: Boolean = false
    /**
     * The order must match tabStrings and the page indices (0 published, 1 waiting, 2 draft),
     * because onResume indexes this list with vp_container.currentItem.
     */
    private val topicFragments = ArrayList<SocialTopicListFragment>()

    override fun createPresenter(): SocialContentPresenter {
        return newPresenter()
    }

    /**
     * 筛选项列表
     */
    override fun showFilterList(datas: ArrayList<SectionItem<MultiItemEntity>>) {
        // With more than 20 filter items, the drawer list is fixed to the screen height minus
        // 40dp; otherwise it keeps its layout height.
        if (datas.size > 20) {
            rv_manager.layoutParams.height = SizeUtils.getScreenHeight() - SizeUtils.dp2px(40f)
        }
        mPresenter.filterAdapter.setNewData(datas)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps the tab strip in step when the user swipes, and turns the time filter on only for page
     * 0.
     */
    override fun onPageSelected(position: Int) {
        tab_sliding_layout.currentTab = position
        //除第一个tab外，其他选项筛选时都没有时间；
        updateTimeFilterState(position == 0)
    }

    /**
     * 更新时间筛选可选状态
     */
    private fun updateTimeFilterState(enable: Boolean) {
        // Clears the strings directly as well, because a custom date picked through tv_time_start
        // or tv_time_end does not pass through the radio listeners that would clear them.
        if (!enable) {
            rb_this_week.isChecked = false
            rb_about_month.isChecked = false
            tv_time_start.isChecked = false
            tv_time_end.isChecked = false

            startTime = ""
            endTime = ""
        }

        rb_this_week.isEnabled = enable
        rb_about_month.isEnabled = enable
        tv_time_start.isEnabled = enable
        tv_time_end.isEnabled = enable
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Selecting and reselecting a tab both only move the pager; onPageSelected then applies the
     * time-filter state.
     */
    override fun onTabSelect(position: Int) {
        onTabReselect(position)
    }

    override fun onTabReselect(position: Int) {
        vp_container.currentItem = position
    }

    /**
     * Both id lists come from the same filter adapter and differ only in the boolean passed to
     * getCheckedIds.
     */
    override fun getManagers(): List<String> {
        return mPresenter.filterAdapter.getCheckedIds(true)
    }

    override fun getCreateAccounts(): List<String> {
        return mPresenter.filterAdapter.getCheckedIds(false)
    }

    /**
     * Written as yyyy-MM-dd by the week and month presets and by the picker; set to empty by
     * reset, by leaving page 0, or by unchecking a preset.
     */
    private var startTime: String = ""
    override fun getStartTime(): String {
        return startTime
    }

    private var endTime: String = ""
    override fun getEndTime(): String {
        return endTime
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each fragment reads the current filter back through getManagers, getCreateAccounts,
            // getStartTime and getEndTime when it reloads.
            R.id.tv_confirm ->{
                drawer.closeDrawer(Gravity.END)

                topicFragments.forEach { it.refreshFromFirstPage() }
            }
            // Clears the selections only; the lists keep their old results until Confirm is
            // pressed.
            R.id.tv_reset -> {
                rb_this_week.isChecked = false
                rb_about_month.isChecked = false
                tv_time_start.isChecked = false
                tv_time_end.isChecked = false

                startTime = ""
                endTime = ""

                mPresenter.filterAdapter.clearChecked()
            }
            // Unchecking a checked preset fires its listener, which empties both startTime and
            // endTime. After switching from a preset to a custom start, endTime stays empty until
            // an end date is picked.
            R.id.tv_time_start -> {
                showTimePicker(true)

                rb_this_week.isChecked = false
                rb_about_month.isChecked = false
                tv_time_start.isChecked = true
                tv_time_end.isChecked = false
            }
            R.id.tv_time_end -> {
                showTimePicker(false)

                rb_this_week.isChecked = false
                rb_about_month.isChecked = false
                tv_time_start.isChecked = false
                tv_time_end.isChecked = true
            }
        }
    }

    /**
     * Fills topicFragments before initViews builds the pager adapter from it. The EventBus
     * registration here is matched by the unregister in onDestroy.
     */
    override fun initVariables() {
        refreshPending = false

        EventBus.getDefault().register(this)

        topicFragments.add(SocialTopicListFragment.newInstance(SocialTopicListFragment.TopicType.PUBLISHED))
        topicFragments.add(SocialTopicListFragment.newInstance(SocialTopicListFragment.TopicType.WAIT_PUBLISH))
        topicFragments.add(SocialTopicListFragment.newInstance(SocialTopicListFragment.TopicType.DRAFT))

        topicFragments.forEach {
            it.setFilterProvider(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    /**
     * The filter items come back asynchronously through showFilterList.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        //加载筛选项列表
        mPresenter.loadFilterData(this)

        vp_container.currentItem = 0
    }

    protected fun newPresenter(): SocialContentPresenter {
        return SocialContentPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.social_content))

        // The labels show today's date, but startTime and endTime stay empty until a date is
        // actually picked.
        tv_time_start.text = DateFormatUtils.formatDate(Date().time, "yyyy-MM-dd")
        tv_time_end.text = DateFormatUtils.formatDate(Date().time, "yyyy-MM-dd")

        tv_time_start.setOnClickListener(this)
        tv_time_end.setOnClickListener(this)
        tv_reset.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)

        val tabStrings = arrayOf(getString(R.string.text_topic_published),
                getString(R.string.text_topic_wait_publish),
                getString(R.string.text_topic_draft))
        val adapter = PagerFragmentAdapter(supportFragmentManager, topicFragments, tabStrings)
        vp_container.adapter = adapter

        tab_sliding_layout.setViewPager(vp_container)
        tab_sliding_layout.setOnTabSelectListener(this)

        vp_container.addOnPageChangeListener(this)

        // Checking one preset unchecks the others, so only one time source is active. The week
        // preset runs from TimeUtils.getWeekStartMillis() to now.
        rb_this_week.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rb_about_month.isChecked = false
                tv_time_start.isChecked = false
                tv_time_end.isChecked = false

               startTime =  DateFormatUtils.formatDate(TimeUtils.getWeekStartMillis(), "yyyy-MM-dd")
                endTime = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
            } else {
                startTime = ""
                endTime = ""
            }
        }

        // The month preset runs from the same time one month ago up to today; unchecking it
        // empties both strings.
        rb_about_month.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rb_this_week.isChecked = false
                tv_time_start.isChecked = false
                tv_time_end.isChecked = false

                val calendar = Calendar.getInstance()
                // Adding -1 month clamps the day to the previous month's length, and on 15 January
                // it rolls back to 15 December of the previous year.
                calendar.add(Calendar.MONTH, -1)
                startTime = DateFormatUtils.formatDate(calendar.timeInMillis, "yyyy-MM-dd")
                endTime = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")
            } else {
                startTime = ""
                endTime = ""
            }
        }

        // Filter rows are filled later by showFilterList through this same adapter.
        rv_manager.adapter = mPresenter.filterAdapter
        mPresenter.filterAdapter.bindToRecyclerView(rv_manager)
    }

    /**
     * 显示时间选择器
     *
     * @param isStart 是否是开始时间，否则就是结束时间
     */
    private fun showTimePicker(isStart: Boolean) {
        // The picker opens at the current time. The chosen date is formatted once and stored in
        // both the field and the matching label, so the shown text and the filter value agree.
        TimePickUtil.createDatePicker(this, Calendar.getInstance(), object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                if (isStart) {
                    startTime = DateFormatUtils.formatDate(date!!.time, "yyyy-MM-dd")
                    tv_time_start.text = startTime
                } else {
                    endTime = DateFormatUtils.formatDate(date!!.time, "yyyy-MM-dd")
                    tv_time_end.text = endTime
                }
            }
        })
                .show()
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_social_content, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The add item opens the posting screen. The filter item toggles the end-side drawer that
     * holds tv_confirm and tv_reset.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.item_add -> {
                PostTopicActivity.start(this)
            }
            R.id.item_filter -> {
                if (drawer.isDrawerOpen(Gravity.END)) {
                    drawer.closeDrawer(Gravity.END)
                } else {
                    drawer.openDrawer(Gravity.END)
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Delivered on the main thread. Only the exact string "refresh" sets the flag; any other
     * String event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(list: String) {
        if (list == "refresh") {
            //刷新
            refreshPending = true
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads only the page that is showing; other pages keep their data until Confirm or
        // their own refresh. Negating the flag returns it to false.
        if (refreshPending) {
            topicFragments.get(vp_container.currentItem).refreshFromFirstPage()
            refreshPending = !refreshPending
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_social_content
    }

    companion object
}
