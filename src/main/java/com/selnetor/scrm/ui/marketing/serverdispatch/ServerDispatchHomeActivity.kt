/*
 * Serves as a menu screen for online server dispatch. It sets the title and links its two rows to
 * the dispatch screen and the server time setting screen. It has no presenter and loads no data,
 * and start() launches it through ActivityUtils.
 */
package com.selnetor.scrm.ui.marketing.serverdispatch

import android.content.Context
import android.os.Bundle
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.serverdispatch.dispatch.DispatchServerActivity
import com.selnetor.scrm.ui.marketing.serverdispatch.timesetting.ServerTimeSettingActivity
import kotlinx.android.synthetic.main.activity_server_dispatch_home.*

class ServerDispatchHomeActivity : CrmBaseActivity<BasePresenter<*>>() {
    override fun initContentView(): Int {
        return R.layout.activity_server_dispatch_home
    }

    override fun initVariables() {

    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    // Returning null runs this screen without a presenter, which fits the empty initVariables and
    // loadData.
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleStr(getString(R.string.text_online_server_dispatch))
        stv_server_dispatch.setOnClickListener { DispatchServerActivity.startActivity(this) }
        stv_server_time_setting.setOnClickListener { ServerTimeSettingActivity.start(this) }
    }

    companion object {
        fun start(context: Context) {
            // Launches through startActivitySafely rather than calling startActivity directly.
            ActivityUtils.startActivitySafely(context, ServerDispatchHomeActivity::class.java)
        }
    }
}
