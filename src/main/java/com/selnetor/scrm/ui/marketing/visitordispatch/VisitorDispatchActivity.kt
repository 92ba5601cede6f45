/*
 * Drives the screen that configures how website visitors are dispatched: a normal mode, or a fixed
 * mode that dispatches either by order or by area. loadData asks the presenter for the current
 * settings, and showDisPatchInfo applies the answer to the two mutually exclusive checkboxes and
 * to the rule. Applying a rule calls loadDispatchList, and the list results arrive through
 * showServersOrder or showServersArea, which switch between the list row and an empty-state
 * prompt. Servers picked in the chooser come back as an EventBus message, are stored in
 * selectedChoices and are read back through getServerIds and getServerDepartmentsId when
 * submitting. The loaded and shouldReload flags decide when a checkbox change or a return to the
 * screen triggers another load.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import com.selnetor.common.bean.MultiChoices
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.scrm.R
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.entity.ServerArea
import com.selnetor.scrm.entity.ServerOrder
import com.selnetor.scrm.entity.VisitorDispatchRule
import com.selnetor.scrm.entity.VisitorDispatchType
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.visitordispatch.area.newitem.NewAreaDispatchActivity
import com.selnetor.scrm.ui.marketing.visitordispatch.serverlist.DispatchedServerListActivity
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseServerStategy
import com.selnetor.scrm.widgets.popup.ListPopup
import kotlinx.android.synthetic.main.activity_visitor_dispatch.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VisitorDispatchActivity : CrmBaseActivity<VisitorDispatchPresenter>(), View.OnClickListener, IVisitorDispatchView {

    /**
     * Tag passed to MultiChooseActivity and compared in onMessageEvent, so chooser results meant
     * for other screens are ignored.
     */
    private val simpleName: String = javaClass.simpleName
    /**
     * Servers chosen in the chooser; the whole list is replaced on each matching event and then
     * read by the two id getters.
     */
    private var selectedChoices = ArrayList<MultiChoices>()
    /**
     * The rule value "1" goes with the by-order label and "2" with the by-area label;
     * initVariables starts with by-order.
     */
    private var dispatchRule: VisitorDispatchRule? = null
    /**
     * Built lazily because it needs the presenter and the inflated views; on dismiss it restores
     * the drop-down icon that onClick flipped to the up arrow.
     */
    private val listPopupDelegate = lazy {
        ListPopup(this, mPresenter.getSortAdapter()).apply {
            setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.res_colorDivider)))
            showHeaderFooterDivider()
            setMarginLeft(SizeUtils.dp2px(182f), 0, 0, 0)
            setOnDismissListener {
                iv_icon.setImageResource(R.drawable.btn_drop_down)
            }
        }
    }
    /**
     * Stays false until the first pause, so the first onResume does not reload; after any pause,
     * every resume reloads the list.
     */
    private var shouldReload = false
    /**
     * Set by the first loadDispatchList. When showDisPatchInfo checks fixed mode before loaded is
     * set, the listener skips loading and setDispatchRule does the single load instead.
     */
    private var loaded = false

    override fun createPresenter(): VisitorDispatchPresenter {
        return newPresenter()
    }

    override fun initVariables() {
        selectedChoices = ArrayList()

        dispatchRule = VisitorDispatchRule("1", R.string.text_dispatch_by_order)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.loadDispatchRules()
    }

    protected fun newPresenter(): VisitorDispatchPresenter = VisitorDispatchPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {

        val title = getString(R.string.title_website_visitor_dispatch)
        setTitleStr(title)

        // The rule picker can only be used in fixed mode.
        tv_dispatch_type.isEnabled = cb_fixed_date.isChecked

        // Each listener sets the other box to the opposite value; CompoundButton only notifies on
        // an actual change, so the pair settles without looping.
        cb_normal.setOnCheckedChangeListener { _, b ->
            cb_fixed_date.isChecked = !b
            btn_create_member.isEnabled = cb_fixed_date.isChecked
            tv_dispatch_type.isEnabled = cb_fixed_date.isChecked
            if (b) {
                // Normal mode loads orders instead of the dispatch list and hides the list row.
                mPresenter.loadOrders()
                stv_dispatch_list.visibility = View.GONE
            }
        }
        cb_fixed_date.setOnCheckedChangeListener { _, b ->
            cb_normal.isChecked = !b
            if (b) {
                tv_attention.setTextColor(resources.getColor(R.color.res_colorTextMain))
                tv_dispatch_type.setTextColor(resources.getColor(R.color.res_colorTextMain))
                tv_type_title.setTextColor(resources.getColor(R.color.res_colorTextMain))
                if (loaded) mPresenter.loadDispatchData()
            } else {
                tv_attention.setTextColor(resources.getColor(R.color.content_disable))
                tv_dispatch_type.setTextColor(resources.getColor(R.color.content_disable))
                tv_type_title.setTextColor(resources.getColor(R.color.content_disable))
            }
            btn_create_member.isEnabled = cb_fixed_date.isChecked
            tv_dispatch_type.isEnabled = cb_fixed_date.isChecked
        }

        stv_dispatch_list.setOnClickListener(this)
        btn_create_member.setOnClickListener(this)
        tv_dispatch_type.setOnClickListener(this)
        iv_icon.setOnClickListener(this)
        // Starts with fixed mode off, so the rule picker and create button stay disabled until
        // showDisPatchInfo picks a mode.
        cb_fixed_date.isChecked = false
    }

    /**
     * Only fixed mode has a dispatch list to load, but loaded is set either way so later checkbox
     * changes can reload.
     */
    private fun loadDispatchList() {
        if (!cb_normal.isChecked)
            mPresenter.loadDispatchData()
        loaded = true
    }

    /**
     * Returns the chosen ids as strings, in selection order.
     */
    override fun getServerIds(): ArrayList<String> {
            val serverIds = ArrayList<String>()
            for (choices in selectedChoices) {
                serverIds.add(choices.id.toString())
            }
            return serverIds
        }

    /**
     * Looks up the chosen members in the local contact table and returns their department ids. On
     * an exception it logs it and returns whatever was collected, so the count may differ from
     * getServerIds.
     */
    override fun getServerDepartmentsId(): ArrayList<String> {
            val serverIds = ArrayList<Long>()
            val serverDepartIds = ArrayList<String>()
            for (choices in selectedChoices) {
                serverIds.add(choices.id)
            }
            try {
                val contacts = ContactTb.getInstance().listByMemberIds(serverIds)
                for (contact in contacts) {
                    serverDepartIds.add(contact.departmentId.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return serverDepartIds
        }

    /**
     * "2" means fixed mode and "1" means normal mode.
     */
    override fun getDispatchType(): String = if (cb_fixed_date.isChecked) "2" else "1"

    override fun getDispatchRule(): VisitorDispatchRule? = dispatchRule

    /**
     * A non-empty list shows and enables the list row and hides the prompt and create button; an
     * empty list does the reverse.
     */
    override fun showServersOrder(serverList: ArrayList<ServerOrder>) {
        if (!serverList.isEmpty()) {
            stv_dispatch_list.visibility = View.VISIBLE
            stv_dispatch_list.isEnabled = true
            tv_attention.visibility = View.GONE
            btn_create_member.visibility = View.GONE
        } else {
            stv_dispatch_list.visibility = View.GONE
            stv_dispatch_list.isEnabled = false
            tv_attention.visibility = View.VISIBLE
            btn_create_member.visibility = View.VISIBLE
        }
    }

    /**
     * Same switching as showServersOrder, for area results.
     */
    override fun showServersArea(serverList: ArrayList<ServerArea>) {
        if (!serverList.isEmpty()) {
            stv_dispatch_list.visibility = View.VISIBLE
            stv_dispatch_list.isEnabled = true
            tv_attention.visibility = View.GONE
            btn_create_member.visibility = View.GONE
        } else {
            stv_dispatch_list.visibility = View.GONE
            stv_dispatch_list.isEnabled = false
            tv_attention.visibility = View.VISIBLE
            btn_create_member.visibility = View.VISIBLE
        }
    }

    /**
     * method 1 selects normal mode; anything else, including null, selects fixed mode. There, type
     * 1 selects by order and any other type selects by area. For example, method 2 with type 1
     * gives fixed mode with rule "1" and a list load.
     */
    override fun showDisPatchInfo(type: VisitorDispatchType?) {
        if (type != null && type.method == 1) {
            cb_normal.isChecked = true
            loadDispatchList()
        } else {
            cb_fixed_date.isChecked = true
            if (type != null && type.type == 1) {
                tv_dispatch_type.text = getString(R.string.text_dispatch_by_order)
                setDispatchRule(VisitorDispatchRule("1", R.string.text_dispatch_by_order))
            } else {
                tv_dispatch_type.text = getString(R.string.text_dispatch_by_area)
                setDispatchRule(VisitorDispatchRule("2", R.string.text_dispatch_by_area))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldReload) {
            loadDispatchList()
        }
    }

    override fun onPause() {
        super.onPause()
        shouldReload = true
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    /**
     * Closes the rule picker when the status changes.
     */
    override fun onStatusChange() {
        listPopupWindow.dismiss()
    }

    override fun onClick(v: View?) {
        if (v?.id == tv_dispatch_type.id
                || v?.id == iv_icon.id) {
            // The two options are set on the adapter again on every open, before the popup is
            // shown below the rule text.
            mPresenter.getSortAdapter().setNewData(arrayListOf(VisitorDispatchRule("1", R.string.text_dispatch_by_order),
                    VisitorDispatchRule("2", R.string.text_dispatch_by_area)))
            iv_icon.setImageResource(R.drawable.icon_arrow_up)
            listPopupWindow.showAsDropDown(tv_dispatch_type)
        } else if (v?.id == btn_create_member.id) {
            // A null rule or a null value compares unequal, so it falls through to the area
            // screen.
            if (dispatchRule?.value.equals("1")) {
                val choices = ChooseOption(false)
                choices.isHideSearchType = true
                choices.hideSearch = getString(R.string.visitor_dispatch_search_hint)
                // The chooser is tagged with simpleName, which onMessageEvent matches on return.
                val strategy = FormChooseServerStategy(this, choices, ArrayList(), false)
                MultiChooseActivity.start(this, simpleName, strategy, null)
            } else {
                NewAreaDispatchActivity.start(this)
            }
        } else if (v?.id == stv_dispatch_list.id) {
            // The list screen gets the current rule value, or null if there is no rule.
            DispatchedServerListActivity.start(this, dispatchRule?.value)
        }
    }

    override fun setDispatchRule(rule: VisitorDispatchRule) {
        this.dispatchRule = rule
        // Shows the rule's label before the value decides the prompt text and button text.
        tv_dispatch_type.text = getString(dispatchRule?.stringRes ?: throw NullPointerException())
        // Any value other than "1" or "2" changes only the label and does not reload.
        when (dispatchRule?.value) {
            "1" -> {
                tv_attention.text = getString(R.string.text_visitor_dispatch_inorder)
                btn_create_member.setText(R.string.text_create_dispatch_names)
                loadDispatchList()
            }
            "2" -> {
                tv_attention.text = getString(R.string.text_visitor_dispatch_area)
                btn_create_member.setText(R.string.text_create_dispatch_areas)
                loadDispatchList()
            }
        }
    }

    // Only handles selections made from the chooser opened by this activity
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(flowItemMessage: FlowItemMessage<MultiChoices>) {
        if (flowItemMessage.itemInfo?.id != simpleName) {
            return
        }
        // Replaces the earlier selection and submits only when at least one server was chosen.
        selectedChoices.clear()
        val datas = flowItemMessage.datas as List<MultiChoices>
        selectedChoices.addAll(datas)
        if (selectedChoices.size > 0) {
            mPresenter.submitDispatch()
        }
        // The sticky copy is removed so it is not delivered again, and delivery is cancelled so
        // later subscribers skip it; EventBus allows cancelling only in POSTING mode.
        EventBus.getDefault().removeStickyEvent(flowItemMessage)
        EventBus.getDefault().cancelEventDelivery(flowItemMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered for the whole lifetime of the activity and unregistered in onDestroy, so
        // events are received even while paused.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initContentView() = R.layout.activity_visitor_dispatch

    /**
     * Refreshes the list after a dispatch list has been created.
     */
    override fun createOrderListSuccess() {
        loadDispatchList()
    }

    /**
     * Delegates to the lazy above, so the popup is first created by onClick or onStatusChange.
     */
    private val listPopupWindow: ListPopup by listPopupDelegate

    companion object {
        /**
         * Opens this screen through ActivityUtils.startActivitySafely.
         */
        fun start(context: Context) {
            ActivityUtils.startActivitySafely(context, VisitorDispatchActivity::class.java)
        }
    }
}
