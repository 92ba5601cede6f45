/*
 * Shows a list of service windows that the user can filter by status, sort, switch on or off,
 * delete, search and add to. Two PopupWindows anchored below a header view set the string codes
 * mSecondValue and mThirdValue. Each choice redraws its label and highlight, then calls
 * loadWindowList, which turns the codes into the five arguments of the presenter's queryWindows.
 * The presenter answers through the paired success and failure callbacks, which rewrite mDatList,
 * redraw the adapter and refresh the count header. Toggle and delete requests store the row
 * position in mClickPos or mDelPos, so the matching callback knows which item to change.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.list

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.bigkoo.pickerview.utils.DisplayUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ServerWindowAdapter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.ServerWindow
import com.selnetor.scrm.entity.ServerWindowEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.serverwindow.add.AddServerActivity
import com.selnetor.scrm.ui.marketing.serverwindow.search.ServerSearchActivity
import com.selnetor.scrm.utils.SimpleDivider

/**
 *  在线窗口列表
 */
class ServerWindowActivity : CrmBaseActivity<ServerWindowPresenter>(), ServerWindowView {
    /**
     * Activity window whose attributes showPopup rewrites. Both popup initialisers assign it, and
     * initViews runs them before any click handler can reach showPopup, so the lateinit is set by
     * then.
     */
    private lateinit var mWindow: Window
    private lateinit var mSecondWindow: PopupWindow
    private lateinit var mThirdWindow: PopupWindow
    private lateinit var mServerAdapter: ServerWindowAdapter
    /**
     * New switch state of the last tapped row, read at click time. openWindowS writes it into the
     * row, and openWindowF inverts it first to roll the row back.
     */
    private var mStatusChecked = false
    /**
     * Status filter code from the first popup: "1" all, "2" online, "3" offline, "4" not yet
     * online. getStatusFilter translates it into the value sent with the request.
     */
    private var mSecondValue = "1"
    /**
     * Sort code from the second popup, "0" (default) through "6". The three sort helpers each map
     * it to one direction argument of queryWindows.
     */
    private var mThirdValue = "0"
    /**
     * Rows shown by mServerAdapter, which receives this list at construction. Every change made
     * here is followed by notifyDataSetChanged so the RecyclerView redraws.
     */
    private var mDatList: ArrayList<ServerWindow> = ArrayList()
    /**
     * Position of the row whose switch was last tapped. It stays -1 until the first tap, and the
     * toggle callbacks index mDatList with it.
     */
    private var mClickPos = -1
    /**
     * Position passed to delWindow, which delWindowS uses to remove the row after the server
     * confirms the delete.
     */
    private var mDelPos = -1

    /**
     * Shows the given popup below R.id.view_serverwindow and gives it focus, or drops focus and
     * dismisses it. Both branches write alpha 1 to the activity window, so the screen behind the
     * popup stays at full opacity either way.
     */
    private fun showPopup(isShow: Boolean, window: PopupWindow) {
        val wl = mWindow.attributes
        if (isShow) {
            window.isFocusable = true
            wl.alpha = 1f
            mWindow.attributes = wl
            // Offsets 0,0 place the popup's top-left corner at the anchor's bottom-left, and the
            // popup spans the full width set when it was created.
            window.showAsDropDown(findViewById(R.id.view_serverwindow), 0, 0)
            window.update()
        } else {
            window.isFocusable = false
            wl.alpha = 1f
            mWindow.attributes = wl
            window.dismiss()
        }
    }

