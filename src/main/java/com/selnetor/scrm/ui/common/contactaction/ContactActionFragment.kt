/*
 * Shows a paged list of contact actions and lets the user like, reply to, dismiss, pin and retitle
 * entries. The presenter is built with this fragment as its view and owns the adapter. It loads
 * data and asks back here for the page, request type and filter values. Filter values come from an
 * IFilterProvider set through setFilterProvider, falling back to empty strings or false when none
 * is set. nextPage is the shared paging cursor: it is reset to 1 before a full reload and advanced
 * after each non-empty page.
 */
package com.selnetor.scrm.ui.common.contactaction

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.contactaction.CallPhoneAction
import com.selnetor.scrm.entity.contactaction.Child
import com.selnetor.scrm.entity.contactaction.ContactAction
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.sell.editaction.EditCallThemeActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_contact_dynamics.*

import java.util.ArrayList

class ContactActionFragment : CrmBaseFragment<ContactActionListPresenter>(), IContactActionListView {

    /**
     * The page to fetch next. When it is 1, the next result replaces the list instead of being
     * appended.
     */
    private var nextPage = 1
    private var mProvider: IFilterProvider? = null
    /**
     * Set by replyComment and passed on by sendReply, so sendReply before any replyComment sends
     * null.
     */
    private var replyComment: Child? = null  // 在回复时存储

    /**
     * Read from the arguments in initVariables and defaults to TYPE_CONTACT_DYNAMIC when absent.
     */
    var requestType = 0


    override fun createPresenter(): ContactActionListPresenter {
        return ContactActionListPresenter(this)
    }


    override fun initVariables() {
        nextPage = 1
        arguments?.run {
            this@ContactActionFragment.requestType = getInt(REQUEST_TYPE, TYPE_CONTACT_DYNAMIC)
        }
    }

    override fun initViews(view: View) {
        rv_dynamics.adapter = mPresenter.adapter
        mPresenter.adapter.bindToRecyclerView(rv_dynamics)
        mPresenter.adapter.setEmptyView(R.layout.res_empty_layout)
        // The empty view starts hidden; showDynamics reveals it when a page comes back empty.
        mPresenter.adapter.emptyView.visibility = View.GONE
        srl_dynamics.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Keeps nextPage, so the following page is appended.
                mPresenter.getDatas()
            }

