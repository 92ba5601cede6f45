/*
 * Provides a search screen for server windows, where every edit to the search box asks the shared
 * presenter to search for the typed keyword, and getDataS puts the results into the list. Toggling
 * a row's switch sends an open or close request, with 1 meaning on and 2 meaning off. The
 * openWindowS and openWindowF callbacks then find the tapped window again by id and set its
 * status. Deleting is split in two steps: delWindow records the position and asks the presenter,
 * and delWindowS later removes that row, so both steps share deletePos.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.search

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
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ServerWindowAdapter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.ServerWindow
import com.selnetor.scrm.entity.ServerWindowEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.serverwindow.list.ServerWindowPresenter
import com.selnetor.scrm.ui.marketing.serverwindow.list.ServerWindowView
import com.selnetor.scrm.utils.SimpleDivider
import kotlinx.android.synthetic.main.activity_server_search.*

/**
 * 访客窗口搜索界面
 *
 */
class ServerSearchActivity : CrmBaseActivity<ServerWindowPresenter>(), ServerWindowView, TextWatcher, View.OnKeyListener {
    override fun createPresenter() = ServerWindowPresenter(this)
    override fun initContentView() = R.layout.activity_server_search
    override fun initVariables() {}

    // Built in initViews over mSearchList itself, so the list is only changed in place and never
    // reassigned.
    private lateinit var mServerAdapter: ServerWindowAdapter
    private var mSearchList = arrayListOf<ServerWindow>()
    // The window whose switch was tapped last; the open callbacks match it by id rather than by
    // position.
    private var clickWindow: ServerWindow? = null
    // Row index that delWindowS removes; it stays -1 until delWindow sets it.
    private var deletePos = -1
    // Switch state that was requested; openWindowF flips it back when the request fails.
    private var windowOn = false
    // Latest search text, passed to the adapter when results arrive.
    private var keyword = ""

    override fun showMessage(message: String) {}
    override fun loadData(savedInstanceState: Bundle?) {}

    override fun initViews(savedInstanceState: Bundle?) {
        setSupportActionBar(commonToolbar)
        commonToolbar.setNavigationOnClickListener { onBackPressed() }
        et_search.clearFocus()
        et_search.hint = getString(R.string.serverWindowSearchHint)
        et_search.setHintTextColor(ContextCompat.getColor(this, R.color.res_colorTextMinor))
        rv_serverwindow_search.layoutManager = LinearLayoutManager(this)
        mServerAdapter = ServerWindowAdapter(mSearchList)
        mServerAdapter.setSearchMode(true)
        rv_serverwindow_search.adapter = mServerAdapter
        rv_serverwindow_search.addItemDecoration(SimpleDivider(DisplayUtil.dip2px(this, 16f), ContextCompat.getColor(this, R.color.res_colorDivider)))
        // The adapter must be bound to the RecyclerView before setEmptyView, so the hint layout
        // has a place to show.
        mServerAdapter.bindToRecyclerView(rv_serverwindow_search)
        mServerAdapter.setEmptyView(R.layout.layout_serverwindow_search_hint)
        et_search.addTextChangedListener(this)
        et_search.setOnKeyListener(this)
        // Casts the clicked child to SwitchCompat and reads its new checked state, so a checked
        // switch sends 1 and an unchecked one sends 2.
        mServerAdapter.setOnItemChildClickListener { _, view, position ->
            val switchCompat = view as SwitchCompat
            val serverWindow = mSearchList[position]
            clickWindow = serverWindow
            windowOn = switchCompat.isChecked
            mPresenter.openWindow(serverWindow.id, if (windowOn) 1 else 2)
        }
    }

    override fun delWindowS(mode: EmptyEntity) {
        // Uses the position saved by delWindow; the list is then recounted and redrawn.
        mSearchList.removeAt(deletePos)
        updateCountView()
        mServerAdapter.notifyDataSetChanged()
    }

    override fun delWindowF(code: Long, msg: String) {
        ToastUtils.showLong(this, msg)
    }

    override fun openWindowS(mode: EmptyEntity) {
        // Looks up the tapped window by id in the current list, which may have changed while the
        // request was pending.
        val windowNew = mSearchList.firstOrNull { it.id == clickWindow?.id } ?: return
        windowNew.status = if (windowOn) 1 else 2
        mServerAdapter.notifyDataSetChanged()
    }

    // Restores the state from before the tap: turning a switch on sends 1, and on failure windowOn
    // becomes false and the status is set to 2.
    override fun openWindowF(code: Long, msg: String) {
        ToastUtils.showLong(this, msg)
        windowOn = !windowOn
        val windowNew = mSearchList.firstOrNull { it.id == clickWindow?.id } ?: return
        windowNew.status = if (!windowOn) 2 else 1
        mServerAdapter.notifyDataSetChanged()
    }

    override fun getDataS(mode: List<ServerWindow>) {
        try {
            // Clears and refills the same list the adapter holds, instead of making a new one, so
            // notifyDataSetChanged shows the new rows.
            mSearchList.clear()
            mSearchList.addAll(mode)
            mServerAdapter.setKeyword(keyword)
            updateCountView()
            mServerAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            GoLog.error(e)
        }
    }

    override fun getDataF(code: Long, msg: String) {}

    /**
     * 按下回车键时收起软键盘
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Returning false below lets the key event go on to its normal handling after the
            // keyboard is hidden.
            imm.hideSoftInputFromWindow(this.currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
        return false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Switches to the plain empty layout before the text changes, so an empty result no longer
        // shows the search hint.
        if (mSearchList.isEmpty()) mServerAdapter.setEmptyView(R.layout.res_empty_layout)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            // Runs on every keystroke, including when the text becomes empty, and any error while
            // searching is only logged.
            keyword = s.toString()
            mPresenter.searchWindows(keyword)
        } catch (e: Exception) {
            GoLog.error(e, "数据库查询异常")
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // Clearing the box empties the list, brings back the hint layout and hides the count; any
        // other text keeps the no-result layout.
        if (s?.length == 0) {
            mSearchList.clear()
            mServerAdapter.notifyDataSetChanged()
            mServerAdapter.setEmptyView(R.layout.layout_serverwindow_search_hint)
            updateCountView()
        } else {
            mServerAdapter.setEmptyView(R.layout.res_empty_layout)
        }
    }

    // Only asks for the delete here; the row is removed later in delWindowS.
    fun delWindow(windowId: String, position: Int) {
        mPresenter.deleteWindow(windowId)
        deletePos = position
    }

    /**
     * 更新统计信息
     */
    private fun updateCountView() {
        // For example, 3 results show the count line and divider with 3 formatted into
        // visitWindowCount; 0 results hide both.
        if (mSearchList.size > 0) {
            tv_serverwindow_all.visibility = View.VISIBLE
            view_serverwindow.visibility = View.VISIBLE
            tv_serverwindow_all.text = String.format(getString(R.string.visitWindowCount), mSearchList.size)
        } else {
            tv_serverwindow_all.visibility = View.GONE
            view_serverwindow.visibility = View.GONE
        }
    }

    companion object {
        fun start(context: Context, data: ServerWindowEntity) {
            val intent = Intent(context, ServerSearchActivity::class.java)
            // Puts the given entity into the intent under the key "windowData".
            intent.putExtra("windowData", data)
            context.startActivity(intent)
        }
    }
}
