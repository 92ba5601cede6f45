/*
 * Shows a fixed list of trigger options for the current pair of keys and turns a tap on an item
 * into navigation to the screen that configures that trigger. getContentView copies the intent
 * keys first and second into currentF and currentS, then requests the list, so these lateinit
 * fields are set before any row can be tapped. A tap records a rule through TermsHelper, saves
 * state, stores the item and currentF on the activity, writes the item key into first or second,
 * and chooses the next screen from the key. Confirm and save are switched off, so the screen only
 * navigates.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.FlowChartMailSelect
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.entity.Trigger
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.selnetor.scrm.ui.marketing.flowchart.visitor.VisitWindowListActivity
import com.selnetor.scrm.ui.marketing.mail.select.SelectMailActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class TriggerFlowPresenter(val mActivity: ConditionActivity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView) {

    private val apiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }
    private var state = 1
    /**
     * first and second start from the intent extras and are overwritten by taps; they are passed
     * on to every screen opened from here.
     */
    private var first = mActivity.intent.getStringExtra("life_cycle_first")
    private var second = mActivity.intent.getStringExtra("life_cycle_second")
    /**
     * Snapshot of the keys used for the request, set in getContentView; reading these before that
     * call throws UninitializedPropertyAccessException.
     */
    private lateinit var currentF: String
    private lateinit var currentS: String

    val listAdapter: BaseQuickAdapter<Trigger, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Trigger, BaseViewHolder>(R.layout.item_attributes_view) {
            override fun convert(helper: BaseViewHolder, item: Trigger) {
                bindItem(helper, item)
            }

            @Suppress("DEPRECATION")
            private fun bindItem(helper: BaseViewHolder, item: Trigger) {
                val view = helper.itemView
                val button = view.findViewById<RadioButton>(R.id.rb_attribute_date)
                // The radio button is hidden, so each row is a plain tap target with the advance
                // icon drawn on its right.
                button.visibility = View.GONE

                view.findViewById<TextView>(R.id.tv_attribute_date)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.res_icon_list_advance, 0)
                view.findViewById<TextView>(R.id.tv_attribute_date).text = item.value
                view.setOnClickListener {
                    val rules = Rules()
                    rules.key = item.key
                    rules.addValue(item.value)
                    rules.describe = item.value
                    // The rule is added and state saved before navigating, so the chosen trigger
                    // is kept even if the next screen is left.
                    TermsHelper.addRule(rules)
                    saveState()

                    mActivity.mailWhere = item
                    mActivity.mailFirst = currentF

                    // An empty currentF means this is the first level, so the key fills first;
                    // otherwise it fills second. For example, opened with an empty first, tapping
                    // "email" sets first to "email" and leaves second unchanged.
                    if (TextUtils.isEmpty(currentF)) {
                        first = item.key
                    } else {
                        second = item.key
                    }

                    // Text attributes, choice attributes and date attributes each open a different
                    // ConditionActivity mode; "form" reuses the date filter mode.
                    when (item.key) {
                        "customer_name", "position", "email", "website" -> ConditionActivity.startWithTitle(mActivity, ConditionActivity.SET_ATTRIBUTES, first, second, item.value)
                        "tag_ids", "life_cycle", "source", "system_grade_level", "grade_level", "行业", "industry", "state_id", "salesman" -> ConditionActivity.startWithTitle(mActivity, ConditionActivity.LIFE_CYCLE, first, second, item.value)
                        "create_time", "trans_cus_time", "birth_day", "recent_contact_time", "assigns_time" -> ConditionActivity.startWithTitle(mActivity, ConditionActivity.DATE_RULE_FILTER, first, second, item.value)
                        "webview" -> ConditionActivity.startWithTitle(mActivity, ConditionActivity.WEBPAGE_ATTRIBUTES, first, second, item.value)
                        "form" -> ConditionActivity.startWithTitle(mActivity, ConditionActivity.DATE_RULE_FILTER, first, second, item.value)
                        "send", "open", "refuse" -> {
                            // isClickMailLink is false for send, open and refuse, and true only
                            // for click; handleMailSelect is set in both cases before the mail
                            // picker opens.
                            mActivity.isClickMailLink = false
                            mActivity.handleMailSelect = true
                            SelectMailActivity.start(mActivity, false, FlowChartMailSelect.TRIGGER_SELECT)
                        }
                        "click" -> {
                            mActivity.isClickMailLink = true
                            mActivity.handleMailSelect = true
                            SelectMailActivity.start(mActivity, false, FlowChartMailSelect.TRIGGER_SELECT)
                        }
                        else -> {
                            // Any other key opens the visit window list only when both keys are
                            // "visitor"; otherwise it opens another trigger list level with the
                            // updated first and second.
                            if (first == "visitor" && second == "visitor")
                                VisitWindowListActivity.start(mActivity)
                            else
                                ConditionActivity.startWithTitle(mActivity, ConditionActivity.TRIGGER_FLOW_SET, first, second, item.value)
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun getContentView(): View {
        val content = mActivity.layoutInflater.inflate(R.layout.view_refresh_recyclerview, null)
        // Pull-to-refresh and load-more are disabled because the whole list arrives in one
        // request.
        content.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
        content.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
        val recyclerView = content.findViewById<RecyclerView>(R.id.recycler_view)
        setupRecyclerView(recyclerView)

        // The keys are copied before the request, so taps that later change first or second do not
        // alter what this screen loaded.
        currentF = first
        currentS = second
        flowTriggerList()
        state = 1
        return content
    }

    private fun setupRecyclerView(view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(mActivity)
        view.adapter = listAdapter
        // Binds the adapter to this RecyclerView in addition to setting it as the view's adapter.
        listAdapter.bindToRecyclerView(view)
        view.addItemDecoration(SimpleDivider(mActivity.resources.getDimensionPixelSize(R.dimen.res_divider_size),
                ContextCompat.getColor(mActivity, R.color.res_colorDivider)))
    }

    override fun getTitle(): String {
        return mActivity.intent.getStringExtra(ConditionActivity.TITLE_NAME)
    }

    override fun canConfirm(): Boolean {
        return false
    }

    override fun canSave(): Boolean {
        return false
    }

    override fun confirm() {

    }

    override fun isConfirmEnabled(): Boolean {
        return false
    }

    override fun save() {

    }

    /**
     * Returning true reports that this screen has state that can be restored.
     */
    override fun hasRestorableState(): Boolean {
        return true
    }


    private fun flowTriggerList() {
        // The disposable is registered through addDispose when the request is subscribed; loading
        // is hidden in finish.
        mView?.showLoading()
        apiStore.getFlowTriggers(currentF, currentS)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ArrayList<Trigger>>() {
                    override fun onSuccess(list: ArrayList<Trigger>?) {
                        // The old data is cleared even when the result is null or empty, and
                        // notifyDataSetChanged always runs, so an empty response shows an empty
                        // list.
                        listAdapter.data.clear()
                        if (list != null && list.isNotEmpty()) {
                            // Outside the creator-manager flow the first "salesman" entry is
                            // dropped; the break stops iteration right after the removal, so the
                            // loop never advances the iterator over a list it has changed.
                            if (TermsHelper.isCreatorManagerFlow().not()) {
                                // only the first "salesman" entry is removed
                                for (trigger in list) {
                                    if (TextUtils.equals(trigger.key, "salesman")) {
                                        list.remove(trigger)
                                        break
                                    }
                                }
                            }
                            listAdapter.data.addAll(list)
                        }
                        listAdapter.notifyDataSetChanged()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        // A failure shows the message only when it is not null and does not touch
                        // the list.
                        message?.let { mView?.showMessage(message) }
                    }
                })
    }

}
