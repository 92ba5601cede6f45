/*
 * Shows a form step where the user enters a name and a description for the flow object held in
 * TermsHelper.localFlow, with live character counters against 100 and 200. start stores the flow
 * in TermsHelper before opening ConditionActivity, and the lazy flow field reads it back, so start
 * must run before this presenter first touches flow. getContentView fills the fields from that
 * flow, or for a copy fetches the server details and fills the name from copyTitle. Text watchers
 * keep validInput and the next button in step with the name field. confirm writes both texts back
 * into the shared flow and opens FlowChartActivity.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.FlowChartDetails
import com.selnetor.scrm.entity.LocalFlow
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.marketing.flowchart.flow.FlowChartActivity
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper

/**
 * Condition step for entering the name and description of a marketing mail flow.
 */
class FlowChartDesPresenter(mActivity: Activity, mView: ConditionView) :
    ConditionBasePresenter(mActivity, mView), View.OnClickListener {
    private val activity: Activity
    /**
     * Returned by canConfirm. It is set true when the name is non-empty, either at build time or
     * by the name watcher. Either field's watcher sets it false when that field becomes empty.
     */
    private var validInput: Boolean = false
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    private lateinit var textName: EditText
    private lateinit var textDes: EditText
    /**
     * Resolved at first use, so it is the object that start stored. Assignments here change that
     * shared object in place.
     */
    private val flow by lazy { TermsHelper.localFlow }

    override fun getTitle(): String {
        return activity.resources.getString(R.string.add_marketingMail_flow)
    }

    companion object {

        /**
         * The intent carries only pageType, so the flow itself is passed by parking it in
         * TermsHelper.localFlow, with isCopy set first.
         */
        fun start(context: Context, pageType: Int, localFlow: LocalFlow, isCopy: Boolean) {
            val intent = Intent(context, ConditionActivity::class.java)
            intent.putExtra("pageType", pageType)
            localFlow.isCopy = isCopy
            TermsHelper.localFlow = localFlow
            context.startActivity(intent)
        }
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    override fun getContentView(): View {
        val view = activity.layoutInflater.inflate(R.layout.activity_flow_chart_des, null)
        textName = view.findViewById(R.id.et_input_name)
        textDes = view.findViewById(R.id.et_input_des)
        // For a copy, the name arrives later from loadCopy as copyTitle, so flow.title is not used
        // here. The description comes from flow.info in both cases.
        if (flow.isCopy) {
            loadCopy(flow.marketingMailFlowId)
        } else {
            view.findViewById<EditText>(R.id.et_input_name).setText(StringUtil.getNotNullString(flow.title))
        }
        view.findViewById<EditText>(R.id.et_input_des).setText(StringUtil.getNotNullString(flow.info))
        view.findViewById<EditText>(R.id.et_input_des)
            .addTextChangedListener(createCounterWatcher(200, view.findViewById(R.id.tv_des_size)))
        view.findViewById<EditText>(R.id.et_input_name)
            .addTextChangedListener(createCounterWatcher(100, view.findViewById(R.id.tv_name_size)))
        // The prefilled setText calls run before the watchers are attached, so no watcher fired
        // for them. This block sets the counter and validInput by hand; a title "Spring" shows
        // "6/100". post queues nextCanUse to run after getContentView has returned the view.
        if (!TextUtils.isEmpty(textName.text)) {
            view.findViewById<TextView>(R.id.tv_name_size).text =
                textName.text.length.toString() + "/100";
            validInput = true
            view.findViewById<EditText>(R.id.et_input_name).post { mView?.nextCanUse() }
        }
        // Same counter fix for a prefilled description. It does not touch validInput, because only
        // the name gates the next step.
        if (!TextUtils.isEmpty(textDes.text)) {
            view.findViewById<TextView>(R.id.tv_des_size).text =
                textDes.text.length.toString() + "/200"
        }
        return view
    }

    /**
     * One factory serves both fields. The counter's view id tells the watcher whether it belongs
     * to the name field, which alone can enable the next step.
     */
    private fun createCounterWatcher(maxLength: Int, counter: TextView): TextWatcher {

        return object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) {
                    validInput = false
                    mView?.nextCanNotUse()
                } else {
                    // Only the name field decides whether the next step is available
                    if (counter.id == R.id.tv_name_size) {
                        validInput = true
                        mView?.nextCanUse()
                    }
                }
                // Rewrites the counter as "length/max" on every change: 12 characters in the
                // description show "12/200", and a null text shows "0/200".
                counter.text = (s?.length ?: 0).toString() + "/" + maxLength
            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
    }

    /**
     * Any non-null click enables the next button without changing validInput.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            mView?.nextCanUse()
        }
    }

    override fun canSave() = true

    override fun hasRestorableState() = true

    override fun isConfirmEnabled() = false


    init {
        this.activity = mActivity
    }

    /**
     * Relies on getContentView having run first, since textName and textDes are lateinit. The
     * shared flow carries the edited texts into FlowChartActivity.
     */
    override fun confirm() {
        flow.title = textName.text.toString()
        flow.info = textDes.text.toString()
        FlowChartActivity.start(activity, flow)
    }

    override fun save() {
    }

    override fun canConfirm() = validInput

    /**
     * Shows loading, then fetches the flow detail by id; finish hides loading again. Setting the
     * name here fires the name watcher, so a non-empty copyTitle enables the next step.
     */
    private fun loadCopy(id: Long) {
        mView?.showLoading()
        apiStore.getMarketingMailFlowDetail(id)
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<FlowChartDetails?>() {
                override fun onSuccess(entity: FlowChartDetails?) {
                    bindDetails(entity)
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                // A null entity leaves both flow.title and the name field unchanged.
                fun bindDetails(entity: FlowChartDetails?) {
                    if (entity != null) {
                        flow.title = entity.copyTitle
                        textName.setText(entity.copyTitle)
                    }
                }

                // A null message is dropped silently, and the fields keep whatever they held.
                override fun onFail(errorCode: Long, msg: String?) {
                    if (msg != null) {
                        mView?.showMessage(msg)
                    }
                }
            })
    }
}
