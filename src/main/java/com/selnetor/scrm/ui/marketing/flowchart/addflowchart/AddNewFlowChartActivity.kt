/*
 * Lets the user choose one of three kinds of new flow (standard, fixed date or attribute date),
 * records the choice in a LocalFlow, and passes it on when confirm is tapped. Clicking a row or
 * its radio goes through checkRadioButton, which keeps one of the three radios checked, recolors
 * the two picker labels and calls resetFlow, which clears the flow and disables confirm. Standard
 * re-enables confirm at once. The date kinds wait until ConditionActivity returns a value to
 * onActivityResult, which fills the single Term. A FlowSelectedEvent arriving through EventBus
 * closes the screen, with registration tied to onCreate and onDestroy.
 */
package com.selnetor.scrm.ui.marketing.flowchart.addflowchart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.contant.UmengEvent
import com.selnetor.scrm.engine.event.FlowSelectedEvent
import com.selnetor.scrm.entity.FlowSearchOption
import com.selnetor.scrm.entity.LocalFlow
import com.selnetor.scrm.entity.Term
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.flowchart.conditions.ConditionActivity
import com.selnetor.scrm.ui.marketing.flowchart.conditions.FlowChartDesPresenter
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper
import com.umeng.analytics.MobclickAgent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddNewFlowChartActivity : CrmBaseActivity<BasePresenter<*>>(), View.OnClickListener {
    companion object {
        /**
         * Launches the screen with no extras, because every piece of state is built inside the
         * activity.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AddNewFlowChartActivity::class.java))
        }
    }

    /**
     * Lazy, so the flow is built on first use and then shared by the click handlers, the result
     * handler and the confirm listener for the life of the activity.
     */
    private val localFlow by lazy { LocalFlow(true) }
    /**
     * Lazy, because findViewById only works after the content view is set, and the list is first
     * read inside checkRadioButton.
     */
    private val btnList by lazy {
        arrayListOf<RadioButton>(
            findViewById(R.id.cb_standard),
            findViewById(R.id.cb_fixed_date),
            findViewById(R.id.cb_attribute_date)
        )
    }

    override fun initVariables() {
        // Sends one Umeng analytics event each time the screen is set up.
        MobclickAgent.onEvent(this, UmengEvent.newFlowChat)
    }
    
    override fun initViews(savedInstanceState: Bundle?) {
        supportActionBar?.setTitle(R.string.add_marketingMail_flow)
        findViewById<ConstraintLayout>(R.id.cl_standard_view).setOnClickListener(this)
        findViewById<RadioButton>(R.id.cb_standard).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_fixed_date).setOnClickListener(this)
        findViewById<RadioButton>(R.id.cb_fixed_date).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_attribute_date).setOnClickListener(this)
        findViewById<RadioButton>(R.id.cb_attribute_date).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_date).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_select_attribute).setOnClickListener(this)
        // Clears TermsHelper's shared state before this new flow is edited.
        TermsHelper.reset()
        findViewById<RadioButton>(R.id.cb_standard).let {
            this.checkRadioButton(it)
            localFlow.type = LocalFlow.STANDARD
            // Must come after checkRadioButton, because its call to resetFlow disables confirm
            // whenever the selection changes.
            enableConfirm()
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
    
    }
    
    override fun initContentView(): Int {
        return R.layout.activity_add_new_flow_chart
    }
    
    /**
     * Returns null because the screen uses no presenter.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cb_standard, R.id.cl_standard_view -> {
                findViewById<RadioButton>(R.id.cb_standard).let {
                    this.checkRadioButton(it)
                    localFlow.type = LocalFlow.STANDARD
                    enableConfirm()
                }
            }
            // The date picker opens only while the fixed-date radio is checked, so tapping the
            // label under another kind does nothing.
            R.id.tv_select_date -> {
                findViewById<RadioButton>(R.id.cb_fixed_date).let {
                    if (it.isChecked) {
                        ConditionActivity.startForResult(this, ConditionActivity.SELECT_CENTER_DATE, 1554)
                    }
                }
            }
            R.id.tv_select_attribute -> {
                findViewById<RadioButton>(R.id.cb_attribute_date).let {
                    if (it.isChecked) {
                        ConditionActivity.startForResult(this, ConditionActivity.SELECT_ATTRIBUTES, 1555)
                    }
                }
            }
            // Confirm is not re-enabled here, so it stays disabled after resetFlow until a date
            // comes back in onActivityResult.
            R.id.cb_fixed_date, R.id.cl_fixed_date -> {
                findViewById<RadioButton>(R.id.cb_fixed_date).let {
                    this.checkRadioButton(it)
                    localFlow.type = LocalFlow.FIXED_DATE
                }
            }
            R.id.cb_attribute_date, R.id.cl_attribute_date -> {
                findViewById<RadioButton>(R.id.cb_attribute_date).let {
                    this.checkRadioButton(it)
                    localFlow.type = LocalFlow.ATTRIBUTE_DATE
                }
            }
        }
    }

    /**
     * Ignores a repeat selection, so an already chosen kind does not wipe the flow again.
     */
    private fun checkRadioButton(radio: RadioButton) {
        // A RadioButton checks itself before onClick runs, so a direct tap on an unchecked radio
        // arrives here as already checked.
        val wasChecked = radio.isChecked
        radio.isChecked = false
        // flag is true if the radio was unchecked or any other radio is checked. Tapping the
        // fixed-date radio while standard is selected gives wasChecked true and standard checked,
        // so flag is true. Tapping standard again when it is the only checked radio gives flag
        // false.
        var flag = !wasChecked || btnList.any { it.isChecked }
        btnList.forEach {
            if (it.isChecked && it.id == radio.id) {
                flag = false
            }
        }
        // Puts back the checked state that was cleared above for the test, before the decision is
        // acted on.
        radio.isChecked = wasChecked
        if (flag) {
            // Clears all three radios by hand and then checks the chosen one, which keeps only a
            // single kind selected.
            for (radioButton in btnList) {
                radioButton.isChecked = false
            }
            radio.isChecked = true
            when (radio.id) {
                R.id.cb_standard -> {
                    findViewById<TextView>(R.id.tv_select_date).setTextColor(ContextCompat.getColor(this, R.color.content))
                    findViewById<TextView>(R.id.tv_select_attribute).setTextColor(ContextCompat.getColor(this, R.color.content))
                }
                else -> {
                    // Only the picker label that belongs to the chosen kind gets the main text
                    // color, and the other label stays in the content color.
                    findViewById<TextView>(R.id.tv_select_date).setTextColor(ContextCompat.getColor(this, if (radio.id == R.id.cb_fixed_date) R.color.res_colorTextMain else R.color.content))
                    findViewById<TextView>(R.id.tv_select_attribute).setTextColor(ContextCompat.getColor(this, if (radio.id == R.id.cb_attribute_date) R.color.res_colorTextMain else R.color.content))
                }
            }
//            选中后需要清空已经设置的终点
            resetFlow()
        }
    }

    private fun enableConfirm() {
        findViewById<TextView>(R.id.tv_apply_confirm).isClickable = true
        findViewById<TextView>(R.id.tv_apply_confirm).isFocusable = true
        findViewById<TextView>(R.id.tv_apply_confirm).isEnabled = true
        // Replaces any earlier listener. It passes the current localFlow to
        // FlowChartDesPresenter.start with the FLOW_CHART_INFO mode and false.
        findViewById<TextView>(R.id.tv_apply_confirm).setOnClickListener {
            FlowChartDesPresenter.start(
                this,
                ConditionActivity.FLOW_CHART_INFO,
                localFlow,
                false
            )
        }
    }

    private fun disableConfirm() {
        findViewById<TextView>(R.id.tv_apply_confirm).isClickable = false
        findViewById<TextView>(R.id.tv_apply_confirm).isFocusable = false
        findViewById<TextView>(R.id.tv_apply_confirm).isEnabled = false

        // Removes the listener as well, so confirm cannot fire while the flow is incomplete.
        findViewById<TextView>(R.id.tv_apply_confirm).setOnClickListener(null)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results and results with null data leave the flow and the labels untouched.
        if (resultCode == Activity.RESULT_OK) {
            data?.let {
                // Replaces the terms with one new Term, so both request codes fill index 0 and the
                // flow never keeps more than one term.
                localFlow.terms.clear()
                localFlow.terms.add(Term())
                when (requestCode) {
                    1554 -> {
                        // The fixed-date result is the "select_time" string, stored as both value
                        // and describe, with type 2.
                        localFlow.terms.get(0).value = it.getStringExtra("select_time")
                        localFlow.terms.get(0).describe =
                            localFlow.terms.get(0).value
                        localFlow.terms.get(0).type = 2
                        localFlow.type = LocalFlow.FIXED_DATE
                        findViewById<TextView>(R.id.tv_select_date).text =
                            localFlow.terms.get(0).value
                    }

                    1555 -> {
                        val value = it.getParcelableExtra<FlowSearchOption.Property.Value>("select_attributes")
                        // If the parcel is missing, the new Term stays blank. enableConfirm below
                        // still runs for any OK result that has data.
                        value?.let {
                            localFlow.terms.get(0).value = value.value
                            localFlow.terms.get(0).describe = value.value
                            localFlow.terms.get(0).type = 1
                            localFlow.type = LocalFlow.ATTRIBUTE_DATE
                            findViewById<TextView>(R.id.tv_select_attribute).text = value.value
                        }
                    }
                }
                enableConfirm()
            }
        }
    }

    private fun resetFlow() {
        // Brings the flow back to a single empty Term with no items, title or info, and restores
        // the placeholder text on both picker labels.
        localFlow.isLoop = false
        localFlow.terms.clear()
        localFlow.terms.add(Term())
        localFlow.flowItems.clear()
        localFlow.title = ""
        localFlow.info = ""
        findViewById<TextView>(R.id.tv_select_date).setText(R.string.market_mail_flow_select_date)
        findViewById<TextView>(R.id.tv_select_attribute).setText(R.string.market_mail_flow_select_attribute)
        disableConfirm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * POSTING runs the handler on the thread that posts the event. Any FlowSelectedEvent closes
     * this screen, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: FlowSelectedEvent) {
        finish()
    }
}
