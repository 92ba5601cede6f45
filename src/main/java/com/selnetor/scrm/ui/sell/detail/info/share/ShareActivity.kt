/*
 * Shows the people a record is shared with and lets the user add people or submit the list.
 * onResume reloads the list from SharePresenter each time the screen returns to the front,
 * including after ChooseMemberToShareActivity closes. onGetShareListS then refills mShareList in
 * place for the adapter. Confirm submits mShareList only after setClicked has been called;
 * otherwise it just closes the screen. removeItem and setClicked are public entry points that
 * change local state, and nothing reaches the server until confirm.
 */
package com.selnetor.scrm.ui.sell.detail.info.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ShareAdapter
import com.selnetor.scrm.entity.ChooseOption
import com.selnetor.scrm.entity.SharePerson
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.other.choose.member.ChooseMemberToShareActivity
import com.selnetor.scrm.utils.SimpleDivider
import com.uuzuche.lib_zxing.DisplayUtil

class ShareActivity : CrmBaseActivity<SharePresenter>(), ShareView {
    private var mType: Int = 0
    private var mId: Long = 0
    /**
     * While this is false, confirm finishes the screen without sending anything.
     */
    private var clicked: Boolean = false
    private lateinit var mShareAdapter: ShareAdapter
    private var mShareList = ArrayList<SharePerson>()

    override fun createPresenter(): SharePresenter {
        return buildPresenter()
    }

    override fun initVariables() {
        val intent = intent
        if (null != intent) {
            // Missing extras keep the defaults of 0.
            mType = intent.getIntExtra("type", mType)
            mId = intent.getLongExtra("id", mId)
        }
    }

    override fun initContentView(): Int {
        return R.layout.activity_share
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    protected fun buildPresenter(): SharePresenter {
        return SharePresenter(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Type 0 gets the client title; any other type gets the contact title.
        title = if (mType == 0) getString(R.string.shareClient) else getString(R.string.shareContact)
        findViewById<RecyclerView>(R.id.rv_share).run {
            layoutManager = LinearLayoutManager(this@ShareActivity)
            // The adapter gets this same list instance. Because clear, addAll and removeAt change
            // it in place and then call notifyDataSetChanged, the view stays in sync. Assigning a
            // new list to mShareList would leave the adapter showing the old one.
            mShareAdapter = ShareAdapter(mShareList)
            val divider = SimpleDivider(DisplayUtil.dip2px(this@ShareActivity, 1f),
                    ContextCompat.getColor(this@ShareActivity, R.color.res_colorDivider))
            addItemDecoration(divider)
            adapter = mShareAdapter
            mShareAdapter.onAttachedToRecyclerView(findViewById(R.id.rv_share))
        }
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<LinearLayout>(R.id.ll_share_add).setOnClickListener {
            if (mType == 0) {
                // exceptId carries the ids already on the list, so the chooser is given the people
                // to leave out.
                ChooseMemberToShareActivity.start(this@ShareActivity,
                        mId,
                        mType,
                        ChooseOption(true).apply { exceptId = joinPersonIds() },
                        emptyList())
            } else {
                ChooseMemberToShareActivity.start(this@ShareActivity,
                        mId,
                        mType,
                        ChooseOption(true).apply { exceptId = joinPersonIds() },
                        emptyList())
            }
        }
        findViewById<TextView>(R.id.tv_share_sure).setOnClickListener {
            // The record id is wrapped in brackets, for example "[7]", and the whole current list
            // is serialized as the share data.
            if (clicked) {
                (mPresenter as SharePresenter)
                        .submitShare("[$mId]", Gson().toJson(mShareList), mType)
                hideLoading()
            } else finish()
        }
    }

    /**
     * Reloading here means that any unsent removals are lost once a new list arrives, because
     * onGetShareListS replaces the contents.
     */
    override fun onResume() {
        super.onResume()
        (mPresenter as SharePresenter).loadShareList(mId, if (mType == 0) 1 else 0)
        hideLoading()
    }

    /**
     * Replaces the contents of the list the adapter already holds.
     */
    override fun onGetShareListS(mode: List<SharePerson>) {
        mShareList.clear()
        mShareList.addAll(mode)
        mShareAdapter.notifyDataSetChanged()
    }

    override fun onSetShareS() = finish()

    /**
     * position must be a valid index into mShareList, or removeAt throws
     * IndexOutOfBoundsException. The removal stays local until confirm submits.
     */
    fun removeItem(position: Int) {
        mShareList.removeAt(position)
        mShareAdapter.notifyDataSetChanged()
    }

    override fun onGetShareListF(code: Long, msg: String) {
        ToastUtils.show(this@ShareActivity, msg)
    }

    override fun onSetShareF(code: Long, msg: String) {
        ToastUtils.show(this@ShareActivity, msg)
    }

    override fun showMessage(message: String) {
    }

    // Comma-separated ids of the people already in the share list
    private fun joinPersonIds(): String {
        // Puts a comma before every id and then drops the first character. For example, ids 5 and
        // 9 build ",5,9", which becomes "5,9". An empty list gives "".
        val sb = StringBuffer()
        mShareList.forEach {
            sb.append(",").append(it.personId)
        }
        val str = sb.toString()
        return if (TextUtils.isEmpty(str)) "" else sb.replace(0, 1, "").toString()
    }

    /**
     * Nothing in this class sets the flag back to false.
     */
    fun setClicked() {
        clicked = true
    }

    companion object {
        /**
         * Only type and id are passed; this screen reads no other extras.
         */
        fun start(context: Context, type: Int, id: Long) {
            val intent = Intent(context, ShareActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
