/*
 * Lets the user grant one person look and/or edit permission on a shared record. loadData asks
 * SharePresenter for the record's current share list, and onGetShareListS stores it and sets
 * mShareLoaded. On confirm, the new person is appended to a copy of that list and the whole list
 * is submitted as JSON. The submit result comes back through onSetShareS, which closes the screen,
 * or onSetShareF, which shows a toast.
 */
package com.selnetor.scrm.ui.sell.detail.info.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatCheckBox
import android.widget.TextView

import com.google.gson.Gson
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.SharePerson
import com.selnetor.scrm.ui.base.CrmBaseActivity

class PermissionActivity : CrmBaseActivity<SharePresenter>(), ShareView {
    private var mPersonId: Long = 0
    private var mId: Long = 0
    private var mType: Int = 0
    private var name: String = ""
    private var mShareList = ArrayList<SharePerson>()
    /**
     * Stays false until a share list has arrived, so confirm cannot submit a payload that leaves
     * out the people already on the list.
     */
    private var mShareLoaded = false

    override fun createPresenter(): SharePresenter {
        return buildPresenter()
    }

    override fun initVariables() {
        val intent = intent
        if (null != intent) {
            // The extra keys do not match the field names: "mId" holds the person being granted
            // and "id" holds the shared record, matching what start() writes.
            mPersonId = intent.getLongExtra("mId", 0)
            name = intent.getStringExtra("name")
            mId = intent.getLongExtra("id", 0)
            mType = intent.getIntExtra("type", 0)
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_permission
    }

    /**
     * The list query type is the reverse of mType: 0 requests list type 1, and any other value,
     * such as 1 or 2, requests list type 0.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        (mPresenter as SharePresenter).loadShareList(mId, if (mType == 0) 1 else 0)
        hideLoading()
    }

    protected fun buildPresenter(): SharePresenter {
        return SharePresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        (findViewById(R.id.tv_permission_name) as TextView).text = String.format(getString(R.string.shareName), name)
        (findViewById(R.id.tv_share_sure) as TextView).setOnClickListener {
            // Each checkbox becomes a 0/1 flag for the request body.
            val is_edit = if ((findViewById(R.id.cb_share_edit) as AppCompatCheckBox).isChecked) 1 else 0
            val is_look = if ((findViewById(R.id.cb_share_look) as AppCompatCheckBox).isChecked) 1 else 0
            // With neither box ticked, nothing is sent. Before the list has loaded, a tap only
            // retries the load, and the user must tap again to submit.
            if (is_edit == 0 && is_look == 0) {
                ToastUtils.show(this, getString(R.string.textChoosePermission))
            } else if (!mShareLoaded) {
                (mPresenter as SharePresenter).loadShareList(mId, if (mType == 0) 1 else 0)
            } else {
                // The copy keeps mShareList as the server's list if the submit fails. If this
                // person is already on the list, their entry is not replaced, so both entries are
                // sent. The record id is wrapped as a one-element list; for example, 42 becomes
                // "[42]".
                val submitList = ArrayList<SharePerson>(mShareList)
                submitList.add(SharePerson(mPersonId, is_look, is_edit))
                (mPresenter as SharePresenter).submitShare("[$mId]", Gson().toJson(submitList), mType)
            }
        }
    }

    /**
     * Replaces the stored list rather than merging into it.
     */
    override fun onGetShareListS(mode: List<SharePerson>) {
        mShareList.clear()
        mShareList.addAll(mode)
        mShareLoaded = true
    }

    override fun onGetShareListF(code: Long, msg: String) {
        ToastUtils.show(this, msg)
    }

    override fun onSetShareS() {
        ToastUtils.show(this, getString(R.string.textShareSuccess))
        finish()
    }

    override fun onSetShareF(code: Long, msg: String) {
        // Adds a fixed failure suffix to the server's message.
        ToastUtils.show(this, msg + "，共享失败")
    }

    override fun showMessage(message: String) {
    }

    companion object {
        /**
         * Writes the extras that initVariables reads back.
         */
        fun start(context: Context, mId: Long, name: String, id: Long, type: Int) {
            val intent = Intent(context, PermissionActivity::class.java)
            intent.putExtra("mId", mId)
            intent.putExtra("name", name)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
