/*
 * Shows a paged list of marketing mails, lets the user pick one and broadcasts the pick over
 * EventBus before closing. The presenter owns the adapter and the paging. This activity attaches
 * that adapter, wires load-more and the confirm button to it, and enables confirm when the
 * presenter calls mailSelect. The activity is registered on EventBus from onCreate until
 * onDestroy, and it also closes when a MarketingMail or a FlowSelectedEvent is posted.
 */
package com.selnetor.scrm.ui.marketing.mail.select

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.google.gson.Gson
import com.selnetor.goengine.log.GoLog
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FlowSelectedEvent
import com.selnetor.scrm.entity.FlowChartMailSelect
import com.selnetor.scrm.entity.MarketingMail
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.mail.search.SearchMailActivity
import com.selnetor.scrm.utils.SimpleDivider

import kotlinx.android.synthetic.main.activity_select_marketing_mail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectMailActivity : CrmBaseActivity<SelectMailPresenter>(), SelectMailView {

    /**
     * Read lazily from the launching intent. This defaults to false when start was not used, so
     * confirm then takes the wrapped-event branch.
     */
    private val addAbleLazy by lazy { intent.getBooleanExtra(EDIT_ABLE, false) }
    /**
     * Defaults to -1 when the extra is missing. The value is passed unchanged to the search screen
     * and to FlowChartMailSelect.
     */
    private val typeLazy by lazy { intent.getIntExtra(SelectMailActivity.EXTRA_SELECT_TYPE, -1) }

    companion object {

        const val EDIT_ABLE = "edit_able"
        const val EXTRA_SELECT_TYPE = "selectType"

        fun start(context: Context, editAble: Boolean, selectType: Int) {
            val starter = Intent(context, SelectMailActivity::class.java)
                    .putExtra(EDIT_ABLE, editAble)
                    .putExtra(EXTRA_SELECT_TYPE, selectType)
            context.startActivity(starter)
        }
    }

    override fun initContentView() = R.layout.activity_select_marketing_mail

    override fun createPresenter() = newPresenter()

    /**
     * Called by the presenter after a row tap, so confirm only becomes usable once some row has
     * been selected.
     */
    override fun mailSelect() {
        tvConfirm.isEnabled = true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every menu item opens the search screen, forwarding this screen's two intent flags.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        SearchMailActivity.startWithExtras(this, isAddAble(), 1, true, getSelectType())
        return super.onOptionsItemSelected(item)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.refresh()
    }

    override fun initVariables() = Unit

    protected fun newPresenter() = SelectMailPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        rvResult.itemAnimator = null
        rvResult.addItemDecoration(SimpleDivider(resources.getDimensionPixelSize(R.dimen.dp_1), resources.getColor(R.color.res_colorDivider)))
        rvResult.adapter = mPresenter.adapter
        // Each load-more request asks for the next page. The presenter advances its own page
        // counter.
        mPresenter.adapter.setOnLoadMoreListener({ mPresenter.requestPage() }, rvResult)
        tvConfirm.setOnClickListener {
            // This is null while no row is selected, and in that case a tap on confirm does
            // nothing and the screen stays open.
            val marketingMail = mPresenter.adapter.getSelectedMail()
            marketingMail?.let {
                // With the edit flag set, the bare MarketingMail is posted. Because this activity
                // is itself registered for MarketingMail, onSelectMail also receives it. Otherwise
                // the mail is wrapped with the select type.
                if (isAddAble()) {
                    EventBus.getDefault().post(it)
                } else {
                    EventBus.getDefault().post(FlowChartMailSelect(it, getSelectType()))
                }
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens here and is undone in onDestroy. Without the unregister, the bus
        // would keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Any MarketingMail posted on the bus, including one from this activity's own confirm, is
     * logged as JSON and closes the screen via back navigation.
     */
    @Subscribe
    fun onSelectMail(mail: MarketingMail) {
        GoLog.debug(Gson().toJson(mail))
        onBackPressed()
    }

    /**
     * Runs on the posting thread, so finish is called on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: FlowSelectedEvent) {
        finish()
    }

    private fun isAddAble(): Boolean {
        return addAbleLazy
    }

    private fun getSelectType(): Int {
        return typeLazy
    }
}
