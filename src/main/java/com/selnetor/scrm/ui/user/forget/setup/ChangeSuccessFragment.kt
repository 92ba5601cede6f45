/*
 * Final screen of the flow: it shows the user name in a success line and a tips line, and lists
 * companies that arrive as a sticky EventBus event. The fragment subscribes only between onStart
 * and onStop. Because the event is sticky, a list posted before registration is still delivered
 * when register runs. The button closes the flow through jumpBack(true).
 */
package com.selnetor.scrm.ui.user.forget.setup

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.CompanyListAdapter
import com.selnetor.scrm.entity.CompanyEntity
import kotlinx.android.synthetic.main.fragment_change_success.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChangeSuccessFragment() : GetCodeBaseFragment<BasePresenter<*>>() {
    override fun createPresenter(): BasePresenter<*>? = null

    override fun initVariables() {

    }

    override fun initContentView(): Int = R.layout.fragment_change_success

    override fun initViews(v: View) {
        // The list is set up here with a vertical layout; its adapter is attached only when the
        // company event arrives.
        rv_company.setHasFixedSize(true)
        rv_company.layoutManager = LinearLayoutManager(activity)
        btn_jump.setOnClickListener { goBack() }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // The name comes from the host through the base class, so it is the value an earlier step
        // saved.
        val userName = getUserName()
        tv_phone_success.text = getString(R.string.change_fragment_tv_success, userName)
        tv_phone_tips.text = getString(R.string.change_fragment_tv_tips, userName)
    }

    /**
     * 接收公司列表并展示
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(companyEntities: List<CompanyEntity>?) {

        // A null list leaves the list empty. The view check covers delivery after the view is
        // gone. The sticky event is removed either way so the next onStart does not deliver it
        // again.
        if(companyEntities!=null){
            val adapter = CompanyListAdapter(R.layout.item_rv_company, companyEntities)
            if (rv_company!=null){
                rv_company.adapter = adapter
            }
        }
        //移除已处理的粘性事件
        EventBus.getDefault().removeStickyEvent(companyEntities)
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with unregister in onStop, so events are handled only while the
        // fragment is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun getTitle(): String {
        return getString(R.string.changesuccess_fragment_name)
    }

    /**
     * 关闭改界面
     */
    private fun goBack() {
        // Passes true so the host treats the flow as successful.
        jumpBack(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFragmentFirstVisible() {

    }


}