    /**
     * The presenter comes from newPresenter, which passes this activity as the view that receives
     * all query, delete and toggle callbacks.
     */
    override fun createPresenter(): ServerWindowPresenter = newPresenter()

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Only the second and third filter bars are used here. Their labels are set to match the
        // defaults "1" (all statuses) and "0" (default sort).
        findViewById<LinearLayout>(R.id.ll_first).visibility = View.GONE
        findViewById<TextView>(R.id.tv_second).text = getString(R.string.visitWindowAll)
        findViewById<TextView>(R.id.tv_third).text = getString(R.string.windowDefaultSort)
        findViewById<RecyclerView>(R.id.rv_serverwindow_list).run {
            layoutManager = LinearLayoutManager(this@ServerWindowActivity)
            mServerAdapter = ServerWindowAdapter(mDatList)
            adapter = mServerAdapter
            // Adds a divider between rows. The first argument is 16dp converted to pixels for this
            // screen's density, and the second is the divider colour.
            addItemDecoration(SimpleDivider(DisplayUtil.dip2px(this@ServerWindowActivity, 16f), ContextCompat.getColor(this@ServerWindowActivity, R.color.res_colorDivider)))
        }
        mServerAdapter.run {
            // Binding must come before setEmptyView(layoutId), because that overload inflates the
            // empty layout into the bound RecyclerView. The empty view is then hidden so it does
            // not appear before the first response arrives.
            bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_serverwindow_list))
            setEmptyView(R.layout.empty_layout_serverwindow)
            emptyView.visibility = View.GONE
        }
        initSecondWindow()
        initThirdWindow()
        //选择在线还是下线
        findViewById<LinearLayout>(R.id.ll_second).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPopup(true, mSecondWindow)
            }
        })
        //窗口排序
        findViewById<LinearLayout>(R.id.ll_third).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showPopup(true, mThirdWindow)
            }
        })
        //上线下线
        mServerAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The cast expects the clicked child to be a SwitchCompat; any other child type
                // would throw ClassCastException. By the time this listener runs, the switch has
                // already toggled, so isChecked holds the state the user just chose.
                val switchView = view as SwitchCompat
                val window = mDatList[position]
                mClickPos = position
                mStatusChecked = switchView.isChecked
                // A checked switch sends status 1 and an unchecked one sends 2; for example,
                // switching a row on sends (id, 1). The row's data changes only when openWindowS
                // or openWindowF answers.
                mPresenter.openWindow(window.id, if (mStatusChecked) 1 else 2)
            }
        })
    }

    override fun loadData(savedInstanceState: Bundle?) {
        loadWindowList()
    }

    /**
     * Replaces the whole list with the server result rather than appending to it. An empty result
     * makes the empty layout visible, and updateCountView then hides the count header.
     */
    override fun getDataS(mode: List<ServerWindow>) {
        mDatList.clear()
        mDatList.addAll(mode)
        if (mDatList.isEmpty()) {
            mServerAdapter.emptyView.visibility = View.VISIBLE
        }
        mServerAdapter.notifyDataSetChanged()
        updateCountView()
    }

    /**
     * Removes the row at mDelPos, which delWindow recorded. The empty layout appears once the last
     * row is gone, and the header count drops by one; for example, 3 rows become 2.
     */
    override fun delWindowS(mode: EmptyEntity) {
        mDatList.removeAt(mDelPos)
        mServerAdapter.notifyDataSetChanged()
        if (mDatList.isEmpty()) {
            mServerAdapter.emptyView.visibility = View.VISIBLE
        }
        updateCountView()
    }

    /**
     * Confirms the toggle by storing the requested status in the tapped row. Status 1 matches a
     * checked switch and 2 an unchecked one, so redrawing keeps the switch where the user left it.
     */
    override fun openWindowS(mode: EmptyEntity) {
        mDatList[mClickPos].status = if (mStatusChecked) 1 else 2
        mServerAdapter.notifyDataSetChanged()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The inflated menu supplies the item_search and item_add entries handled in
        // onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_visitwindow, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.item_search -> {
                //搜索
                ServerSearchActivity.start(this, ServerWindowEntity(mDatList))
                true
            }
            R.id.item_add -> {
                //添加
                AddServerActivity.start(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reloads each time the activity returns to the foreground, for example after the add or
     * search screen closes, so new or changed windows show up.
     */
    override fun onResume() {
        super.onResume()
        loadWindowList()
    }

    /**
     * A failed query leaves mDatList and the header as they were and only shows the server
     * message.
     */
    override fun getDataF(code: Long, msg: String) {
        ToastUtils.show(this, msg)
    }

    override fun delWindowF(code: Long, msg: String) {
        ToastUtils.show(this, "$msg, 删除失败")
    }

    /**
     * Rolls the tapped row back to its previous state. For example, if the user switched a row on,
     * mStatusChecked becomes false, status 2 is stored, and redrawing turns the switch off again.
     */
    override fun openWindowF(code: Long, msg: String) {
        ToastUtils.show(this, msg)
        mStatusChecked = !mStatusChecked
        mDatList[mClickPos].status = if (mStatusChecked) 1 else 2
        mServerAdapter.notifyDataSetChanged()
    }

    override fun showMessage(message: String) {

    }

    override fun initContentView(): Int = R.layout.activity_server_window

    //初始化在线下线popupWindow
    private fun initSecondWindow() {
        // Each of the four options stores its code, closes the popup, reloads the list, then
        // paints itself colorPrimary and the other three the content colour. This keeps exactly
        // one option highlighted.
        mWindow = window
        val secondView = LayoutInflater.from(this).inflate(R.layout.layout_visitwindow_second, null)
        val allTv = secondView.findViewById<TextView>(R.id.tv_second_all)
        val onTv = secondView.findViewById<TextView>(R.id.tv_second_on)
        val offTv = secondView.findViewById<TextView>(R.id.tv_second_off)
        val loadTv = secondView.findViewById<TextView>(R.id.tv_second_load)
        //全部
        allTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<TextView>(R.id.tv_second).text = getString(R.string.mediaFirstAll)
                // Code "1" maps to an empty status filter in getStatusFilter, so the query is not
                // limited by status.
                mSecondValue = "1"
                showPopup(false, mSecondWindow)
                loadWindowList()
                allTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                onTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                offTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                loadTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))

            }
        })
        //在线
        onTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<TextView>(R.id.tv_second).text = getString(R.string.visitWindowOn)
                mSecondValue = "2"
                showPopup(false, mSecondWindow)
                loadWindowList()
                allTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                offTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                loadTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))

            }
        })
        //下线
        offTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<TextView>(R.id.tv_second).text = getString(R.string.visitWindowOff)
                mSecondValue = "3"
                showPopup(false, mSecondWindow)
                loadWindowList()
                allTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                offTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                onTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                loadTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))

            }
        })
        //未上线
        loadTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<TextView>(R.id.tv_second).text = getString(R.string.serverWindowNotLoad)
                // Code "4" is sent as status filter "3".
                mSecondValue = "4"
                showPopup(false, mSecondWindow)
                loadWindowList()
                allTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                loadTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                onTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                offTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))

            }
        })
        // The popup spans the full width and is as tall as its content, which is the option list
        // inflated above.
        mSecondWindow = PopupWindow(secondView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mSecondWindow.run {
            contentView = secondView
            isOutsideTouchable = true
            isTouchable = true
            // An empty ColorDrawable makes the background transparent. A non-null background is
            // also what lets outside touches dismiss the popup on older platform versions.
            setBackgroundDrawable(ColorDrawable())
            animationStyle = android.R.style.Animation_Dialog
            update()
            // Runs for outside-touch dismissal too, resetting focus and window alpha. When a click
            // handler already dismissed the popup, the second dismiss does nothing because the
            // popup is no longer showing.
            setOnDismissListener {
                showPopup(false, mSecondWindow)
            }
        }
    }

    //初始化排序popupWindow
    private fun initThirdWindow() {
        mWindow = window
        // Same pattern as initSecondWindow, but with seven sort options writing mThirdValue "0" to
        // "6". Each option updates the tv_third label and highlights only itself.
        val thirdView = LayoutInflater.from(this).inflate(R.layout.layout_visitwindow_third, null)
        val onFirstTv = thirdView.findViewById<TextView>(R.id.tv_third_first)
        val onSecondTv = thirdView.findViewById<TextView>(R.id.tv_third_second)
        val onThirdTv = thirdView.findViewById<TextView>(R.id.tv_third_third)
        val onFourTv = thirdView.findViewById<TextView>(R.id.tv_third_four)
        val onFiveTv = thirdView.findViewById<TextView>(R.id.tv_third_five)
        val onSixTv = thirdView.findViewById<TextView>(R.id.tv_third_six)
        val onDefaultTv = thirdView.findViewById<TextView>(R.id.tv_third_default)
        onDefaultTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Default code "0" is the only one that sets two directions: getSortOrder and
                // getSortDirection both return "desc".
                mThirdValue = "0"
                showPopup(false, mThirdWindow)
                findViewById<TextView>(R.id.tv_third).text = getString(R.string.windowDefaultSort)
                loadWindowList()
                onDefaultTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                onFirstTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onSecondTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onThirdTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFourTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFiveTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onSixTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
            }
        })
        //最新进入
        onFirstTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mThirdValue = "1"
                showPopup(false, mThirdWindow)
                findViewById<TextView>(R.id.tv_third).text = getString(R.string.visitWindowThirdOne)
                loadWindowList()
                onDefaultTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFirstTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                onSecondTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onThirdTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFourTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFiveTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onSixTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
            }
        })
        //最后进入
        onSecondTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mThirdValue = "2"
                showPopup(false, mThirdWindow)
                findViewById<TextView>(R.id.tv_third).text = getString(R.string.visitWindowThirdTwo)
                loadWindowList()
                onDefaultTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onSecondTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                onFirstTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onThirdTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFourTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFiveTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onSixTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
            }
        })
        //进入次数最多
        onThirdTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mThirdValue = "3"
                showPopup(false, mThirdWindow)
                findViewById<TextView>(R.id.tv_third).text = getString(R.string.visitWindowThirdThree)
                loadWindowList()
                onDefaultTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onThirdTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                onSecondTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFirstTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFourTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFiveTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onSixTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
            }
        })
        //进入次数最少
        onFourTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mThirdValue = "4"
                showPopup(false, mThirdWindow)
                findViewById<TextView>(R.id.tv_third).text = getString(R.string.visitWindowThirdFour)
                loadWindowList()
                onDefaultTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFourTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                onSecondTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onThirdTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFirstTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFiveTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onSixTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
            }
        })
        //接待次数最多
        onFiveTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Codes "5" and "6" are the only ones that give getSortField a value ("desc" or
                // "asc"); the other two directions stay empty.
                mThirdValue = "5"
                showPopup(false, mThirdWindow)
                findViewById<TextView>(R.id.tv_third).text = getString(R.string.visitWindowThirdFive)
                loadWindowList()
                onDefaultTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFiveTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                onSecondTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onThirdTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFourTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFirstTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onSixTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
            }
        })
        //接待次数最少
        onSixTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mThirdValue = "6"
                showPopup(false, mThirdWindow)
                findViewById<TextView>(R.id.tv_third).text = getString(R.string.visitWindowThirdSix)
                loadWindowList()
                onDefaultTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onSixTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.colorPrimary))
                onSecondTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onThirdTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFourTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFirstTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
                onFiveTv.setTextColor(ContextCompat.getColor(this@ServerWindowActivity, R.color.content))
            }
        })
        mThirdWindow = PopupWindow(thirdView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        mThirdWindow.run {
            contentView = thirdView
            isOutsideTouchable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable())
            animationStyle = android.R.style.Animation_Dialog
            update()
            setOnDismissListener {
                showPopup(false, mThirdWindow)
            }
        }
    }

    /**
     * Builds the presenter with this activity as its view; createPresenter returns the result.
     */
    protected open fun newPresenter(): ServerWindowPresenter {
        return ServerWindowPresenter(this)
    }

    //加载窗口列表
    private fun loadWindowList() {
        // Rebuilds the query from the current codes on every call. With the defaults ("1", "0") it
        // sends ("", "", "desc", "", "desc"), and with online plus fewest entries ("2", "4") it
        // sends ("1", "", "", "", "asc"). The fourth argument is always an empty string.
        mPresenter.queryWindows(getStatusFilter(), getSortField(), getSortOrder(), "", getSortDirection())
    }

    /**
     * Maps the popup code to the status value sent to the server. Codes "2", "3" and "4" become
     * "1", "2" and "3", and "1" or any other value becomes "", meaning no status filter.
     */
    private fun getStatusFilter(): String = when (mSecondValue) {
        "2" -> "1"//在线
        "3" -> "2"//下线
        "4" -> "3"//未上线
        else -> ""
    }

    //接待次数排序方向
    private fun getSortField(): String = when (mThirdValue) {
        "5" -> "desc"//接待次数最多
        "6" -> "asc"//接待次数最少
        else -> ""
    }

    //进入时间排序方向
    private fun getSortOrder(): String = when (mThirdValue) {
        "0", "1" -> "desc"//最新进入
        "2" -> "asc"//最后进入
        else -> ""
    }

    //进入次数排序方向
    private fun getSortDirection(): String = when (mThirdValue) {
        "0", "3" -> "desc"//进入次数最多
        "4" -> "asc"//进入次数最少
        else -> ""
    }

    /**
     * Sends the delete request for windowId and records pos, so delWindowS removes the matching
     * row when the server confirms.
     */
    fun delWindow(windowId: String, pos: Int) {
        mPresenter.deleteWindow(windowId)
        mDelPos = pos
    }

    //更新顶部数量
    private fun updateCountView() {
        // With 3 rows, the header becomes visible and shows the serverWindowCount string formatted
        // with 3. With 0 rows, both the anchor view and the count text are hidden.
        if (mDatList.size > 0) {
            findViewById<View>(R.id.view_serverwindow).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_serverwindow_all).run {
                visibility = View.VISIBLE
                text = String.format(getString(R.string.serverWindowCount), mDatList.size)
            }
        } else {
            findViewById<View>(R.id.view_serverwindow).visibility = View.GONE
            findViewById<TextView>(R.id.tv_serverwindow_all).visibility = View.GONE
        }
    }

    companion object {
        /**
         * Opens this screen from any context through ActivityUtils.startActivitySafely, with no
         * extras.
         */
        fun start(context: Context) {
            ActivityUtils.startActivitySafely(context, ServerWindowActivity::class.java)
        }
    }
}
