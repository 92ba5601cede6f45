/*
 * Lists the customer-service members already set up for visitor dispatch, showing either the
 * in-order list or the area list depending on the dispatch rule passed to start. The presenter
 * drives loading through the view interface. It reads the rule, page, dispatch type and newly
 * chosen server ids from the getters here, then pushes results into showOrderServerList or
 * showAreaServerList. Reloads happen on resume, on pull-to-refresh and after an add or delete
 * succeeds, and each one goes through loadDispatchedServers. Under rule "1", adding is a two-step
 * flow: a multi-choice screen is opened, and its result comes back as an EventBus message that
 * fills serverIds before addServers runs.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.serverlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.selnetor.common.bean.MultiChoices
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gores.util.ProgressDialogUtils
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.VisitorServerListAreaAdapter
import com.selnetor.scrm.adapter.VisitorServerListInOrderAdapter
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.entity.ServerArea
import com.selnetor.scrm.entity.ServerOrder
import com.selnetor.scrm.entity.VisitorAreaServerEntity
import com.selnetor.scrm.entity.VisitorInOrderServerEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.visitordispatch.area.edititem.EditAreaDispatchActivity
import com.selnetor.scrm.ui.marketing.visitordispatch.area.newitem.NewAreaDispatchActivity
import com.selnetor.scrm.ui.marketing.visitordispatch.search.VisitorServerSearchActivity
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseServerStategy
import com.selnetor.scrm.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_server_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DispatchedServerListActivity : CrmBaseActivity<DispatchedServerListPresenter>(),
    VisitorServerListAreaAdapter.ActionClickListener,
    VisitorServerListInOrderAdapter.ActionListener,
    IDispatchedServerListView {

    /**
     * Used as the tag given to MultiChooseActivity, and matched against the returned item id in
     * onMessageEvent.
     */
    private val simpleClassName: String = this::class.java.simpleName
    /**
     * 分派规则类型 ： "1"--按接待顺序分派  "2"--按地域分派
     */
    private var dispatchRule: String? = "1"
    /**
     * 用于记录当前页码
     */
    private var nextPage = 1

    /**
     * Both adapters are created in initVariables, but only the one set by the matching show method
     * is attached to the list at a time.
     */
    private var inOrderAdapter: VisitorServerListInOrderAdapter? = null
    private var areaAdapter: VisitorServerListAreaAdapter? = null

    /**
     * 记录已分派的客服 memberID
     */
    private val selectedIds = arrayListOf<Long>()
    /**
     * 记录新添加的客服 id
     */
    private val serverIds = arrayListOf<Long>()

    companion object {
        // The rule travels as the "dispatchRule" extra and is read back in initVariables. A null
        // rule makes the add menu item do nothing, because it matches neither branch.
        fun start(activity: Activity, dispatchRule: String?) {
            val intent = Intent(activity, DispatchedServerListActivity::class.java)
            intent.putExtra("dispatchRule", dispatchRule)
            activity.startActivity(intent)
        }
    }

    override fun createPresenter(): DispatchedServerListPresenter {
        return newPresenter()
    }

    /**
     * Returns the live list rather than a copy, so the presenter sees whatever onMessageEvent
     * stored last.
     */
    override fun getServerIds(): ArrayList<Long> {
        return serverIds
    }

    /**
     * 拿到新添加客服所在的部门 id 集合
     */
    override fun getServerDepartmentsId(): ArrayList<String> {
        val ids = arrayListOf<String>()
        try {
            // Produces one department id string per contact returned. Any exception is printed and
            // swallowed, so the caller may get an empty or partial list.
            val contacts = ContactTb.getInstance().listByMemberIds(serverIds)
            for (contact in contacts)
                ids.add(contact.departmentId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ids
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from any screen started
        // here, such as the edit or new-area screens.
        mPresenter.loadDispatchedServers()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole life of the activity, so choices posted while
        // MultiChooseActivity is on top still reach onMessageEvent.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun addServerSuccess() {
        // Unlike deleteServerSuccess, a successful add reloads silently with no toast.
        mPresenter.loadDispatchedServers()
    }

    override fun deleteServerSuccess() {
        ToastUtils.showShort(this, getString(R.string.text_delete_success))
        mPresenter.loadDispatchedServers()
    }

    override fun edit(area: ServerArea?) {
        // A null area is ignored and no screen is opened.
        area?.apply {
            EditAreaDispatchActivity.launch(this@DispatchedServerListActivity, area)
        }
    }

    override fun delete(area: ServerArea?) {
        DialogUtils.showMaterialDialog(
            this, getString(R.string.attention),
            getString(R.string.text_ask_delete_area_server),
            this@DispatchedServerListActivity.getString(R.string.text_confirm),
            resources.getColor(R.color.colorAccent),
            this@DispatchedServerListActivity.getString(R.string.cancel),
            resources.getColor(R.color.textGray),
            MaterialDialog.SingleButtonCallback {
                // A null area or memberId is passed on to deleteServer as null. The cancel
                // callback below does nothing.
                dialog, which -> mPresenter.deleteServer(area?.memberId)
            },
            MaterialDialog.SingleButtonCallback {
                dialog, which -> }
        )
    }

    override fun delete(order: ServerOrder?) {
        DialogUtils.showMaterialDialog(
            this, getString(R.string.attention),
            getString(R.string.text_ask_delete_inorder_server),
            this@DispatchedServerListActivity.getString(R.string.text_confirm),
            resources.getColor(R.color.colorAccent),
            this@DispatchedServerListActivity.getString(R.string.cancel),
            resources.getColor(R.color.textGray),
            MaterialDialog.SingleButtonCallback {
                // Same confirm flow as the area delete, using the order's member_id.
                dialog, which -> mPresenter.deleteServer(order?.member_id)
            },
            MaterialDialog.SingleButtonCallback {
                dialog, which -> }
        )
    }

    override fun getDispatchRule(): String? {
        return dispatchRule
    }

    override fun getNextPage(): Int {
        return nextPage
    }

    override fun showOrderServerList(entity: VisitorInOrderServerEntity?) {
        rv_server_list.adapter = inOrderAdapter
        // The title is filled with the list size; for example, three dispatched servers put 3 into
        // the formatted string.
        tv_total_result.text = String.format(getString(R.string.text_server_dispatched_title), entity?.list?.size)
        inOrderAdapter?.setNewData(entity?.list)
        // The empty view starts hidden in initViews and becomes visible only after a load, so it
        // does not show before any data has arrived.
        inOrderAdapter?.emptyView?.visibility = View.VISIBLE
        // Rebuilt from the current list on every load and passed to the chooser at 258 as the
        // already dispatched members.
        selectedIds.clear()
        entity?.list?.forEach {
            selectedIds.add(it.member_id)
        }
    }

    override fun showAreaServerList(entity: VisitorAreaServerEntity?) {
        rv_server_list.adapter = areaAdapter
        tv_total_result.text = String.format(getString(R.string.text_server_dispatched_title), entity?.list?.size)
        areaAdapter?.setNewData(entity?.list)
        areaAdapter?.emptyView?.visibility = View.VISIBLE
        selectedIds.clear()
        entity?.list?.forEach {
            // Same bookkeeping as the in-order list, taken from the area entries' memberId.
            selectedIds.add(it.memberId)
        }
    }

    override fun showLoading() {
        ProgressDialogUtils.showLoading(this)
    }

    override fun hideLoading() {
        // Also ends the pull-to-refresh animation, so one call covers both refresh-started and
        // presenter-started loads.
        srl_server_list.finishRefresh()
        ProgressDialogUtils.releaseLoadingForContext(this)
    }

    override fun showMessage(message: String) {
        ToastUtils.showShort(this, message)
    }

    protected fun newPresenter(): DispatchedServerListPresenter {
        return DispatchedServerListPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleStr(getString(R.string.title_dispatch_server_list))

        // Both adapters bind to the same RecyclerView; which one displays is decided later when a
        // show method sets rv_server_list.adapter. The ?. calls do nothing if the adapters have
        // not been created yet.
        inOrderAdapter?.bindToRecyclerView(rv_server_list)
        areaAdapter?.bindToRecyclerView(rv_server_list)
        inOrderAdapter?.setEmptyView(R.layout.res_empty_layout)
        areaAdapter?.setEmptyView(R.layout.res_empty_layout)
        inOrderAdapter?.emptyView?.visibility = View.GONE
        areaAdapter?.emptyView?.visibility = View.GONE

        // Load-more is disabled, so each refresh reloads the whole list.
        srl_server_list.setEnableLoadMore(false)
        srl_server_list.setOnRefreshListener {
            mPresenter.loadDispatchedServers()
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    override fun getDispatchType(): String {
        // Fixed at "2", whatever the current dispatchRule is.
        return "2"
    }

    override fun initContentView(): Int {
        return R.layout.activity_server_list
    }

    override fun initVariables() {
        // Replaces the default "1"; a missing extra leaves dispatchRule null.
        dispatchRule = intent.getStringExtra("dispatchRule")

        inOrderAdapter = VisitorServerListInOrderAdapter(null)
        areaAdapter = VisitorServerListAreaAdapter(null)

        // Both adapters send edit and delete clicks back to this activity.
        areaAdapter?.setListener(this)
        inOrderAdapter?.setListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_visitor_dispatch_server_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Items other than search and add, as well as the handled ones, fall through to the
        // superclass.
        when (item?.itemId) {
            R.id.item_search -> {
                VisitorServerSearchActivity.start(this, dispatchRule)
            }

            R.id.item_add -> {
                when (dispatchRule) {
                    "1" -> {
                        // The chooser hides its search type, receives the already dispatched ids,
                        // and returns its result through EventBus tagged with simpleClassName.
                        val option = ChooseOption(false)
                        option.isHideSearchType = true
                        val strategy = FormChooseServerStategy(this, option, selectedIds, false)
                        MultiChooseActivity.start(this, simpleClassName, strategy, null)
                    }
                    "2" -> {
                        // The area rule uses a separate creation screen; its outcome shows up
                        // through the onResume reload.
                        NewAreaDispatchActivity.start(this)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * EventBus only allows cancelEventDelivery from a POSTING-mode handler, which the call at 285
     * depends on.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(flowItemMessage: FlowItemMessage<*>) {
        // Results are accepted only when the item id equals simpleClassName, the tag passed to
        // MultiChooseActivity at 259, so choices made for other screens are ignored. The chosen
        // ids replace the contents of serverIds before addServers runs, because the presenter reads them
        // back through getServerIds.
        flowItemMessage.itemInfo?.let { itemInfo ->
            if (itemInfo.id == simpleClassName) {
                serverIds.clear()
                (flowItemMessage.datas as List<MultiChoices>).forEach { item ->
                    serverIds.add(item.id)
                }
                mPresenter.addServers()

                // Removing the sticky copy stops the same choice from being delivered again when a
                // subscriber registers later. Cancelling stops delivery to further subscribers of
                // this post.
                EventBus.getDefault().removeStickyEvent(flowItemMessage)
                EventBus.getDefault().cancelEventDelivery(flowItemMessage)
            }
        }
    }

}
