/*
 * Collects business search filters (country, industry, employee count and a keyword) and opens
 * BusinessSearchListActivity with them. Each filter view keeps its chosen ID in its tag as a Long,
 * and 0L means nothing is chosen. The pickers return their choices as EventBus FlowItemMessage
 * events. selectType records which list picker was opened last, because industry and employee
 * count come back as the same event type. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, so results only arrive while it is alive.
 */
package com.selnetor.scrm.ui.bench.search.business

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.selnetor.common.bean.MultiChoices
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.entity.WidgetsData
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.other.ChoiceListActivity
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseCountryStategy
import kotlinx.android.synthetic.main.activity_business_search.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BusinessSearchActivity : CrmBaseActivity<BusinessSearchPresenter>(), TextWatcher, View.OnClickListener,
    BusinessSearchView {

    companion object {
        /**
         * Takes no arguments, because every filter starts empty.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BusinessSearchActivity::class.java))
        }
    }

    override fun createPresenter(): BusinessSearchPresenter {
        return buildPresenter()
    }

    /**
     * Shown when a search returns nothing, with the precision-search hint.
     */
    override fun getEmptyView(): View {
        val emptyView = layoutInflater.inflate(R.layout.view_result_empty, null)
        val emptyNotice = emptyView.findViewById<TextView>(R.id.tv_empty_notice)
        emptyNotice.setText(R.string.search_empty_precision_tips)
        return emptyView
    }


    /**
     * 1 sends the next WidgetsData.DataListBean event to the industry field and 2 sends it to the
     * employee-count field.
     */
    var selectType: Int = 1

    /**
     * Country choices as last received, handed back to the country picker when it is reopened.
     */
    var mCountry = arrayListOf<MultiChoices>()


    override fun updateItemSize(size: Int?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Only the keyword decides whether confirm is enabled, so choosing country, industry or
        // size alone does not enable it.
        updateConfirmState(!TextUtils.isEmpty(s))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_apply_resetting -> {
                mCountry.clear()
                // Clearing the keyword also fires afterTextChanged, which disables confirm.
                et_key_word.text.clear()
                et_country.text = ""
                // Resetting each tag to 0L makes getTagValue report "none" to the search and to
                // the pickers.
                et_country.tag = 0L
                tv_industry.text = ""
                tv_industry.tag = 0L
                tv_number_employee.text = ""
                tv_number_employee.tag = 0L
            }
            R.id.tv_apply_confirm -> {
                // Unset filters are passed as 0L alongside the raw keyword text.
                BusinessSearchListActivity.start(
                    this,
                    et_country.getTagValue(),
                    tv_industry.getTagValue(),
                    tv_number_employee.getTagValue(),
                    et_key_word.text.toString()
                )
            }
            R.id.ll_select_country -> {
                MultiChooseActivity.start(
                    this,
                    "",
                    FormChooseCountryStategy(ChooseOption(true)),
                    mCountry
                )
            }
            R.id.ll_select_industry -> {
                // Must be set before the picker opens so that dealIndustry routes the returned
                // option to tv_industry.
                selectType = 1
                ChoiceListActivity.start(
                    this, true, true, "industry",
                    getString(R.string.industry_search), tv_industry.getTagValue() == 0L,
                    mPresenter.industryList
                )
            }
            R.id.ll_select_number_employee -> {
                // For example, opening this picker sets 2, so the returned option and value go to
                // tv_number_employee.
                selectType = 2
                ChoiceListActivity.start(
                    this, true, false, "",
                    getString(R.string.select_number_of_employee), tv_number_employee.getTagValue() == 0L,
                    mPresenter.scaleOptions
                )
            }
        }
    }

    /**
     * Returns the tag as a Long, or 0L when no tag has been set.
     */
    private fun TextView.getTagValue(): Long {
        return this.tag?.let {
            this.tag as Long
        } ?: 0L
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    fun onFinish() {
    }

    override fun loadMoreEnable(enable: Boolean) {
    }

    // 加载数据
    override fun loadData(savedInstanceState: Bundle?) {
        // Fills the lists that onClick later passes to the industry and employee-count pickers.
        mPresenter.loadIndustries()
        mPresenter.buildScaleOptions(this)
    }

    override fun initVariables() {
    }

    private fun buildPresenter() = BusinessSearchPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        // title
        initToolBar()
        supportActionBar?.setTitle(getString(R.string.workbench_business_search))

        // 选择国家
        ll_select_country.setOnClickListener(this)
        // 选择行业
        ll_select_industry.setOnClickListener(this)
        // 选择规模
        ll_select_number_employee.setOnClickListener(this)
        // 重置
        tv_apply_resetting.setOnClickListener(this)
        // Confirm starts disabled because the keyword is empty.
        updateConfirmState(false)

        // 确定
        tv_apply_confirm.setOnClickListener(this)
        // 关键词
        et_key_word.addTextChangedListener(this)

    }

    /**
     * Background, clickable, focusable and enabled are switched together, so the disabled button
     * looks inactive and ignores taps.
     */
    private fun updateConfirmState(enable: Boolean) {
        if (enable) {
            tv_apply_confirm.setBackgroundResource(R.drawable.title_ripple)
        } else {
            tv_apply_confirm.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorAccentUnable
                )
            )
        }
        tv_apply_confirm.setClickable(enable)
        tv_apply_confirm.setFocusable(enable)
        tv_apply_confirm.setEnabled(enable)
    }

    override fun initContentView(): Int {
        return R.layout.activity_business_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must happen here so the picker results posted back to this activity reach
        // dealMessage and dealIndustry.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * POSTING runs the handler on the thread that posts the event, and the handler updates views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun dealMessage(message: FlowItemMessage<MultiChoices>) {
        // A null or empty list is ignored and the previous choice stays. Only the first entry is
        // shown and tagged. For example, if two countries are picked, the search receives only the
        // first one's ID, while mCountry keeps both for the picker.
        if (message.datas != null && !message.datas!!.isEmpty()) {
            mCountry.clear()
            mCountry.addAll(message.datas)
            et_country.text = message.datas[0].name
            et_country.tag = message.datas[0].id
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun dealIndustry(message: FlowItemMessage<WidgetsData.DataListBean>) {
        // A null or empty list leaves both fields unchanged.
        if (message.datas != null && !message.datas!!.isEmpty()) {
            // selectType, set in onClick, decides which field takes the first option's text and
            // numeric value.
            if (selectType == 1) {
                tv_industry.text = message.datas[0].option
                tv_industry.tag = message.datas[0].value.toLong()
            } else {
                tv_number_employee.text = message.datas[0].option
                tv_number_employee.tag = message.datas[0].value.toLong()
            }

        }

    }


}
