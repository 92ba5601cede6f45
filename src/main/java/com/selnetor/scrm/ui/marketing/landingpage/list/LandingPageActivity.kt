/*
 * Shows a list of landing pages and lets the user reorder it on the device. The presenter is asked
 * for the list on load, and its success callback copies the entries into landPages, the same list
 * the adapter renders. Tapping the sort label opens a popup with five options. Each option sets
 * sortKey, closes the popup, sorts landPages in place and refreshes the adapter. The search menu
 * item hands the current list, in its current order, to the search screen.
 */
package com.selnetor.scrm.ui.marketing.landingpage.list

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import android.widget.TextView

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.LandingPageAdapter
import com.selnetor.scrm.entity.LandPage
import com.selnetor.scrm.entity.LandPageEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.landingpage.search.LandSearchActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.uuzuche.lib_zxing.DisplayUtil
import kotlinx.android.synthetic.main.activity_landing_page.*

class LandingPageActivity : CrmBaseActivity<LandingPresenter>(), LandingView {

    // The adapter is built on this same instance, so it must only be changed in place (clear,
    // addAll, sort) and then followed by notifyDataSetChanged.
    private val landPages = ArrayList<LandPage>()//列表数据
    // The starting value "0" matches no branch in sortList, so the list keeps the order it was
    // received in until an option is tapped.
    private var sortKey = "0"//排序方式
    // Assigned in initSortWindow; any toggleSortWindow call before that would throw because the
    // property is still uninitialised.
    private lateinit var sortWindow: PopupWindow//排序弹窗
    private lateinit var adapter: LandingPageAdapter
    // Set in initSortWindow and read by toggleSortWindow to change the activity window's alpha.
    private lateinit var mWindow: Window

    override fun initContentView() = R.layout.activity_landing_page

    override fun initVariables() {}

    override fun initViews(bundle: Bundle?) {
        //初始化适配器
        rv_landpage_list.layoutManager = LinearLayoutManager(this)
        // The adapter gets landPages itself rather than a copy of it.
        adapter = LandingPageAdapter(landPages)
        rv_landpage_list.adapter = adapter
        rv_landpage_list.addItemDecoration(SimpleDivider(DisplayUtil.dip2px(this, 16f),
                ContextCompat.getColor(this, R.color.res_colorDivider)))
        adapter.bindToRecyclerView(rv_landpage_list)
        adapter.setEmptyView(R.layout.res_empty_layout)
        // Must run before the sort label can be clicked, because that click reads sortWindow and
        // toggleSortWindow reads mWindow.
        initSortWindow()
        tv_landpage_sort.setOnClickListener {
            //排序弹窗
            toggleSortWindow(true, sortWindow)
        }
    }

    override fun loadData(bundle: Bundle?) {
        //加载数据
        mPresenter.loadList()
    }

    // Success callback from LandingView. The new entries are shown in the order received, because
    // sortList runs only when a sort option is tapped.
    override fun onGetListS(mode: LandPageEntity) {
        // With an empty list, the count label is hidden and the adapter's empty view is left to
        // show.
        if (mode.list.isNotEmpty()) {
            tv_landpage_all.visibility = View.VISIBLE
            tv_landpage_all.text =
                    String.format(getString(com.selnetor.scrm.R.string.landPageCount), mode.list.size)
        } else {
            tv_landpage_all.visibility = View.GONE
        }
        // Replaces the contents in place so the adapter's reference stays valid.
        landPages.clear()
        landPages.addAll(mode.list)
        adapter.notifyDataSetChanged()
    }

    override fun createPresenter(): LandingPresenter {
        return newPresenter()
    }

    override fun showMessage(message: String) {
    }

