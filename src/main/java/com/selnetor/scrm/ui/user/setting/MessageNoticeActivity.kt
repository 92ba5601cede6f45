/*
 * Shows notification settings: a master new-message switch, sound and vibration switches, and a
 * list of notice types whose entries may hold child entries. On start it reads the global user's
 * notice settings into local flags and a list, then draws the switches. Each top-level switch
 * click stores the new value, records which switch is pending and sends all three values through
 * SettingPresenter. The presenter callbacks then either write the pending value into the notice
 * bean or flip the local flag back and redraw. List switches work the same way: the entry changes
 * at once and is reverted if the request fails.
 */
package com.selnetor.scrm.ui.user.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.NoticeTypeAdapter
import com.selnetor.scrm.adapter.OnItemSwitchListener
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.User
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import kotlinx.android.synthetic.main.activity_user_messagenotice.*

class MessageNoticeActivity : CrmBaseActivity<BasePresenter<*>>(), View.OnClickListener, OnItemSwitchListener, SettingView {

    override fun createPresenter(): BasePresenter<*>? {
        return buildPresenter()
    }

    // A parentPosition of -1 means a top-level entry at childPosition. Otherwise it means child
    // childPosition of entry parentPosition. For example, (2, 0) sends entry 2's appId as app_id
    // and its first child's appId as sub_app_id.
    override fun onItemSwitch(parentPosition: Int, childPosition: Int, isChecked: Boolean) {
        // params is shared with submitNotice, so it is cleared to keep status, voice or shake keys
        // out of this request.
        params.clear()
        params["type"] = "notice"
        params["app_status"] = if (!isChecked) 0 else 1
        if (parentPosition > -1) {
            params["app_id"] = dataList[parentPosition].appId
            val child = dataList[parentPosition].children[childPosition]
            params["sub_app_id"] = child.appId
            child.appStatus = if (!isChecked) 0 else 1
            adapter.notifyItemChanged(parentPosition)
        } else {
            params["app_id"] = dataList[childPosition].appId
            dataList[childPosition].appStatus = if (!isChecked) 0 else 1
            adapter.notifyItemChanged(childPosition)
        }
        (mPresenter as SettingPresenter).submitNotice(parentPosition, childPosition, isChecked, params)
    }

    // Only the pending switch's value is written into the bean. Case 1 also redraws, because the
    // master switch controls whether the other sections are shown.
    override fun onSubmitSettingSuccess(successMsg: String) {
        when (pendingSwitch) {
            1 -> {
                mNoticeBean.statusX = if (!msgNoticeEnabled) 0 else 1
                refreshSwitches()
            }
            2 -> mNoticeBean.voice = if (!voiceEnabled) 0 else 1
            3 -> mNoticeBean.shake = if (!vibrationEnabled) 0 else 1
        }
    }

    // The click handler has already stored the new value, so inverting the flag restores the
    // previous state before the switches are redrawn.
    override fun onSubmitSettingFailed(s: String?) {
        s?.let { ToastUtils.show(this, s) }
        when (pendingSwitch) {
            1 -> {
                msgNoticeEnabled = !msgNoticeEnabled
                refreshSwitches()
            }
            2 -> {
                voiceEnabled = !voiceEnabled
                refreshSwitches()
            }
            3 -> {
                vibrationEnabled = !vibrationEnabled
                refreshSwitches()
            }
        }
    }

    // The same positions index the bean's noticeType. This relies on dataList having been filled
    // from noticeType in the same order.
    override fun setNoticeSuccess(parentPosition: Int, childPosition: Int, isChecked: Boolean) {
        if (parentPosition > -1)
            mNoticeBean.noticeType[parentPosition].children[childPosition].appStatus = if (!isChecked) 0 else 1
        else mNoticeBean.noticeType[childPosition].appStatus = if (!isChecked) 0 else 1
    }

    override fun setNoticeFailed(parentPosition: Int, childPosition: Int, isChecked: Boolean) {
        // The status is the inverse of the requested one, to restore the previous value. For
        // example, a failed attempt to turn a switch on (isChecked true) sets the status back to
        // 0.
        val status = if (isChecked) 0 else 1
        if (parentPosition > -1) {
            dataList[parentPosition].children[childPosition].appStatus = status
            adapter.notifyItemChanged(parentPosition)
        } else {
            dataList[childPosition].appStatus = status
            adapter.notifyItemChanged(childPosition)
        }
    }

    fun onSuccess(entity: EmptyEntity) {}

