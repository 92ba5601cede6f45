/*
 * A search screen for visit windows: each edit of the search box sends the whole text to the
 * presenter's keyword search, and getDataS puts the matches into searchList, which backs the list.
 * Turning a row's switch on or off sends an enable or disable request. The clicked window and the
 * chosen state stay in clickWindow and switchChecked until openWindowS or openWindowF runs.
 * delWindow stores the row index in deletePos, and delWindowS removes that row. refreshCountView
 * keeps the count header in step with searchList after each change.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.bigkoo.pickerview.utils.DisplayUtil
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.VisitWindowAdapter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.VisitWindow
import com.selnetor.scrm.entity.VisitWindowEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.visitwindow.list.VisitWindowPresenter
import com.selnetor.scrm.ui.marketing.visitwindow.list.VisitWindowView
import com.selnetor.scrm.utils.SimpleDivider
import kotlinx.android.synthetic.main.activity_window_search.*


/**
 * 拜访窗口搜索界面
 */
class WindowSearchActivity : CrmBaseActivity<VisitWindowPresenter>(), TextWatcher, View.OnKeyListener, VisitWindowView {

    // Set up in initViews over searchList. The code changes searchList and then calls
    // notifyDataSetChanged, so the adapter must keep working over that same list.
    private lateinit var visitAdapter: VisitWindowAdapter

    //switch 状态
    private var switchChecked = false
    //搜索结果
    private var searchList = ArrayList<VisitWindow>()
    //被点击的item
    private var clickWindow: VisitWindow? = null
    //被删除的item
    private var deletePos = -1
    //搜索关键字
    private var searchKeyword = ""


    override fun initViews(savedInstanceState: Bundle?) {
        setSupportActionBar(commonToolbar)
        commonToolbar.setNavigationOnClickListener { onBackPressed() }

        et_search.clearFocus()
        et_search.hint = getString(R.string.visitWindowSearchKeyword)
        et_search.setHintTextColor(resources.getColor(R.color.res_colorTextMinor))

        rv_visitwindow_search.layoutManager = LinearLayoutManager(this)
        // searchList is only cleared and refilled, never reassigned, so the list handed over here
        // stays the one the screen edits.
        visitAdapter = VisitWindowAdapter(searchList)
        visitAdapter.setSearchMode(true)
        rv_visitwindow_search.adapter = visitAdapter
        rv_visitwindow_search.addItemDecoration(SimpleDivider(DisplayUtil.dip2px(this, 16f), ContextCompat
                .getColor(this, R.color.res_colorDivider)))
        visitAdapter.bindToRecyclerView(rv_visitwindow_search)
        // The hint layout shows while nothing has been typed. The text callbacks switch between
        // this hint and the generic empty layout.
        visitAdapter.setEmptyView(R.layout.layout_visitwindow_search_hint)

        et_search.addTextChangedListener(this)
        et_search.setOnKeyListener(this)

        // Only child clicks come here, and the clicked child is cast to SwitchCompat. The window
        // and its checked flag are saved for the callbacks. The request sends status 1 when the
        // switch is checked and 0 when it is not.
        visitAdapter.setOnItemChildClickListener { _, view, position ->
            //点击了启用关闭
            val switch = view as SwitchCompat
            val visitWindow = searchList[position]
            clickWindow = visitWindow
            switchChecked = switch.isChecked
            mPresenter.openWindow(visitWindow.id.toString(), if (switchChecked) 1 else 0)
        }
    }

    /**
     * clickWindow and switchChecked were recorded at click time, so the row keeps the state the user
     * picked.
     */
    override fun openWindowS(mode: EmptyEntity) {
        //打开服务成功
        val visitWindow = searchList.firstOrNull { it.id == clickWindow?.id } ?: return
        visitWindow.status = if (switchChecked) 1 else 0
        visitAdapter.notifyDataSetChanged()
    }

    override fun openWindowF(code: Long, msg: String) {
        //打开服务失败
        ToastUtils.show(this, msg)
        // Flipping the flag restores the state from before the click. For example, if the user
        // checked the switch (true) and the request fails, the row goes back to status 0.
        switchChecked = !switchChecked
        val visitWindow = searchList.firstOrNull { it.id == clickWindow?.id } ?: return
        visitWindow.status = if (switchChecked) 1 else 0
        visitAdapter.notifyDataSetChanged()
    }

    override fun delWindowS(mode: EmptyEntity) {
        //删除服务成功
        searchList.removeAt(deletePos)
        refreshCountView()
        visitAdapter.notifyDataSetChanged()
    }

    override fun delWindowF(code: Long, msg: String) {
        //删除服务失败
        ToastUtils.show(this, msg)
    }

    override fun getDataS(mode: VisitWindowEntity) {
        //获取数据成功
        try {
            // The list is emptied and refilled in place rather than replaced, which keeps the
            // adapter's reference valid.
            searchList.clear()
            searchList.addAll(mode.list)
            visitAdapter.setKeyWordd(searchKeyword)
            refreshCountView()
            visitAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            // If an exception occurs partway, it is only logged, so the list may be left half
            // updated.
            GoLog.error(e)
        }
    }

    override fun getDataF(code: Long, msg: String) {
        //获取数据失败
    }

    override fun showMessage(message: String) {
    }

    override fun initVariables() {
    }

    // Enter only hides the soft keyboard. Returning false lets the key event go on to default
    // handling.
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            //回车键收起软键盘
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // If nothing is listed yet, the generic empty layout replaces the hint once typing starts.
        if (searchList.isEmpty()) {
            visitAdapter.setEmptyView(R.layout.res_empty_layout)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            // A search is sent on every change with the full current text, not only the newly
            // typed characters.
            searchKeyword = s.toString()
            visitAdapter.setKeyWordd(s.toString())
            mPresenter.searchWindowsByKeyword(searchKeyword)
        } catch (e: Exception) {
            GoLog.error(e, "数据库查询异常")
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Clearing the box empties the results, brings back the hint and hides the count. Any
        // non-empty text, and also a null Editable, selects the generic empty layout instead.
        if (s != null && s.isEmpty()) {
            searchList.clear()
            visitAdapter.notifyDataSetChanged()
            visitAdapter.setEmptyView(R.layout.layout_visitwindow_search_hint)
            refreshCountView()
        } else {
            visitAdapter.setEmptyView(R.layout.res_empty_layout)
        }
    }

    //刷新是否显示有多少个拜访窗
    private fun refreshCountView() {
        // With 3 results, the visitWindowCount string is formatted with 3, and both the count text
        // and the view_visitwindow view become visible.
        if (searchList.size > 0) {
            tv_visitwindow_all.visibility = View.VISIBLE
            tv_visitwindow_all.text = String.format(getString(R.string.visitWindowCount), searchList.size)
            view_visitwindow.visibility = View.VISIBLE
        } else {
            tv_visitwindow_all.visibility = View.GONE
            view_visitwindow.visibility = View.GONE
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_window_search
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun createPresenter(): VisitWindowPresenter = newPresenter()

    protected fun newPresenter() = VisitWindowPresenter(this)

    /**
     * 删除服务
     */
    fun delWindow(windowId: String, position: Int) {
        // The position is saved so that delWindowS can remove the matching row once the deletion
        // succeeds.
        mPresenter.deleteWindow(windowId)
        deletePos = position
    }

    companion object {
        fun start(context: Context, data: VisitWindowEntity) {
            val intent = Intent(context, WindowSearchActivity::class.java)
            // The entity travels under the key "windowData". initViews and loadData shown here do
            // not read it.
            intent.putExtra("windowData", data)
            context.startActivity(intent)
        }
    }
}
