/*
 * Shows one chat record's message history in a list, with a drop-down menu for adding the visitor
 * as a contact or opening their visit record. The record id from the start intent goes to the
 * presenter, whose adapter is bound to the list. The presenter calls back setInfo with a
 * ChatMessageInfo, which stores the client id used by both menu actions and builds the title. The
 * popup fields are lateinit and set in initViews, so they must exist before the menu or setInfo is
 * used. Between onCreate and onDestroy, a contact-added event received over EventBus hides the
 * add-contact entry.
 */
package com.selnetor.scrm.ui.marketing.onlineService.history

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.ContactAddSuccessEvent
import com.selnetor.scrm.entity.ChatMessageInfo
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.onlineService.home.history.HistoryPresenter
import com.selnetor.scrm.ui.marketing.onlineService.record.VisitRecordActivity
import com.selnetor.scrm.ui.sell.add.AddVisitorContactActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatHistoryActivity : CrmBaseActivity<ChatHistoryPresenter>(), ChatHistoryView {
    override fun createPresenter(): ChatHistoryPresenter = newPresenter()

    override fun showError(msg: String) {
        ToastUtils.show(this, msg)
    }

    override fun getContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The id goes under the "id" extra, the same key that the lazy id property reads back.
         */
        fun start(context: Context, id: String) {
            val intent = Intent(context, ChatHistoryActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun showChattingButton(): Boolean = false

    override fun loadData(savedInstanceState: Bundle?) {
        // The presenter fetches the record asynchronously and later fills the adapter and calls
        // setInfo.
        mPresenter.loadChatHistory(id)
    }

    protected fun newPresenter(): ChatHistoryPresenter {
        return ChatHistoryPresenter(this)
    }

    /**
     * This is read on first access, which is loadData. The declared type is non-null String, so
     * the start intent is expected to carry the extra.
     */
    private val id: String by lazy { intent.getStringExtra("id") }
    override fun initViews(savedInstanceState: Bundle?) {
        val recyclerView = findViewById<RecyclerView>(R.id.rvMessages)
        // The presenter owns this lazily created adapter, so the same instance later receives
        // setNewData.
        recyclerView.adapter = mPresenter.adapter
        // This builds the popup and sets the lateinit fields that toggleMoreMenu, checkIfContactS
        // and the event handler rely on.
        setupPopupMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Selecting the item only shows the popup; the result still comes from the superclass.
            R.id.menu_more -> toggleMoreMenu(true)
        }
        return super.onOptionsItemSelected(item)
    }

    lateinit private var mMoreWindow: PopupWindow
    lateinit private var mTvAddContact: TextView
    lateinit private var mTvVisitRecord: TextView
    /**
     * This stays empty until setInfo runs, so a menu action taken before the data loads passes an
     * empty client id.
     */
    private var clientId: String = ""
    private fun setupPopupMenu() {
        val moreView = LayoutInflater.from(this).inflate(R.layout.chat_more_menu, null)
        mTvAddContact = moreView.findViewById(R.id.tv_chat_add_contact)
        mTvVisitRecord = moreView.findViewById(R.id.tv_chat_visit_record)

        // A tap on the popup's root view, outside both entries, closes the menu.
        moreView.setOnClickListener { toggleMoreMenu(false) }
        mTvAddContact.setOnClickListener {
            toggleMoreMenu(false)
            AddVisitorContactActivity.start(this, clientId)
        }
        mTvVisitRecord.setOnClickListener {
            toggleMoreMenu(false)
            VisitRecordActivity.start(this, clientId)
        }

        mMoreWindow = PopupWindow(moreView)
        mMoreWindow.contentView = moreView
        mMoreWindow.isFocusable = true
        mMoreWindow.width = SizeUtils.getScreenWidth()
        // The translucent background covers the area that the window spans below the title.
        mMoreWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#33000000")))
    }

    private fun toggleMoreMenu(bool: Boolean) {
        if (bool) {
            val location = intArrayOf(0, 0)
            findViewById<View>(R.id.chat_title).getLocationOnScreen(location)
            // The height fills the space from the title's bottom edge to the screen bottom. For
            // example, with a 1920 screen, a title top at 60 and a title height of 144, the height
            // is 1920 − 60 − 144 = 1716.
            mMoreWindow.height = SizeUtils.getScreenHeight() - location[1] - findViewById<View>(R.id.chat_title).height
            // The window is anchored directly under the title with no offset. Its width was set to
            // the full screen width.
            mMoreWindow.showAsDropDown(findViewById<View>(R.id.chat_title), 0, 0, Gravity.END)
        } else mMoreWindow.dismiss()
    }

    fun checkIfContactS(contactsId: Long) {
        // A contactsId of 0 means the visitor has no contact yet, so the entry is shown; any other
        // value hides it.
        mTvAddContact.visibility = if (contactsId == 0L) View.VISIBLE else View.GONE
    }

    override fun initVariables() {
    }

    //新添加联系人之后，点击更多菜单隐藏‘添加联系人’选项
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ContactAddSuccessEvent<Any>) {
        // This runs on the main thread because it changes a view.
        mTvAddContact.visibility = View.GONE
    }

    override fun initContentView(): Int {
        return R.layout.activity_chat_history
    }

    override fun setInfo(info: ChatMessageInfo) {
        clientId = info.clientId
        checkIfContactS(info.contactsId)
        title = info.visitor
        val time = info.waitTime
        // This reads the visitor name set two lines above and appends the wait time.
        // HistoryPresenter formats that time and inserts it into the chatHistoryTitle string, so
        // the order of the two assignments matters.
        title = (title as String?) + getString(R.string.chatHistoryTitle, HistoryPresenter.formatWaitTime(this, time))
    }
}
