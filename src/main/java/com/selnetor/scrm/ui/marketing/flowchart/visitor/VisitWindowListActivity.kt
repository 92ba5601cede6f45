/*
 * Shows a single-choice list of visit windows and lets the user carry the chosen one on to the
 * condition page. On load it asks the presenter for every window with all filters blank. The
 * presenter fills the list and calls nextCanUse once a row is picked, which unlocks the confirm
 * button. The search menu item opens VisitorListSearchActivity instead. The screen registers on
 * the default EventBus in onCreate and unregisters in onDestroy, and closes itself when a
 * FlowSelectedEvent arrives.
 */
package com.selnetor.scrm.ui.marketing.flowchart.visitor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem

import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FlowSelectedEvent
import com.selnetor.scrm.ui.base.CrmBaseActivity

import kotlinx.android.synthetic.main.activity_visitor_window_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VisitWindowListActivity : CrmBaseActivity<VisitWindowListPresenter>(), VisitWindowListView {

    override fun createPresenter(): VisitWindowListPresenter = newPresenter()

    override fun getEmptyView() = LayoutInflater.from(this)
            .inflate(R.layout.res_empty_layout, null, false)

    /**
     * Failure callback from the presenter: the message is toasted only when it is non-null, and
     * the code is not used.
     */
    override fun getDataF(code: Long, msg: String?) {
        msg?.let { ToastUtils.show(this, msg) }
    }

    protected fun newPresenter(): VisitWindowListPresenter = VisitWindowListPresenter(this)

    override fun loadData(intent: Bundle?) {
        searchAllWindows()
    }

    override fun initViews(intent: Bundle?) {
        supportActionBar?.title = getString(R.string.visitWindowTitle)
        mPresenter.setupRecyclerView(recycler_view, this)

        // The confirm button starts locked, so the condition page cannot open before a window has
        // been chosen.
        nextCanNotUse()
        tv_apply_confirm.setOnClickListener {
            mPresenter.openConditionPage()
        }
    }

    private fun searchAllWindows() {
        // Seven blank filters ask for the unfiltered list; the presenter pages it as page 1 of
        // size 9999.
        mPresenter.searchWindows("", "", "", "", "", "", "")
    }

    override fun initVariables() {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The item parameter is nullable here, so it is checked before its id is read.
        if (item != null && item.itemId == R.id.item_search) {
            VisitorListSearchActivity.launch(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun nextCanUse() {
        setConfirmEnabled(true)
        tv_apply_confirm.isEnabled = true
    }

    fun nextCanNotUse() {
        setConfirmEnabled(false)
        tv_apply_confirm.isEnabled = false
    }

    /**
     * Clickable, focusable and enabled are set together so the button is fully on or fully off.
     */
    private fun setConfirmEnabled(flag: Boolean) {
        tv_apply_confirm.isClickable = flag
        tv_apply_confirm.isFocusable = flag
        tv_apply_confirm.isEnabled = flag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册事件通知
        EventBus.getDefault().register(this)

    }

    // 实现通知处理的方法
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: FlowSelectedEvent) {
        // POSTING runs this on the thread that posted the event; any FlowSelectedEvent closes this
        // list.
        finish()
    }

    override fun onDestroy() {
        // 反注册事件通知
        EventBus.getDefault().unregister(this)
        // Unregistering pairs with the register call in onCreate, so the bus stops holding this
        // activity once it is destroyed.
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, VisitWindowListActivity::class.java))
        }
    }
    override fun getActivity(): VisitWindowListActivity = this

    override fun initContentView(): Int {
        return R.layout.activity_visitor_window_list
    }

    override fun showMessage(message: String) {

    }
}