    /**
     * 数据请求失败
     */
    fun onGetListF(l: Long, msg: String) {

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.menu_search, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        return when {

            item?.itemId == R.id.item_search -> {

                // Wraps the list as it is now, after any sorting, in a new entity for the search
                // screen.
                LandSearchActivity.start(this, LandPageEntity(landPages))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    protected fun newPresenter(): LandingPresenter {

        return LandingPresenter(this)
    }

    @SuppressLint("InflateParams")
    private fun initSortWindow() {
        mWindow = window
        val view = LayoutInflater.from(this).inflate(R.layout.layout_landpage_window, null)
        val firstKey = view.findViewById<TextView>(R.id.tv_landpage_first)
        val secondKey = view.findViewById<TextView>(R.id.tv_landpage_second)
        val thirdKey = view.findViewById<TextView>(R.id.tv_landpage_third)
        val fourKey = view.findViewById<TextView>(R.id.tv_landpage_four)
        val fiveKey = view.findViewById<TextView>(R.id.tv_landpage_five)

        // Every option handler follows the same steps: set the key, close the popup, relabel the
        // sort button, sort, and then colour only the chosen option colorPrimary and the other
        // four content.
        firstKey.setOnClickListener {
            sortKey = "1"
            toggleSortWindow(false, sortWindow)
            tv_landpage_sort.text = getString(R.string.landPageFirst)
            sortList()
            firstKey.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            secondKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            thirdKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            fourKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            fiveKey.setTextColor(ContextCompat.getColor(this, R.color.content))
        }

        secondKey.setOnClickListener {
            sortKey = "2"
            toggleSortWindow(false, sortWindow)
            tv_landpage_sort.text = getString(R.string.landPageSecond)
            sortList()
            firstKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            secondKey.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            thirdKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            fourKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            fiveKey.setTextColor(ContextCompat.getColor(this, R.color.content))
        }

        thirdKey.setOnClickListener {
            sortKey = "3"
            toggleSortWindow(false, sortWindow)
            tv_landpage_sort.text = getString(R.string.landPageThird)
            sortList()
            firstKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            secondKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            thirdKey.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            fourKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            fiveKey.setTextColor(ContextCompat.getColor(this, R.color.content))
        }

        fourKey.setOnClickListener {
            sortKey = "4"
            toggleSortWindow(false, sortWindow)
            tv_landpage_sort.text = getString(R.string.landPageFour)
            sortList()
            firstKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            secondKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            thirdKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            fourKey.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            fiveKey.setTextColor(ContextCompat.getColor(this, R.color.content))
        }

        fiveKey.setOnClickListener {
            sortKey = "5"
            toggleSortWindow(false, sortWindow)
            tv_landpage_sort.text = getString(R.string.landPageFive)
            sortList()
            firstKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            secondKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            thirdKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            fourKey.setTextColor(ContextCompat.getColor(this, R.color.content))
            fiveKey.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

        // The listeners above read sortWindow only when they are clicked, so creating it after
        // them is fine.
        sortWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        sortWindow.contentView = view
        // Works together with the background drawable set below, so a tap outside the popup can
        // dismiss it.
        sortWindow.isOutsideTouchable = true//点击外部消失
        sortWindow.isTouchable = true//设置可点击
        sortWindow.setBackgroundDrawable(ColorDrawable())
        sortWindow.animationStyle = android.R.style.Animation_Dialog//动画
        sortWindow.update()
        // Runs after an outside tap or a back press too, so focusable and window alpha are reset
        // however the popup closes.
        sortWindow.setOnDismissListener {
            toggleSortWindow(false, sortWindow)
        }

    }

    /**
     * 筛选列表 sortKey
     * 1:名称排序
     * 2:访问次数降序
     * 3:访问次数升序
     * 4:成交比率降序
     * 5:成交比率升序
     */
    private fun sortList() {

        // Example: visitTimes [3, 10, 7] becomes [10, 7, 3] under "2" and [3, 7, 10] under "3".
        // sortBy keeps equal items in their earlier order. Any other key changes nothing, but the
        // adapter is still refreshed.
        when (sortKey) {
            "1" -> {
                // Lists with zero or one entry are left alone, since sorting could not change
                // them.
                if (landPages.size > 1) {
                    landPages.sortBy {  it.title }
                }
            }
            "2" -> {
                if (landPages.size > 1) {
                    landPages.sortByDescending {  it.visitTimes }
                }
            }
            "3" -> {
                if (landPages.size > 1) {
                    landPages.sortBy { it.visitTimes }
                }
            }
            "4" -> {
                if (landPages.size > 1) {
                    landPages.sortByDescending { it.contactRate }
                }
            }
            "5" -> {
                if (landPages.size > 1) {
                    landPages.sortBy { it.contactRate }
                }
            }
        }

        adapter.notifyDataSetChanged()
    }

    /**
     * 弹窗开关
     * show 开关
     * sortPopup 弹窗
     */
    private fun toggleSortWindow(show: Boolean, sortPopup: PopupWindow) {

        // The window attributes are read, changed and then written back, because changing the copy
        // alone does not take effect.
        val lp = mWindow.attributes

        if (show) {
            // Focus lets the popup receive the back key while it is shown.
            sortPopup.isFocusable = true//显示popupWindow
            // Alpha is set to 1.0 in both branches, so the window behind the popup stays fully
            // opaque.
            lp.alpha = 1.0f
            mWindow.attributes = lp
            // Anchored directly below view_landpage with no offset.
            sortPopup.showAsDropDown(view_landpage, 0, 0)
            // Applies the focusable change to the popup once it is showing.
            sortPopup.update()
        } else {
            // Cleared so the next show sets focus again.
            sortPopup.isFocusable = false
            lp.alpha = 1.0f
            mWindow.attributes = lp
            // Also reached from the dismiss listener, so this can run on a popup that is already
            // closing.
            sortPopup.dismiss()
        }
    }

    companion object
}
