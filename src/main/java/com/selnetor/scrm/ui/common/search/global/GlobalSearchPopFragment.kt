/*
 * Shows an advanced search form as a list of rows, pre-filled from a search request passed in
 * through the fragment arguments. Tapping a country, industry or staff-number row opens a picker
 * activity, and pendingChoice records which picker was opened. The host then passes the picker's
 * result to handleFlowMessage, which routes it to the matching row. Reset clears every row;
 * confirm checks that at least one row has content and hands all rows to the GlobalPopListener.
 * setListener must be called before a choice row is tapped or confirm is pressed.
 */
package com.selnetor.scrm.ui.common.search.global

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.utils.DisplayUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.common.bean.MultiChoices
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.FormTypeAdapter
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.entity.FormTypeEntity
import com.selnetor.scrm.entity.GlobalSearchRequest
import com.selnetor.scrm.entity.WidgetsData
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.other.ChoiceListActivity
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseCountryStategy
import com.selnetor.scrm.utils.SimpleDivider
import kotlinx.android.synthetic.main.layout_global_search_pop.*
import java.util.ArrayList

class GlobalSearchPopFragment : CrmBaseFragment<BasePresenter<*>>(), View.OnClickListener {

    companion object {
        /**
         * The request is stored under the "request" key and may be null, in which case the rows
         * keep their hints and are not filled.
         */
        fun newInstance(request: GlobalSearchRequest?): GlobalSearchPopFragment {
            val bundle = Bundle()
            bundle.putSerializable("request", request)
            val fragment = GlobalSearchPopFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Country selections from the last pick; they are handed to MultiChooseActivity on every
     * country pick and replaced when a new country result arrives.
     */
    private var multiChoices: ArrayList<MultiChoices> = arrayListOf()

    /**
     * This is lateinit, so opening the industry or staff picker or pressing confirm before
     * setListener throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: GlobalPopListener
    /*
        请求体
         */
    private val request by lazy { arguments?.getSerializable("request") }

    //表单
    private val formTypeAdapter by lazy { FormTypeAdapter(fillFormContents(request as? GlobalSearchRequest, formDataList), this) }

    fun setListener(listener: GlobalPopListener) {
        this.listener = listener
    }

    /**
     * 表单选择类型 -> COUNTRY INDUSTRY STAFF NUM
     */
    private var pendingChoice = 1

    /*
    表单数据列表
     */
    private val formDataList by lazy { buildFormTypes() }


    override fun initVariables() {}

    override fun initContentView(): Int = R.layout.layout_global_search_pop

    /**
     * The first access to formTypeAdapter here runs the lazy chain: it builds the rows with
     * buildFormTypes, fills them from the request, then creates the adapter. That chain needs the
     * fragment to be attached, because buildFormTypes calls context!!.
     */
    override fun initViews(view: View) {
        val mRvFormList = rv_form_list
        mRvFormList.layoutManager = LinearLayoutManager(context!!)
        val divider = DisplayUtil.dip2px(context!!, 0.5f)
        val dividerColor = ContextCompat.getColor(context!!, R.color.res_colorDivider)
        mRvFormList.addItemDecoration(SimpleDivider(divider.toInt(), dividerColor))
        mRvFormList.adapter = formTypeAdapter
        formTypeAdapter.bindToRecyclerView(mRvFormList)
        formTypeAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = formTypeAdapter.getItem(position)
                // Only CHOOSE rows react to child clicks; clicks on EDIT rows are ignored here.
                when (item?.formType) {
                    FormTypeEntity.FormTypeEnum.CHOOSE -> {
                        openChooser(item!!)
                    }
                    else -> {
                    }
                }
            }
        })

