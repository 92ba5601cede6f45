/*
 * Collects one service member and a set of areas, then has the presenter submit them as a new area
 * dispatch. The member arrives through an EventBus FlowItemMessage tagged with this class's simple
 * name. The areas arrive as an activity result under SELECT_AREA_CODE. Both are kept in fields
 * that the presenter reads through getMemberId and getAreas when the commit button calls submit.
 * The activity must stay registered with EventBus from onCreate to onDestroy for the member choice
 * to reach it.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.area.newitem

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.selnetor.common.bean.MultiChoices
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gores.util.ProgressDialogUtils
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.AreaDataEntity
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.visitordispatch.area.selectarea.SelectAreaRootActivity
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity
import com.selnetor.scrm.ui.other.choose.member.base.ChooseStrategy
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseServerStategy

import kotlinx.android.synthetic.main.activity_new_area_dispatch.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新建地域分配
 */
class NewAreaDispatchActivity : CrmBaseActivity<NewAreaDispatchPresenter>(),
        View.OnClickListener, INewAreaDispatchView {
    /**
     * Tag handed to MultiChooseActivity and compared in onMessageEvent, so only selection results
     * meant for this screen are taken.
     */
    private val simpleName: String = this.javaClass.simpleName
    //选中的人员
    private var selectedMember: MultiChoices? = null

    override fun createPresenter(): NewAreaDispatchPresenter = newPresenter()

    //获取选中人员的id
    override fun getMemberId(): String? {
        // Read by the presenter during submit; the id is turned into text with toString on a
        // nullable receiver.
        return this.selectedMember?.id.toString()
    }

    override fun getAreas(): ArrayList<AreaDataEntity>? {
        return areas
    }

    override fun createSuccess() {
        finish()
    }

    companion object {
        /**
         * Request code given to SelectAreaRootActivity and checked in onActivityResult to pick out
         * the area result.
         */
        private const val SELECT_AREA_CODE = 10

        fun start(context: Context) {
            ActivityUtils.startActivitySafely(context, NewAreaDispatchActivity::class.java)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // 所有接收事件的对象必须被注册
        EventBus.getDefault().register(this)
    }



    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate, so the bus stops calling this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }



    protected fun newPresenter() = NewAreaDispatchPresenter(this)

    override fun initViews(bundle: Bundle?) {
        title = getString((R.string.text_new_area_dispatch))
        stv_choose_server.setOnClickListener(this)
        stv_choose_area.setOnClickListener(this)
        // Submit takes no arguments; the presenter reads the member and the areas from this
        // activity through the view interface.
        btn_commit.setOnClickListener {
            mPresenter.submit()
        }
    }

    override fun onClick(v: View?) {
        val chooseOption: ChooseOption
        val chooseStrategy: ChooseStrategy
        when (v?.id) {
            R.id.stv_choose_server -> {
                // 选择服务人员
                chooseOption = ChooseOption(true)
                chooseOption.isHideSearchType = true
                chooseStrategy = FormChooseServerStategy(this, chooseOption, ArrayList(), false)
                // The simple name goes along as the tag that the result event must carry back for
                // onMessageEvent to accept it.
                MultiChooseActivity.start(this, simpleName, chooseStrategy, null)
            }

            R.id.stv_choose_area -> {
                //选择地域
                SelectAreaRootActivity.start(this, SELECT_AREA_CODE)
            }

        }
    }

    override fun showLoading() {
        ProgressDialogUtils.showLoading(this)
    }

    override fun hideLoading() {
        ProgressDialogUtils.releaseLoadingForContext(this)
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    /**
     * This method will be called when a FlowItemMessage is posted
     *
     * @param flowItemMessage the event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(flowItemMessage: FlowItemMessage<MultiChoices>) {
        // Events tagged for other screens are ignored here and stay deliverable to other
        // subscribers.
        if (flowItemMessage.itemInfo?.id == simpleName) {
            val multiChooses = flowItemMessage.datas
            if (multiChooses != null && multiChooses.isNotEmpty()) {
                // Only the first choice is kept, even when several are returned.
                selectedMember = multiChooses[0]
                stv_choose_server.setRightString(selectedMember?.name)
            }
            // Removing the sticky copy stops a later subscriber from getting the same result
            // again. Cancelling stops delivery to the remaining subscribers, which EventBus allows
            // only from a POSTING subscriber like this one.
            EventBus.getDefault().removeStickyEvent(flowItemMessage)
            EventBus.getDefault().cancelEventDelivery(flowItemMessage)
        }
    }

    /**
     * Replaced as a whole by each area result, and starts empty, so getAreas does not return null.
     */
    private var areas: ArrayList<AreaDataEntity> = arrayListOf()


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_AREA_CODE) {
            // A result without a "countries" extra, such as a cancelled pick, leaves the earlier
            // areas and rows as they were.
            if (data?.getSerializableExtra("countries") != null) {
                areas = data.getSerializableExtra("countries") as ArrayList<AreaDataEntity>
                // Old rows are cleared first so that a second pick shows only the new list. With
                // an empty list the container ends up empty, but its visibility is left unchanged.
                ll_area_container.removeAllViews()
                //说明选择到了大洲和国家
                if (areas.isNotEmpty()) {
                    areas.forEach {
                        //进行ui显示
                        val areaView = LayoutInflater.from(this@NewAreaDispatchActivity)
                                .inflate(R.layout.layout_continent_country_view, null)
                        val areaName = areaView.findViewById<TextView>(R.id.tv_asia_name)
                        val countryName = areaView.findViewById<TextView>(R.id.tv_asia_country)
                        // Each row shows the entity's area text above its country names.
                        areaName.text = it.area
                        countryName.text = it.countryNames
                        ll_area_container.addView(areaView)
                    }
                    ll_area_container.visibility = View.VISIBLE
                }
                // The check runs only here, after an area result, so it sees whichever member has
                // been chosen by then.
                updateCommitButton()

            }
        }
    }

    /**
     * 更新提交按钮状态
     */
    private fun updateCommitButton() {

        // Example: a member with id 5 and two areas gives true; no member, or an empty area list,
        // gives false.
        val canSubmit = !TextUtils.isEmpty(selectedMember?.id?.toString()) && areas.isNotEmpty()
        // The button is only ever switched on here and is never switched back off.
        if (canSubmit) {
            btn_commit.isEnabled = true
        }
    }

    override fun initContentView(): Int = R.layout.activity_new_area_dispatch

    override fun initVariables() {}

    override fun loadData(bundle: Bundle?) {}

}
