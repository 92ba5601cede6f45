/*
 * Shows the IM conversation list and keeps it current. initViews registers the fragment as
 * conversation and user-info listener and binds the presenter's adapter. loadData and every
 * conversation change call loadSessions, which fills the adapter and calls setListVisible; user
 * details that arrive later are merged into the adapter. A tapped row opens ChatActivity for that
 * session. The listeners stay registered until onDestroy, not onDestroyView.
 */
package com.selnetor.scrm.ui.marketing.onlineService.home.chatting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goservice.app.bean.IMConversationListener
import com.selnetor.im.IMFactory
import com.selnetor.im.db.entity.UserInfo
import com.selnetor.im.listener.GetUserInfoListener
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.marketing.onlineService.chat.ChatActivity
import com.selnetor.scrm.utils.SimpleDivider
import kotlinx.android.synthetic.main.fragment_chat_list.*

class ChattingFragment : CrmBaseFragment<ChattingPresenter>(), BaseQuickAdapter.OnItemClickListener, IMConversationListener, GetUserInfoListener {
    override fun createPresenter(): ChattingPresenter {
        return createChattingPresenter()
    }

    override fun initVariables() {

    }

    protected fun createChattingPresenter(): ChattingPresenter = ChattingPresenter(this)

    override fun initViews(view: View) {
        IMFactory.getInstance().messageService.addConversationListener(this)
        // onDestroy sets this listener back to null.
        IMFactory.getInstance().im.setUserInfoListener(this)

        llNoData.findViewById<TextView>(R.id.tv_empty_msg).setText(R.string.noChatting)
        rvChatList.addItemDecoration(SimpleDivider(resources.getDimensionPixelSize(R.dimen.dp_1), resources.getColor(R.color.res_colorDivider)))
        // The adapter's item clicks already route to this fragment, set when the presenter builds
        // the adapter.
        rvChatList.adapter = mPresenter.chattingAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        IMFactory.getInstance().messageService.removeConversationListener(this)
        IMFactory.getInstance().im.setUserInfoListener(null)
        super.onDestroy()
    }

    // 会话改变
    override fun onConversationChanged(type: Int) = mPresenter.loadSessions()


    override fun onUserInfoLoaded(map: MutableMap<String, UserInfo>?) {
        map?.let {
            // Merges display info for the session ids that loadSessions requested; a null map is
            // ignored.
            mPresenter.chattingAdapter.addUserInfos(map)
        }
    }

    override fun loadData(bundle: Bundle?) {
        mPresenter.loadSessions()
    }
    override fun onFragmentFirstVisible() {

    }

    override fun initContentView(): Int = R.layout.fragment_chat_list


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // position indexes the adapter's current data, which loadSessions replaces on each reload.
        val conversation = mPresenter.chattingAdapter.data[position]
        // The clicked view must be non-null to supply its context; the title is the adapter's
        // display name for the session id.
        ChatActivity.start(view?.context!!, conversation.sessionId, mPresenter.chattingAdapter.getDisplayName(conversation.sessionId))
    }

    // 修改展示布局
    fun setListVisible(empty: Boolean) {
        if (empty) {
            rvChatList.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        } else {
            rvChatList.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }
    }
}