        tv_apply_resetting.setOnClickListener(this)
        tv_apply_confirm.setOnClickListener(this)
    }

    /**
     * 填充表单内容
     */
    private fun fillFormContents(request: GlobalSearchRequest?, list: ArrayList<FormTypeEntity>): ArrayList<FormTypeEntity> {
        // With no request, the rows are returned untouched, so they show only labels and hints.
        if (request == null) return list
        list.forEach {
            when (it.formItemType) {
                FormTypeEntity.ItemTypeEnum.EMAIL -> {
                    it.formContent = request.email
                }
                FormTypeEntity.ItemTypeEnum.TWITTER -> {
                    it.formContent = request.twitter
                }
                FormTypeEntity.ItemTypeEnum.PHONE -> {
                    it.formContent = request.phone
                }
                FormTypeEntity.ItemTypeEnum.NET -> {
                    it.formContent = request.website
                }
                FormTypeEntity.ItemTypeEnum.COMPANY -> {
                    it.formContent = request.customer_name
                }
                FormTypeEntity.ItemTypeEnum.CONTACT_NAME -> {
                    it.formContent = request.contact_name
                }
                FormTypeEntity.ItemTypeEnum.PRODUCT -> {
                    it.formContent = request.product_name
                }
                // For the three choice rows, the displayed name goes in formContent and the
                // selected id goes in formContentTag as a Long. For example, state_id 5 becomes
                // tag 5L. openChooser later checks whether this tag is 0L.
                FormTypeEntity.ItemTypeEnum.STAFF_NUM -> {
                    it.formContent = request.staff_num
                    it.formContentTag = request.staff_type.toLong()
                }
                FormTypeEntity.ItemTypeEnum.COUNTRY -> {
                    it.formContent = request.state_name
                    it.formContentTag = request.state_id.toLong()
                }
                FormTypeEntity.ItemTypeEnum.INDUSTRY -> {
                    it.formContent = request.industry_name
                    it.formContentTag = request.industry_id.toLong()
                }
                else -> {
                }
            }
        }
        return list
    }


    fun handleFlowMessage(flowItemMessage: FlowItemMessage<*>) {
        // A null or empty result is ignored, so the row content and multiChoices keep their
        // earlier values.
        if (flowItemMessage.datas == null || flowItemMessage.datas.isEmpty()) return
        // In pendingChoice, 0 means country, 1 means industry and 2 means staff number. Because
        // the initial value is 1, a result that arrives before any picker was opened updates the
        // industry row.
        when (pendingChoice) {
            0 -> {
                // The list is cleared before it is refilled, so it holds only the latest country
                // selection and not a union with earlier picks.
                multiChoices.clear()
                multiChoices.addAll(flowItemMessage.datas as ArrayList<MultiChoices>)
                formTypeAdapter.onFlowItemSelected(FormTypeEntity.ItemTypeEnum.COUNTRY, flowItemMessage)
            }
            1 -> {
                formTypeAdapter.onFlowItemSelected(FormTypeEntity.ItemTypeEnum.INDUSTRY, flowItemMessage)
            }
            2 -> {
                formTypeAdapter.onFlowItemSelected(FormTypeEntity.ItemTypeEnum.STAFF_NUM, flowItemMessage)
            }
            else -> {
            }
        }
    }

    override fun loadData(savearInstanceState: Bundle?) {
    }

    override fun createPresenter(): BasePresenter<*>? = null

    /**
     * 构建搜索form表单数据源
     */
    private fun buildFormTypes(): ArrayList<FormTypeEntity> {
        // Builds ten rows in a fixed order: three CHOOSE rows, then seven EDIT rows. Each EDIT row
        // takes a fifth integer argument, which is 100, 128 or 30. fillFormContents matches rows
        // by formItemType, not by position, so reordering rows here does not break pre-filling.
        return arrayListOf(
                FormTypeEntity(FormTypeEntity.FormTypeEnum.CHOOSE, context!!.getString(R.string.global_key_country), context!!.getString(R.string.global_hint_choose), FormTypeEntity.ItemTypeEnum.COUNTRY),//国家
                FormTypeEntity(FormTypeEntity.FormTypeEnum.CHOOSE, context!!.getString(R.string.global_key_industry), context!!.getString(R.string.global_hint_choose), FormTypeEntity.ItemTypeEnum.INDUSTRY),//行业
                FormTypeEntity(FormTypeEntity.FormTypeEnum.CHOOSE, context!!.getString(R.string.global_key_staffNum), context!!.getString(R.string.global_hint_choose), FormTypeEntity.ItemTypeEnum.STAFF_NUM),//员工数
                FormTypeEntity(FormTypeEntity.FormTypeEnum.EDIT, context!!.getString(R.string.global_key_product), context!!.getString(R.string.global_hint_product), FormTypeEntity.ItemTypeEnum.PRODUCT, 100),//产品名称
                FormTypeEntity(FormTypeEntity.FormTypeEnum.EDIT, context!!.getString(R.string.email), context!!.getString(R.string.global_hint_email), FormTypeEntity.ItemTypeEnum.EMAIL, 128),//邮箱
                FormTypeEntity(FormTypeEntity.FormTypeEnum.EDIT, context!!.getString(R.string.global_key_twitter), context!!.getString(R.string.global_hint_twitter), FormTypeEntity.ItemTypeEnum.TWITTER, 128),//twitter
                FormTypeEntity(FormTypeEntity.FormTypeEnum.EDIT, context!!.getString(R.string.behaviorPhone), context!!.getString(R.string.global_hint_phone), FormTypeEntity.ItemTypeEnum.PHONE, 30),//电话
                FormTypeEntity(FormTypeEntity.FormTypeEnum.EDIT, context!!.getString(R.string.global_key_net), context!!.getString(R.string.global_hint_net), FormTypeEntity.ItemTypeEnum.NET, 128),//网址
                FormTypeEntity(FormTypeEntity.FormTypeEnum.EDIT, context!!.getString(R.string.global_key_company), context!!.getString(R.string.global_hint_company), FormTypeEntity.ItemTypeEnum.COMPANY, 100),//公司名称
                FormTypeEntity(FormTypeEntity.FormTypeEnum.EDIT, context!!.getString(R.string.global_key_contact), context!!.getString(R.string.global_hint_contact), FormTypeEntity.ItemTypeEnum.CONTACT_NAME, 100)//联系人
        )
    }

    /*
     选择 行业 国家 员工数
     */
    private fun openChooser(entity: FormTypeEntity) {
        // pendingChoice is set before each picker is started, so the later result goes to the row
        // that was tapped. Industry passes the "industry" key and listener.dataSource. Staff
        // number passes an empty key and listener.number. Both pass a flag that is true when the
        // row's tag is still 0L.
        when (entity.formItemType) {
            FormTypeEntity.ItemTypeEnum.INDUSTRY -> {
                pendingChoice = 1
                ChoiceListActivity.start(context!!, true, true, "industry",
                        context!!.getString(R.string.industry_search), entity.formContentTag == 0L, listener.dataSource)
            }
            FormTypeEntity.ItemTypeEnum.STAFF_NUM -> {
                pendingChoice = 2
                ChoiceListActivity.start(context!!, true, false, "",
                        context!!.getString(R.string.select_number_of_employee), entity.formContentTag == 0L, listener.number)
            }
            FormTypeEntity.ItemTypeEnum.COUNTRY -> {
                pendingChoice = 0
                // The country picker takes the current multiChoices list; it does not use a
                // listener-supplied list.
                MultiChooseActivity.start(context!!, "", FormChooseCountryStategy(ChooseOption(true)), multiChoices)
            }
            else -> {
                // Only the three choice types are handled above, so any other CHOOSE row ends here
                // with a failure toast.
                ToastUtils.show(context!!, context!!.getString(R.string.global_choose_faile))
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_apply_resetting -> {
                // Only the adapter rows are cleared. multiChoices and pendingChoice keep their
                // values.
                formTypeAdapter.clearAllContent()
            }
            R.id.tv_apply_confirm -> {
                // An all-empty form shows a toast instead of calling startPowerSearch.
                if (isFormEmpty()) {
                    ToastUtils.show(context, context?.getString(R.string.global_power_search_empty))
                } else {
                    // The adapter's full row list is passed, including empty rows, so the listener
                    // must skip rows without content itself.
                    listener.startPowerSearch(formTypeAdapter.data)
                }
            }
            else -> {
            }
        }

    }

    //判断表单是否填写
    private fun isFormEmpty(): Boolean {
        // Returns false at the first row with real content and returns true only if every row is
        // empty. For Twitter and website rows, content that equals the trimmed hint text also
        // counts as empty. The content itself is not trimmed before the comparison.
        for (item in formTypeAdapter.data) {
            when (item.formItemType) {
                FormTypeEntity.ItemTypeEnum.TWITTER -> {
                    if (!TextUtils.isEmpty(item.formContent) && item.formContent != context!!.getString(R.string.global_hint_twitter).trim()) {
                        return false
                    }
                }
                FormTypeEntity.ItemTypeEnum.NET -> {
                    if (!TextUtils.isEmpty(item.formContent) && item.formContent != context!!.getString(R.string.global_hint_net).trim()) {
                        return false
                    }
                }
                else -> {
                    if (!TextUtils.isEmpty(item.formContent)) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * This uses the synthetic view reference, so it may only be called while the fragment's view
     * exists.
     */
    fun setConfirmEnabled(enabled: Boolean) {
        tv_apply_confirm.isEnabled = enabled
    }

    override fun onFragmentFirstVisible() {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The host supplies the option lists for the industry picker (dataSource) and the staff-number
     * picker (number), and receives the rows when the search is confirmed.
     */
    interface GlobalPopListener {

        fun startPowerSearch(entities: MutableList<FormTypeEntity>)

        val number: ArrayList<WidgetsData.DataListBean>

        val dataSource: List<WidgetsData.DataListBean>

    }

}
