/*
 * Hosts one condition page of the marketing flow chart, picking its presenter from the integer
 * page type in the launching intent. The companion start methods pack that page type, plus an
 * optional flow item, mail, labels, title or date, into the intent. The lazy showType reads the
 * page type back when createPresenter runs. initViews then asks the presenter for the title, the
 * content view and which buttons to show, and the buttons stay unclickable until the presenter
 * calls nextCanUse. Between onCreate and onDestroy the screen listens on the default EventBus, and
 * onResume asks the presenter to undo any rule it saved.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View

import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.FlowSelectedEvent
import com.selnetor.scrm.entity.FlowChartMailSelect
import com.selnetor.scrm.entity.LocalFlowItem
import com.selnetor.scrm.entity.MarketingMail
import com.selnetor.scrm.entity.Rules
import com.selnetor.scrm.entity.Trigger
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.flowchart.flow.TermsHelper

import kotlinx.android.synthetic.main.activity_flow_chart_condition.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 流程图选择条件
 */
class ConditionActivity : CrmBaseActivity<ConditionBasePresenter>(), ConditionView {

    companion object {

        /**
         * Keys under which the start methods store extras; the hex codes below are values for the
         * pageType extra and choose the presenter.
         */
        const val pageType = "pageType"
        const val FLOW_CHART_ITEM_ENTITY = "flow_chart_item_entity"
        const val FLOW_CHART_MARKET_MAIL = "flow_chart_select_marketmail"
        const val NEW_FLOW_DETAIL = "new_flow_detail"
        const val LIFE_CYCLE_FIRST = "life_cycle_first"
        const val LIFE_CYCLE_SECOND = "life_cycle_second"
        const val TITLE_NAME = "title_name"
        const val SELECT_TRIGGER_INDEX = "select_trigger_index"
        const val SELECT_CREATEN_DATA = "SELECT_CREATEN_DATA"
        const val FLOW_CHART_ENTITY = "flow_chart_entity"
        const val DETAILS_EDIT_ABLE = "DETAILS_EDIT_ABLE"
        //中心时间
        const val SELECT_CENTER_DATE = 0x412
        //选择属性
        const val SELECT_ATTRIBUTES = 0x413
        //流程说明
        const val FLOW_CHART_INFO = 0x414
        //触发设置流程
        const val TRIGGER_FLOW_SET = 0x415
        //触发流程详情
        const val TRIGGER_FLOW_DETAIL = 0x417
        //生命周期
        const val LIFE_CYCLE = 0x418
        //选择时间
        const val DATE_SELECT = 0x419
        //生日关怀时间
        const val BIRTHDAY_TIME = 0x416
        //设置属性
        const val SET_ATTRIBUTES = 0x421
        //查看邮件的条件
        const val SELECT_CONDITIONS = 0x422
        //选择行业
        const val SELECT_INDUSTRY = 0x423
        //选择网页活动
        const val WEBPAGE_ATTRIBUTES = 0x424
        //日期规则筛选
        const val DATE_RULE_FILTER = 0x425
        //市场邮件点击链接
        const val MARKETINGMAIL_URL_CLICK = 0x426

        /**
         * 启动当前activity
         */
        fun startWithPageType(context: Context, pageType: Int) {
            // Only the page type is passed, so a presenter finds none of the other extras here.
            val intent = Intent(context, ConditionActivity::class.java)
            intent.putExtra(ConditionActivity.pageType, pageType)
            context.startActivity(intent)
        }

        /**
         * 启动当前activity for requestCode
         */
        fun startForResult(context: Activity, pageType: Int, requestCode: Int) {
            // The result returns to the calling activity's onActivityResult under requestCode.
            val intent = Intent(context, ConditionActivity::class.java)
            intent.putExtra(ConditionActivity.pageType, pageType)
            context.startActivityForResult(intent, requestCode)
        }

        //查看邮件携带邮件实体
        fun startWithMailSelect(context: Activity, pageType: Int, localFlow: LocalFlowItem, selectMail: MarketingMail, first: String, isEdit: Boolean = true) {
            val intent = Intent(context, ConditionActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(ConditionActivity.pageType, pageType)
            // LIFE_CYCLE_FIRST goes straight onto the intent while the rest goes into the bundle;
            // putExtras merges the bundle in, so all of them end up as intent extras side by side.
            intent.putExtra(LIFE_CYCLE_FIRST, first)
            bundle.putSerializable(FLOW_CHART_ITEM_ENTITY, localFlow)
            bundle.putSerializable(FLOW_CHART_MARKET_MAIL, selectMail)
            bundle.putBoolean(DETAILS_EDIT_ABLE, isEdit)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         *配置流程图实体
         */
        fun startWithFlowItem(context: Activity, pageType: Int, localFlow: LocalFlowItem, isEdit: Boolean = true) {
            val intent = Intent(context, ConditionActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(ConditionActivity.pageType, pageType)
            bundle.putSerializable(FLOW_CHART_ITEM_ENTITY, localFlow)
            bundle.putBoolean(DETAILS_EDIT_ABLE, isEdit)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        /**
         *配置流程图实体包含了小标签first和second
         */
        fun startWithLifeCycle(context: Activity, pageType: Int, localFlow: LocalFlowItem, first: String, second: String) {
            val intent = Intent(context, ConditionActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(ConditionActivity.pageType, pageType)
            bundle.putSerializable(FLOW_CHART_ITEM_ENTITY, localFlow)
            intent.putExtra(LIFE_CYCLE_FIRST, first)
            intent.putExtra(LIFE_CYCLE_SECOND, second)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }

        fun startWithTitle(context: Activity, pageType: Int, first: String, second: String, titleName: String) {
            val intent = Intent(context, ConditionActivity::class.java)
            intent.putExtra(ConditionActivity.pageType, pageType)
            intent.putExtra(LIFE_CYCLE_FIRST, first)
            intent.putExtra(LIFE_CYCLE_SECOND, second)
            intent.putExtra(TITLE_NAME, titleName)
            context.startActivity(intent)
        }

        fun startWithDate(context: Activity, pageType: Int, date: String) {
            val intent = Intent(context, ConditionActivity::class.java)
            intent.putExtra(ConditionActivity.pageType, pageType)
            intent.putExtra(SELECT_CREATEN_DATA, date)
            context.startActivity(intent)
        }
    }

    /**
     * onSelectMail ignores every mail selection while handleMailSelect is false, and
     * isClickMailLink chooses which page it opens next. mailWhere must be assigned before a
     * selection arrives with handleMailSelect true, or reading the lateinit property throws.
     */
    var handleMailSelect = false
    var isClickMailLink = false
    lateinit var mailWhere: Trigger

    /**
     * Lazy, so the intent is read on first use in createConditionPresenter. A missing extra gives
     * SELECT_CENTER_DATE (0x412), and the result is nullable only because intent is read through a
     * safe call.
     */
    private val showType: Int? by lazy { intent?.getIntExtra(ConditionActivity.pageType, SELECT_CENTER_DATE) }

    /**
     * Starts true and is cleared in onPause, so it is false whenever this screen is not in the
     * foreground.
     */
    private var resumed: Boolean = true
    override fun createPresenter() = createConditionPresenter()
    override fun initContentView(): Int {
        return R.layout.activity_flow_chart_condition
    }

    override fun initVariables() {}

    override fun showMessage(message: String) {
        ToastUtils.showShort(this, message)
    }

    /**
     * Any code without a branch falls to TimerPresenter. For example, BIRTHDAY_TIME (0x416) gets
     * the same presenter as DATE_SELECT (0x419).
     */
    protected open fun createConditionPresenter(): ConditionBasePresenter =
            when (showType) {
                SELECT_CENTER_DATE -> CenterTimerPresenter(this, this)
                SELECT_ATTRIBUTES -> SelectAttributesPresenter(this, this)
                FLOW_CHART_INFO -> FlowChartDesPresenter(this, this)
                TRIGGER_FLOW_SET -> TriggerFlowPresenter(this, this)
                TRIGGER_FLOW_DETAIL -> TriggerFlowDetailPresenter(this, this)
                LIFE_CYCLE -> LifeCyclePresenter(this, this)
                DATE_SELECT -> TimerPresenter(this, this)
                SET_ATTRIBUTES -> SetAttributesPresenter(this, this)
                SELECT_CONDITIONS -> SelectConditionsAttributesPresenter(this, this)
                SELECT_INDUSTRY -> IndustryPresenter(this, this)
                WEBPAGE_ATTRIBUTES -> WebPageActionPresenter(this, this)
                DATE_RULE_FILTER -> DateRulePresenter(this, this)
                MARKETINGMAIL_URL_CLICK -> MailLinksPresenter(this, this)
                else -> TimerPresenter(this, this)
            }

    /**
     * Visibility and listeners are set first, the presenter's view is added, and both buttons are
     * made unclickable last.
     */
    override fun initViews(bundle: Bundle?) {
        supportActionBar?.title = mPresenter.getTitle()
        if (mPresenter.isConfirmEnabled()) {
            tv_apply_confirm.visibility = View.VISIBLE
        } else {
            tv_apply_confirm.visibility = View.GONE
        }

        if (mPresenter.canSave()) {
            tv_save.visibility = View.VISIBLE
        } else {
            tv_save.visibility = View.GONE
        }

        tv_apply_confirm.setOnClickListener {
            if (mPresenter.canConfirm()) {
                mPresenter.confirm()
            }
        }
        // On the description page, the save button reads "next" and calls confirm instead of save.
        if (mPresenter is FlowChartDesPresenter) {
            tv_save.text = getString(R.string.text_next)
        } else {
            tv_save.text = getString(R.string.text_save)
        }

        tv_save.setOnClickListener {
            if (mPresenter.canConfirm()) {
                if (mPresenter is FlowChartDesPresenter) {
                    mPresenter.confirm()
                } else {
                    mPresenter.save()
                }
            }
        }
        content.addView(mPresenter.getContentView())
        // Visible buttons still ignore taps until the presenter calls nextCanUse.
        setSaveButtonsEnabled(false)
    }

    /**
     * Changes only clickability and focus; isEnabled and text colour are set by nextCanUse and
     * nextCanNotUse.
     */
    private fun setSaveButtonsEnabled(isEnabled: Boolean) {
        tv_save.isClickable = isEnabled
        tv_save.isFocusable = isEnabled

        tv_apply_confirm.isClickable = isEnabled
        tv_apply_confirm.isFocusable = isEnabled
    }

    fun setTitleName(name: String) {
        supportActionBar?.title = name
    }

    override fun nextTextSet(rightText: String) {
        tv_apply_confirm.text = rightText
    }

    /**
     * tv_apply_confirm also gets isEnabled, while tv_save only changes colour, to white here.
     */
    override fun nextCanUse() {
        setSaveButtonsEnabled(true)
        tv_apply_confirm.isEnabled = true
        tv_save.setTextColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun nextCanNotUse() {
        setSaveButtonsEnabled(false)
        tv_apply_confirm.isEnabled = false
        tv_save.setTextColor(ContextCompat.getColor(this, R.color.colorAccentUnable))
    }

    override fun loadData(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * POSTING delivers on the poster's thread. Any instance paused when a flow is selected
     * finishes itself, while the resumed one stays open.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: FlowSelectedEvent) {
        if (!resumed) {
            finish()
        }
    }

    /**
     * Label forwarded to the next page; while it is null, the rule is still stored but no next
     * page opens.
     */
    var mailFirst: String? = null
    @Subscribe
    fun onSelectMail(entity: FlowChartMailSelect) {
        if (!handleMailSelect) return
        if (entity.getType() != FlowChartMailSelect.TRIGGER_SELECT) return
        val rules = Rules()
        rules.setKey(mailWhere.key)
        rules.getValue().add(entity.getMarketingMail().getMarketingMailId().toString())
        rules.setAttr(mailWhere.attr)
        rules.setDescribe(entity.getMarketingMail().getTitle())
        TermsHelper.addRule(rules)
        TermsHelper.setWhereRule(rules)
        // Runs after addRule so that lastRuleIndex points at the rule just added, letting onResume
        // remove it when the user comes back.
        mPresenter.saveState()
        if (isClickMailLink) {
            if (mailFirst != null) {
                // A link-click flow opens the mail-link page with the selected mail. Otherwise the
                // flow opens the date-rule page, passing the rule key as the second label.
                val item = TermsHelper.commitTerm(1)
                startWithMailSelect(this, MARKETINGMAIL_URL_CLICK, item, entity.getMarketingMail(), mailFirst!!)
            }
        } else {
            if (mailFirst != null) {
                val item = TermsHelper.commitTerm(1)
                startWithLifeCycle(this, DATE_RULE_FILTER, item, mailFirst!!, rules.getKey())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        // Restores state before the resumed flag is set; on the first resume nothing has been
        // saved yet, so no rule is removed.
        mPresenter.restoreState()
        resumed = true
    }
}
