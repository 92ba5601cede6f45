/*
 * Shows server-provided life-cycle attribute values as a single-choice list and turns the chosen
 * value into a flow rule. getContentView inflates a refresh container with pull actions off, binds
 * the adapter and starts loadData, whose first returned CycleList supplies both the rule key and
 * the listed values. Tapping a row or its radio button marks it as the sole selection, calls
 * nextCanUse on the view and makes canConfirm true. confirm builds a Rules entry from the stored
 * key and the selected value, adds it through TermsHelper, opens the flow detail screen and
 * finishes the activity.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.annotation.SuppressLint
import android.app.Activity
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
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.CycleList
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.selnetor.scrm.utils.SimpleDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SelectConditionsAttributesPresenter(
        val mActivity: Activity,
        mView: ConditionView
) : ConditionBasePresenter(mActivity, mView) {

    private val apiStore: ApiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    private val first: String by lazy { mActivity.intent.getStringExtra("life_cycle_first") }
    private val second: String by lazy { mActivity.intent.getStringExtra("life_cycle_second") }
    /**
     * Each row takes its text and checked state from the item, and both the row and its radio
     * button call selectItem, so either tap selects it.
     */
    val listAdapter: BaseQuickAdapter<CycleList.Value, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<CycleList.Value, BaseViewHolder>(R.layout.item_attributes_view) {
            override fun convert(helper: BaseViewHolder, item: CycleList.Value) {
                val itemView = helper.itemView
                itemView.findViewById<TextView>(R.id.tv_attribute_date).text = item.value
                itemView.findViewById<RadioButton>(R.id.rb_attribute_date).isChecked = item.select
                itemView.findViewById<RadioButton>(R.id.rb_attribute_date).setOnClickListener { selectItem(item) }
                itemView.setOnClickListener {
                    selectItem(item)
                }
            }

            /**
             * Every item's select is cleared before the tapped one is set, so at most one stays
             * checked; with three values, tapping the second leaves only that one true.
             * notifyDataSetChanged rebinds all rows so the previously checked radio is redrawn
             * off.
             */
            fun selectItem(item: CycleList.Value) {
                for (datum in data) {
                    datum.select = false
                }
                item.select = true
                selectedValue = item
                this@SelectConditionsAttributesPresenter.mView?.nextCanUse()
                selected = true
                notifyDataSetChanged()
            }
        }
    }
    /**
     * Stays false until a row is tapped and is never reset, and canConfirm returns it directly.
     */
    private var selected = false
    /**
     * Holds the first entry of the last successful response; its key becomes the rule key in
     * confirm.
     */
    private var cycleList: CycleList? = null
    private var selectedValue: CycleList.Value? = null

    fun setCycleList(mCycleList: CycleList?) {
        cycleList = mCycleList
    }

    @SuppressLint("InflateParams")
    override fun getContentView(): View {
        val inflater = mActivity.layoutInflater
        val customView = inflater.inflate(R.layout.view_refresh_recyclerview, null)
        val refresh = customView.findViewById<SmartRefreshLayout>(R.id.refresh)
        // Both pull gestures are off because loadData runs once, when the content view is created.
        refresh.setEnableRefresh(false)
        refresh.setEnableLoadMore(false)
        mView?.nextTextSet(mActivity.getString(R.string.complete))
        val recyclerView = customView.findViewById<RecyclerView>(R.id.recycler_view)
        setupRecyclerView(recyclerView)
        loadData()
        return customView
    }

    private fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.adapter = listAdapter
        listAdapter.bindToRecyclerView(recyclerView)
        recyclerView.addItemDecoration(SimpleDivider(SizeUtils.dp2px(1f), ContextCompat.getColor(mActivity, R.color.res_colorDivider)))
        recyclerView.isNestedScrollingEnabled = false
    }

    override fun getTitle(): String {
        return mActivity.intent.getStringExtra("title_name")
    }

    override fun isConfirmEnabled(): Boolean {
        return true
    }

    override fun hasRestorableState(): Boolean {
        return false
    }

    /**
     * Nothing is saved here: canSave and hasRestorableState both return false.
     */
    override fun save() {

    }

    override fun canSave(): Boolean {
        return false
    }

    override fun confirm() {
        val rules = Rules().apply {
            key = cycleList?.key
            // The check tests the string form of the selected key, and only a non-empty string is
            // added to the rule's values.
            if (!TextUtils.isEmpty(selectedValue?.key.toString())) {
                value.add(selectedValue?.key.toString())
            }
            describe = selectedValue?.value
        }
        TermsHelper.addRule(rules = rules)
        ConditionActivity.startWithFlowItem(mActivity, ConditionActivity.TRIGGER_FLOW_DETAIL, TermsHelper.commitTerm(2))
        mActivity.finish()
    }

    override fun canConfirm(): Boolean = selected

    private fun loadData() {
        mView?.showLoading()
        apiStore.getFlowCycles(first, second)
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ArrayList<CycleList>?>() {
                    override fun onSuccess(t: ArrayList<CycleList>?) {
                        // Clearing first means a repeated load replaces the list rather than
                        // appending; a null or empty response leaves it empty, and only the first
                        // CycleList is used.
                        listAdapter.data.clear()
                        if (t != null && t.isNotEmpty()) {
                            setCycleList(t[0])
                            listAdapter.data.addAll(t[0].value)
                        }
                        listAdapter.notifyDataSetChanged()
                    }

                    override fun onFail(errCode: Long, errMsg: String?) {
                        // A failure with a null message shows nothing to the user.
                        errMsg?.let {
                            mView?.showMessage(it)
                        }
                    }

                    // Hides the indicator that loadData showed before issuing the request.
                    override fun finish() {
                        mView?.hideLoading()
                    }

                })
    }


}
