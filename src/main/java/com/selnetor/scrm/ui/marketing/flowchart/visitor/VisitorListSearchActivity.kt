/*
 * Lets the user search a list of visitor windows and move on to a condition page, with the list
 * logic held in VisitWindowListPresenter. Windows load in loadData, and the IME search key filters
 * them by the typed keyword. The confirm button starts disabled and only nextCanUse turns it back
 * on; tapping it asks the presenter to open the condition page. The activity stays on the EventBus
 * from onCreate until onDestroy and closes itself when a FlowSelectedEvent arrives.
 */
package com.selnetor.scrm.ui.marketing.flowchart.visitor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo

import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FlowSelectedEvent
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.InputMethodUtils
import kotlinx.android.synthetic.main.activity_search_visitor_window_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VisitorListSearchActivity : CrmBaseActivity<VisitWindowListPresenter>(), VisitWindowListView {

    companion object {
        fun launch(context: Context) = context.startActivity(Intent(context, VisitorListSearchActivity::class.java))
    }

    override fun createPresenter(): VisitWindowListPresenter {
        return buildPresenter()
    }

    override fun getEmptyView(): View {
        return LayoutInflater.from(this).inflate(R.layout.res_empty_layout, null, false)
    }

    /**
     * Re-enables the confirm button by setting it clickable, focusable and enabled again.
     */
    override fun nextCanUse() {
        setConfirmState(true)
        tv_apply_confirm.isEnabled = true
    }

    override fun getActivity(): VisitorListSearchActivity = this

    /**
     * 下一步--->不能点
     */
    fun nextCanNotUse() {
        setConfirmState(false)
        tv_apply_confirm.isEnabled = false
    }

    /**
     * 设置按钮状态
     *
     * @param isUse true:可以点击 false:不可以点击
     */
    private fun setConfirmState(isUse: Boolean) {
        //是否可以点击
        tv_apply_confirm.isClickable = isUse
        //是否可以聚焦事件---点击事件
        tv_apply_confirm.isFocusable = isUse
        //是否可用--一般控制背景色
        tv_apply_confirm.isEnabled = isUse
    }

    /**
     * 创建Presenter
     */
    protected fun buildPresenter(): VisitWindowListPresenter {
        return VisitWindowListPresenter(this)
    }

    override fun initVariables() {

    }

    override fun loadData(bundle: Bundle?) {
        mPresenter.loadWindows()
    }

    override fun initViews(bundle: Bundle?) {
        et_search.clearFocus()
        et_search.setHint(getString(R.string.visitWindowSearchKeyword))
        et_search.setHintTextColor(resources.getColor(R.color.res_colorTextMinor))
        mPresenter.setupRecyclerView(recycler_view, this)
        // Only IME_ACTION_SEARCH is handled; any other editor action is ignored.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input neither filters the list nor closes the keyboard.
                if (!TextUtils.isEmpty(v.text)) {
                    mPresenter.filterWindows(v.text.toString())
                    InputMethodUtils.closeKeybord(activity)
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return@setOnEditorActionListener false
        }
        // The list shows this search-hint layout when it is empty, not the layout built in
        // getEmptyView.
        mPresenter.listAdapter.setEmptyView(R.layout.layout_visitwindow_search_hint)
        // Confirm stays unusable until nextCanUse is called.
        nextCanNotUse()
        tv_apply_confirm.setOnClickListener {
            mPresenter.openConditionPage()
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_search_visitor_window_list
    }

    /**
     * A null message shows no toast.
     */
    override fun getDataF(code: Long, message: String?) {
        message?.let { ToastUtils.show(this, message) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here makes onMessageEvent receive FlowSelectedEvent until onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)
    }

    /**
     * POSTING runs the handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: FlowSelectedEvent) {
        finish()
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun showMessage(message: String) {}

}
