/*
 * Shows a single-choice list of attribute values, loaded from the flow search-options request,
 * inside a condition screen built on ConditionBasePresenter. getContentView inflates the layout,
 * wires the loop-trigger checkbox, attaches the adapter and starts loadOptions, whose callback
 * fills the adapter. Tapping a row or its radio button keeps only that item selected, stores it in
 * selectedValue and enables the view's next step. save posts a Term on EventBus, hands the
 * selection and checkbox state back to the calling Activity as its result, then finishes it.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.FlowSearchOption
import com.selnetor.scrm.entity.Term
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.utils.SimpleDivider
import kotlinx.android.synthetic.main.activity_select_attributes.view.*
import kotlinx.android.synthetic.main.item_attributes_view.view.*
import org.greenrobot.eventbus.EventBus

class SelectAttributesPresenter(mActivity: Activity, mView: ConditionView) : ConditionBasePresenter(mActivity, mView) {
    /**
     * Assigned only in getContentView, so save reads it safely only after the content view has
     * been built; earlier access throws for an uninitialized lateinit.
     */
    private lateinit var checkLooper: CheckBox
    /**
     * Stays null until a row is tapped; canSave always returns true, so save can still run and
     * send a Term whose value and describe are null.
     */
    private var selectedValue: FlowSearchOption.Property.Value? = null
    private val activity: Activity = mActivity
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    val listAdapter: BaseQuickAdapter<FlowSearchOption.Property.Value, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<FlowSearchOption.Property.Value, BaseViewHolder>(R.layout.item_attributes_view) {
            override fun convert(helper: BaseViewHolder, item: FlowSearchOption.Property.Value) {
                bindItem(helper, item)
            }

            private fun bindItem(helper: BaseViewHolder, item: FlowSearchOption.Property.Value) {
                helper.itemView.run {
                    tv_attribute_date.text = item.value
                    rb_attribute_date.isChecked = item.select
                    rb_attribute_date.setOnClickListener { selectValue(item) }
                    setOnClickListener { selectValue(item) }
                }
            }

            /**
             * Keeps the list single-choice: every item's select flag is cleared, the tapped one is
             * set, and the full redraw unchecks all other radio buttons.
             */
            private fun selectValue(value: FlowSearchOption.Property.Value) {
                data.forEach { it.select = false }
                value.select = true
                selectedValue = value
                mView.nextCanUse()
                // Once set, nothing in this class clears it again, so canConfirm stays true after
                // the first selection.
                loopTrigger = true
                notifyDataSetChanged()
            }
        }
    }
    /**
     * Read by canConfirm; stays false until selectValue runs.
     */
    private var loopTrigger: Boolean = false

    @SuppressLint("InflateParams")
    override fun getContentView(): View {
        val view = activity.layoutInflater.inflate(R.layout.activity_select_attributes, null)
        checkLooper = view.cb_loop_trigger
        // Tapping anywhere on the row flips the checkbox, not only the box itself.
        view.ll_check_loop_trigger.setOnClickListener { checkLooper.isChecked = !checkLooper.isChecked }
        // The list is filled once by loadOptions, so pull-to-refresh and load-more are both turned
        // off.
        view.refresh.setEnableRefresh(false)
        view.refresh.setEnableLoadMore(false)
        setupRecyclerView(view.recycler_view)
        loadOptions()
        return view
    }

    private fun setupRecyclerView(view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(activity)
        view.adapter = listAdapter
        listAdapter.bindToRecyclerView(view)
        view.addItemDecoration(SimpleDivider(SizeUtils.dp2px(1f),
                ContextCompat.getColor(activity, R.color.res_colorDivider)))
    }


    override fun getTitle(): String {
        return activity.resources.getString(R.string.market_mail_flow_select_attribute)
    }

    override fun save() {
        val term = Term()
        term.value = selectedValue?.value
        term.describe = selectedValue?.value
        term.type = 1
        EventBus.getDefault().post(term)
        val intent = Intent()
        // The result Intent carries the chosen value under "select_attributes" and the checkbox
        // state under "loop_trigger"; both are read here at save time, not at selection time.
        intent.putExtra("select_attributes", selectedValue)
        intent.putExtra("loop_trigger", checkLooper.isChecked)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun canSave(): Boolean {
        return true
    }

    override fun confirm() {

    }

    override fun isConfirmEnabled(): Boolean {
        return false
    }

    override fun canConfirm(): Boolean {
        return loopTrigger
    }

    override fun hasRestorableState(): Boolean {
        return false
    }

    private fun loadOptions() {
        // The matching hideLoading sits in the callback's finish override.
        mView?.showLoading()
        apiStore.getFlowSearchOptions()
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<FlowSearchOption>() {
                    override fun onSuccess(t: FlowSearchOption?) {
                        bindOptions(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(errCode: Long, msg: String?) {
                        msg?.let { mView?.showMessage(it) }
                    }

                    // Clearing first means a null response, or one with an empty value list,
                    // leaves an empty list rather than stale rows; the notify runs in both cases.
                    fun bindOptions(option: FlowSearchOption?) {
                        listAdapter.data.clear()
                        if (option != null && !option.property.value.isEmpty()) {
                            listAdapter.data.addAll(option.property.value)
                        }
                        listAdapter.notifyDataSetChanged()
                    }
                })

    }

    companion object
}
