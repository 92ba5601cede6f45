/*
 * Shows a LocalFlow as a zoomable flow chart and offers save, edit and copy actions. start hands
 * the flow over through the static TermsHelper.localFlow, which the activity reads lazily, so that
 * field must be set before the activity opens. onCreate starts the presenter's drawing and
 * onDestroy stops it. Every onResume draws into view_linear: directly for a read-only flow, or,
 * for an editable one, by calling checkIsManager, with the drawing done in isManager after it
 * stores the flag. The menu depends on isEditAble: editable flows get a save action, others a
 * popup leading to edit or copy.
 */
package com.selnetor.scrm.ui.marketing.flowchart.flow

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.contant.UmengEvent
import com.selnetor.scrm.entity.LocalFlow
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.flowchart.conditions.ConditionActivity
import com.selnetor.scrm.ui.marketing.flowchart.conditions.FlowChartDesPresenter
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_flow_chart.*

class FlowChartActivity : CrmBaseActivity<FlowChartPresenter>(), FlowChartView {
    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    override fun isManager(isManager: Boolean) {
        // The flag is stored on localFlow before drawFlow so that the drawing sees it.
        localFlow.isManager = isManager
        val parentLayout = findViewById<ConstraintLayout>(R.id.view_linear)
        mPresenter.drawFlow(parentLayout, localFlow)
    }

    companion object {
        fun start(context: Context, localFlow: LocalFlow) {
            val intent = Intent(context, FlowChartActivity::class.java)
            // The flow travels through a static holder, so this activity and its later screens
            // work on the same LocalFlow object.
            TermsHelper.localFlow = localFlow
            context.startActivity(intent)
        }
    }

    // Read once on first access; reassigning TermsHelper.localFlow afterwards does not change what
    // this activity shows.
    private val localFlow by lazy { TermsHelper.localFlow }
    override fun onResume() {
        super.onResume()
        if (localFlow.isEditAble) {
            mPresenter.checkIsManager()
        } else {
            val parentLayout = findViewById<ConstraintLayout>(R.id.view_linear)
            mPresenter.drawFlow(parentLayout, localFlow)
        }
    }

    override fun initContentView() = R.layout.activity_flow_chart

    override fun createPresenter(): FlowChartPresenter {
        return newPresenter()
    }

    protected fun newPresenter(): FlowChartPresenter {
        return FlowChartPresenter(this, this)
    }

    override fun initVariables() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter.startDrawing()
        MobclickAgent.onEvent(this, UmengEvent.openFlow)
    }


    override fun onDestroy() {
        mPresenter.stopDrawing()
        super.onDestroy()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (!localFlow.flowItems.isEmpty()) {
            // The 60% zoom is posted so it runs on a later main-thread pass rather than inside
            // initViews; an empty flow keeps the default zoom.
            zoomlayout.post {
                zoomlayout.zoomTo(0.60f, true)
            }
        }
        supportActionBar?.title = localFlow.title
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        when (localFlow.isEditAble) {
            true ->
                menuInflater.inflate(R.menu.menu_save_mail_flow, menu)
            else ->
                menuInflater.inflate(R.menu.menu_flow_more, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_save_flow -> mPresenter.submitFlow()
            R.id.menu_more_flow -> {
                val location = IntArray(2)
                mToolbar?.getLocationInWindow(location)
                // The x offset is screen width minus (8 dp + popup width), which is 169 dp with
                // the 161 dp width, so the popup ends 8 dp short of the screen width measured from
                // the toolbar's left edge.
                popupMenu.showAsDropDown(mToolbar,
                        SizeUtils.getScreenWidth() - (SizeUtils.dp2px(8f) + popupMenu.width), 0)
            }
            else -> {
            }
        }
        // Handled and unhandled items alike return the result of super.
        return super.onOptionsItemSelected(item)
    }

    // Built on first use of the more action. Making the popup focusable and giving it a
    // transparent background lets it close on an outside touch, while the CardView with compat
    // padding draws the visible card.
    val popupMenu by lazy {
        val popupMenu = PopupWindow(this)
        popupMenu.isFocusable = true
        popupMenu.setBackgroundDrawable(ColorDrawable(0))
        popupMenu.width = SizeUtils.dp2px(161f)
        popupMenu.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val content = layoutInflater.inflate(R.layout.pop_menu_edit_flow, null)
        val cardView = CardView(this)
        cardView.addView(content)
        cardView.useCompatPadding = true
        popupMenu.contentView = cardView
        val tvEdit = content.findViewById<TextView>(R.id.tv_flow_edit)

        tvEdit.setOnClickListener {
            // Edit and copy both set isEditAble on the shared LocalFlow, open the description
            // screen and then finish this activity; copy also sets isCopy and passes true as the
            // last argument.
            localFlow.isEditAble = true
            FlowChartDesPresenter.start(this, ConditionActivity.FLOW_CHART_INFO, localFlow, false)
            popupMenu.dismiss()
            finish()
        }
        val tvCopy = content.findViewById<TextView>(R.id.tv_flow_copy)
        tvCopy.setOnClickListener {
            localFlow.isCopy = true
            localFlow.isEditAble = true
            FlowChartDesPresenter.start(this, ConditionActivity.FLOW_CHART_INFO, localFlow, true)
            popupMenu.dismiss()
            finish()
        }

        popupMenu
    }
}
