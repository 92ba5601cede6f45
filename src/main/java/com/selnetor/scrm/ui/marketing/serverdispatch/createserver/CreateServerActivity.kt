/*
 * Lets the user create a server, or edit the work times of an existing one, through a
 * presenter-driven form. The open time list loads first. In edit mode the server's detail is then
 * fetched, and its work days are checked in the list. A new server is picked on a separate
 * multi-choice screen, and the result comes back over EventBus and sets memberId. The commit
 * button creates or saves through the presenter, which reads getServerId and getServerTime back
 * from this view.
 */
package com.selnetor.scrm.ui.marketing.serverdispatch.createserver

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.selnetor.common.bean.MultiChoices
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.CreateServerTimeAdapater
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.entity.ServerDetail
import com.selnetor.scrm.entity.ServerTimeItem
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseServerStategy
import kotlinx.android.synthetic.main.activity_create_server.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CreateServerActivity : CrmBaseActivity<CreateServerPresenter>(), CreateServerTimeAdapater.CheckChangeListener, ICreateServerView {
    /**
     * Read from the intent extra; true switches the screen to editing the server passed as
     * memberId.
     */
    var isEdit: Boolean = false
    lateinit var adapter: CreateServerTimeAdapater
    // Id of the chosen server; 0 while none is chosen
    private var memberId: Long = 0
    lateinit var server: MultiChoices
    public override fun createPresenter(): CreateServerPresenter {
        return buildPresenter()
    }

    override fun getAllServerIdsSuccess(serverIds: ArrayList<Long>) {
        val option = ChooseOption(true)
        option.isHideSearchType = true
        // The id "chooseServer" must match the branch in onReceiveServer, where the picked server
        // arrives.
        MultiChooseActivity.start(this, "chooseServer", FormChooseServerStategy(this, option, serverIds, false), null)
    }

    override fun showServerInfo(serverDetailBean: ServerDetail) {
        stv_server.setRightString(serverDetailBean.memberName)
        // Marks the server's work days as checked in the time list that showOpenTimeList has
        // already set.
        adapter.checkTimes(serverDetailBean.workDay)
    }

    override fun editSaveSuccess() {
        ToastUtils.show(this, getString(R.string.text_edit_success))
        finish()
    }


    override fun initVariables() {
        adapter = CreateServerTimeAdapater()
        adapter.setListener(this)
        isEdit = intent.getBooleanExtra("isEdit", false)
        memberId = intent.getLongExtra("memberId", 0)
        // Registered here and unregistered in onDestroy, so onReceiveServer gets results from the
        // choose screen while this screen exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.loadOpenTimes()
    }

    override fun showOpenTimeList(serverTimeList: MutableList<ServerTimeItem>) {
        adapter.setNewData(serverTimeList as MutableList<Any?>)
        // The detail is fetched only after the list is set, so showServerInfo checks times against
        // rows that are already filled.
        if (isEdit) mPresenter.loadServerDetail()
    }

    /**
     * Enables commit only while a server is chosen and at least one time is checked.
     */
    override fun checkChanged() {
        btn_commit.isEnabled = memberId != 0L && adapter.getCheckedTimes().isNotEmpty()
    }

    override fun initContentView(): Int {
        return R.layout.activity_create_server
    }

    protected fun buildPresenter(): CreateServerPresenter {
        return CreateServerPresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (isEdit) {
            setTitle(getString(R.string.text_edit_server))
        } else {
            setTitle(getString(R.string.text_create_server_title))
        }
        rv_server_time_list.adapter = adapter
        adapter.bindToRecyclerView(rv_server_time_list)
        if (isEdit) {
            // In edit mode the server cannot be changed: the arrow is hidden and no click listener
            // is set on the row.
            stv_server.rightIconIV.visibility = View.INVISIBLE
            btn_commit.setOnClickListener {
                mPresenter.editSave()
            }
            stv_server.setRightString("")
        } else {
            stv_server.setOnClickListener {
                mPresenter.loadAllServerIds()
            }
            stv_server.rightIconIV.visibility = View.VISIBLE
            // Stays disabled until a server is chosen and a time is checked; checkChanged and
            // onReceiveServer turn it on.
            btn_commit.isEnabled = false
            btn_commit.setOnClickListener {
                mPresenter.createServer()
            }
            stv_server.setRightString(getString(R.string.form_please_choose))
        }
    }

    override fun getServerId(): String {
        // Gives "0" while no server is chosen, because memberId starts at 0.
        return memberId.toString()
    }

    override fun getServerTime(): MutableList<String> {
        return adapter.getCheckedTimes()
    }

    override fun createServerSuccess() {
        ToastUtils.show(this, getString(R.string.text_create_server_success))
        finish()
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    @Subscribe
    fun onReceiveServer(message: FlowItemMessage<MultiChoices>) {
        when (message.itemInfo.id) {
            "chooseServer" -> {
                // A null or empty choice leaves the current server unchanged.
                if (message.datas.isNullOrEmpty()) {
                    return
                }
                // Only the first pick is used; if two servers are returned, the second is ignored.
                server = message.datas!![0]
                memberId = server.id
                stv_server.setRightString(server.name)
                // Enables commit only if times are already checked; otherwise checkChanged enables
                // it later, once a time is checked.
                if (adapter.getCheckedTimes().isNotEmpty()) {
                    btn_commit.isEnabled = true
                }
            }
        }

    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, CreateServerActivity::class.java)
            intent.putExtra("isEdit", false)
            context.startActivity(intent)
        }

        /**
         * Opens in edit mode for the given member id; the one-argument start opens in create mode.
         */
        fun start(context: Context, memberId: Long) {
            val intent = Intent(context, CreateServerActivity::class.java)
            intent.putExtra("isEdit", true)
            intent.putExtra("memberId", memberId)
            context.startActivity(intent)
        }
    }
}