    fun onFailed(errorCode: Long, msg: String) {}

    override fun showMessage(message: String) {

    }

    companion object {
        /**
         * Passing true for isSet opens the screen in setting mode, which hides the master switch
         * section and shows only the notice type list.
         */
        fun start(context: Context, isSet: Boolean) {
            val intent = Intent(context, MessageNoticeActivity::class.java)
            intent.putExtra("isSet", isSet)
            context.startActivity(intent)
        }
    }

    private lateinit var adapter: NoticeTypeAdapter
    private var msgNoticeEnabled: Boolean = false
    private var voiceEnabled: Boolean = false
    private var vibrationEnabled: Boolean = false
    private var settingMode: Boolean = false
    private val params = HashMap<String, Any>()
    // If there is no global user, the settings come from a new User(), so the screen opens with
    // that object's values.
    private val mNoticeBean by lazy {
        (GlobalVariables.getInstance().user ?: User()).setting.notice
    }

    private val dataList = mutableListOf<User.SettingBean.NoticeBean.NoticeTypeEntity>()
    // Switch whose change is being submitted: 1 = new messages, 2 = sound, 3 = vibration
    private var pendingSwitch = -1

    override fun initContentView(): Int {
        return R.layout.activity_user_messagenotice
    }

    override fun initVariables() {
        intent?.let {
            settingMode = it.getBooleanExtra("isSet", false)
        }
        mNoticeBean.run {
            // A null status, voice or shake value counts as enabled.
            msgNoticeEnabled = if (statusX != null) statusX == 1 else true
            voiceEnabled = if (voice != null) voice == 1 else true
            vibrationEnabled = if (shake != null) shake == 1 else true

            // addAll puts the same entry objects into dataList, so changing an entry in the list
            // also changes the bean's entry.
            if (noticeType != null && noticeType.isNotEmpty()) dataList.addAll(noticeType)
        }
        pendingSwitch = -1
    }

    override fun loadData(bundle: Bundle?) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Without an item animator, notifyItemChanged redraws the row without the default change
        // animation.
        rv_noticeType.itemAnimator = null
        rv_noticeType.isNestedScrollingEnabled = false
        rv_noticeType.layoutManager = LinearLayoutManager(this)
        adapter = NoticeTypeAdapter(dataList)
        rv_noticeType.adapter = adapter

        refreshSwitches()

        adapter.setSwitchListener(this)
        switch_getNewMsg.setOnClickListener(this)
        switch_vibration.setOnClickListener(this)
        switch_sound.setOnClickListener(this)
    }

    // In setting mode only the title is set and the switch sections are hidden. Otherwise the
    // sound and vibration switches are updated only while the master switch is on, because their
    // sections are hidden when it is off.
    private fun refreshSwitches() {
        if (settingMode) {
            mToolbar?.setTitle(R.string.message_noticeType)
            rl_noticeTitle.visibility = View.GONE
            tv_noticeType.visibility = View.GONE
            lLayout_notice.visibility = View.GONE
        } else {
            switch_getNewMsg.isChecked = msgNoticeEnabled
            if (switch_getNewMsg.isChecked) {
                lLayout_notice.visibility = View.VISIBLE
                lLayout_noticeType.visibility = View.VISIBLE
                switch_sound.isChecked = voiceEnabled
                switch_vibration.isChecked = vibrationEnabled
            } else {
                lLayout_notice.visibility = View.GONE
                lLayout_noticeType.visibility = View.GONE
            }
        }
    }

    // The switch has already changed its checked state when the click arrives, so isChecked gives
    // the new value.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.switch_getNewMsg -> {
                msgNoticeEnabled = switch_getNewMsg.isChecked
                pendingSwitch = 1
                refreshSwitches()
            }
            R.id.switch_vibration -> {
                vibrationEnabled = switch_vibration.isChecked
                pendingSwitch = 3
            }
            R.id.switch_sound -> {
                voiceEnabled = switch_sound.isChecked
                pendingSwitch = 2
            }
        }
        submitNotice()
    }

    // All three flags are sent in every request, including the ones that did not change.
    private fun submitNotice() {
        params.clear()
        params["type"] = "notice"
        params["status"] = if (!msgNoticeEnabled) 0 else 1
        params["voice"] = if (!voiceEnabled) 0 else 1
        params["shake"] = if (!vibrationEnabled) 0 else 1
        (mPresenter as SettingPresenter).submitSettings(params)
    }

    protected fun buildPresenter() = SettingPresenter(this)
}