            // A refresh goes back to page 1 and turns load-more back on, since an earlier empty
            // page may have turned it off.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                nextPage = 1
                mPresenter.getDatas()
                srl_dynamics.setEnableLoadMore(true)
            }
        })
    }

    override fun getContactId(): String {
        return mProvider?.getContactId() ?: ""
    }

    override fun showBottom(): Boolean {
        return mProvider?.showBottom() ?: false
    }

    override fun requestType(): Int {
        return requestType
    }

    override fun hideLoading() {
        super.hideLoading()
        // The synthetic views are null-checked because loading may finish after the view is
        // destroyed.
        srl_dynamics?.finishRefresh()
        srl_dynamics?.finishLoadMore()
    }

    override fun onFragmentVisibleChange(isVisible: Boolean, isFirst: Boolean) {
        if (isVisible) {
            mPresenter.getDatas()
        }
    }

    fun reloadData() {
        nextPage = 1
        mPresenter.getDatas()
    }

    override fun onFragmentFirstVisible() {
    }

    override fun initContentView(): Int {
        return R.layout.fragment_contact_dynamics
    }

    override fun loadData(savedInstanceState: Bundle?) {
    }

    override fun getActionAboutMan(): String {
        return mProvider?.getActionAboutMan() ?: ""
    }

    override fun getReplyContent(): String {
        return mProvider?.getReplyContent() ?: ""
    }


    /**
     * Row index of the comment being replied to; it is 0 until replyComment sets it.
     */
    private var replyPosition: Int = 0

    override fun replyComment(position: Int, item: Child) {
        replyPosition = position
        replyComment = item
        showReplyInput(true)
    }


    fun sendReply() {
        mPresenter.replyComment(replyPosition, replyComment)
    }


    override fun replySuccess() {
        ToastUtils.show(mActivity, getString(R.string.text_unlike_success))

    }

    override fun showMessage(message: String) {
        ToastUtils.show(mActivity, message)
    }

    override fun likeComment(comment: Child) {
        mPresenter.likeComment(comment)
    }

    override fun unLikeSuccess() {
        ToastUtils.show(mActivity, getString(R.string.text_unlike_success))
    }

    override fun likeSuccess() {
        ToastUtils.show(mActivity, getString(R.string.text_like_success))

    }


    override fun dismissDynamic(position: Int, item: ContactAction) {
        mPresenter.dismiss(position, item)
    }

    override fun dismissSuccess(position: Int) {
        // After a dismiss, the whole list is reloaded from page 1 instead of the row at position
        // being edited.
        nextPage = 1
        mPresenter.getDatas()

    }

    override fun topDynamic(position: Int, item: ContactAction) {
        mPresenter.topDynamic(position, item)

    }

    override fun topSuccess(position: Int) {
        nextPage = 1
        mPresenter.getDatas()

    }


    /**
     * Set by editCallTheme and read on the activity result; -1 means no row is being edited.
     */
    var editCallIndex = -1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data ?: return
        // Compares resultCode, not requestCode, with REQUESTCODE_EDIT_CALL. The row at
        // editCallIndex is then cast to CallPhoneAction, so that index must still hold one.
        if (resultCode == REQUESTCODE_EDIT_CALL) {
            if (editCallIndex == -1) {
                return
            }
            val model = mPresenter.adapter.data.get(editCallIndex) as CallPhoneAction
            val call = model.contactAction.call
            val result = data.getStringExtra("result")
            call.title = result
            mPresenter.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Example: with nextPage 1 and 10 items, the list is replaced and nextPage becomes 2. An empty
     * page then appends nothing, shows the empty view and disables load-more.
     */
    override fun showDynamics(list: ArrayList<MultiItemEntity>) {
        if (list.isEmpty()) {
            mPresenter.adapter.emptyView.visibility = View.VISIBLE
        }
        if (nextPage == 1) {
            mPresenter.adapter.setNewData(list)
        } else {
            mPresenter.adapter.addData(list)
        }
        if (list.isNotEmpty()) {
            nextPage += 1
        } else {
            srl_dynamics.setEnableLoadMore(false)
        }
    }

    override fun getPage(): Int {
        return nextPage
    }


    override fun getGradeLevel(): String {
        return mProvider?.getGradeLevel() ?: ""
    }

    override fun getFilterType(): String {
        return mProvider?.getFilterType() ?: ""

    }

    override fun getStartTime(): String {
        return mProvider?.getStartTime() ?: ""
    }

    override fun getEndTime(): String {
        return mProvider?.getEndTime() ?: ""
    }


    fun setFilterProvider(provider: IFilterProvider) {
        this.mProvider = provider
    }

    override fun editCallTheme(position: Int, item: CallPhoneAction) {
        editCallIndex = position
        EditCallThemeActivity.launch(this, REQUESTCODE_EDIT_CALL,
                item.contactAction.actionId,
                item.contactAction.call.title)
    }

    override fun showReplyInput(reply: Boolean) {
        mProvider?.showReplyInput(reply)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val REQUEST_TYPE = "requestType"
        const val TYPE_CONTACT_DYNAMIC = 0
        const val TYPE_CONTACT_ACTIONS = 1 // 跟进记录
        const val TYPE_CUSTOMER_MEDIAS = 2  // 相关资料
        const val REQUESTCODE_EDIT_CALL = 10 // 编辑电话标题

        /**
         * Stores requestType in the arguments so it can be read back in initVariables.
         */
        fun instance(requestType: Int): ContactActionFragment {
            val fragment = ContactActionFragment()
            val bundle = Bundle()
            bundle.putInt(REQUEST_TYPE, requestType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
