/*
 * Shows one paged list of social topics for a type code passed in the arguments, with the filter
 * values supplied from outside through an ISocialTopicFilterProvider. The presenter reads the page
 * number, type code and filters back through this view's getters and returns results to
 * showTopicList, which replaces or appends rows and advances the page counter. Pull-to-refresh, a
 * visibility change and a pending "refreshTopic" event all reset the counter to 1 before loading.
 * The fragment registers with EventBus in initVariables and unregisters in onDestroyView.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialcontent.topiclist

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.socialmedia.TopicEntity
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.selnetor.scrm.ui.marketing.socialmedia.detail.TopicDetailActivity
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.PostTopicActivity
import com.selnetor.scrm.ui.marketing.socialmedia.socialcontent.ISocialTopicFilterProvider
import com.selnetor.scrm.utils.DialogUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.common_empty_view_with_action.view.*
import kotlinx.android.synthetic.main.fragment_social_topic_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SocialTopicListFragment : CrmBaseFragment<SocialTopicListPresenter>(), ISocialTopicListView {
    /**
     * Each code is stored under "topicType" by newInstance and read back in initVariables.
     */
    enum class TopicType(val code: String) {
        PUBLISHED("1"),
        WAIT_PUBLISH("2"),
        DRAFT("3")
    }

    /**
     * Reading it before setFilterProvider runs throws, because the property is lateinit.
     */
    private lateinit var filterProvider: ISocialTopicFilterProvider
    // Set by the "refreshTopic" event; the list reloads from the first page on the next resume.
    private var needsRefresh: Boolean = false
    private var topicType: String = TopicType.PUBLISHED.code

    override fun initContentView(): Int {
        return R.layout.fragment_social_topic_list
    }

    /**
     * Page to request next: at 1 the result replaces the list, above 1 it is appended.
     */
    private var pageNumber = 1

    override fun createPresenter(): SocialTopicListPresenter = newPresenter()

    override fun showMessage(message: String) {
        ToastUtils.show(mActivity, message)
    }

    override fun openTopicDetail(id: String) {
        // The third argument is true only for published topics.
        TopicDetailActivity.start(mActivity, id, topicType == TopicType.PUBLISHED.code)
    }

    override fun reloadFirstPage() {
        pageNumber = 1
        mPresenter.loadTopics()
    }

    override fun updateTopicItem(entity: TopicEntity?) {
        PostTopicActivity.startWithTopic(mActivity, entity, false)
    }

    override fun removeTopicItem(entity: TopicEntity?) {
        PostTopicActivity.startWithTopic(mActivity, entity, true)
    }

    /**
     * A null entity shows nothing; otherwise the user is asked to confirm deletion.
     */
    override fun showTopicDetail(entity: TopicEntity?) {
        if (null == entity) return
        showDeleteDialog(entity)
    }

    override fun getNextPage(): Int = pageNumber

    /**
     * Example: page 1 with 10 topics replaces the rows and sets the counter to 2. A later empty
     * page appends nothing, shows the empty view and turns load-more off until a refresh turns it
     * on again.
     */
    override fun showTopicList(topics: MutableList<TopicEntity>) {
        if (topics.isEmpty()) mPresenter.adapter.emptyView.visibility = View.VISIBLE
        if (pageNumber == 1) mPresenter.adapter.setNewData(topics)
        else mPresenter.adapter.addData(topics)
        if (topics.isNotEmpty()) {
            pageNumber++
        } else {
            srl_topics.setEnableLoadMore(false)
        }
    }

    override fun getCreateAccounts(): MutableList<String> = filterProvider.createAccounts

    override fun getManagers(): MutableList<String> = filterProvider.managers

    override fun getStartTime(): String = filterProvider.startTime

    override fun getEndTime(): String = filterProvider.endTime

    /**
     * The presenter receives the topic type code through this getter.
     */
    override fun getKeywords(): String = topicType

    override fun hideLoading() {
        super.hideLoading()
        // The safe call skips stopping the spinners when the refresh layout is no longer there.
        srl_topics?.apply {
            finishRefresh()
            finishLoadMore()
        }
    }

    override fun initVariables() {
        needsRefresh = false
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this)
        arguments?.apply {
            topicType = getString("topicType")
        }
    }

    override fun onFragmentFirstVisible() {
    }

    /**
     * Reloads from the first page on every visibility change, unless a refresh is pending: then
     * onResume reloads, so the first page is not loaded twice and appended.
     */
    override fun onFragmentVisibleChange(isVisible: Boolean, delayInit: Boolean) {
        if (isVisible && !needsRefresh) {
            pageNumber = 1
            mPresenter.loadTopics()
        }
    }

    override fun initViews(view: View?) {
        rv_topic_list.apply {
            adapter = mPresenter.adapter
        }
        // The empty view is set up here but stays hidden until showTopicList receives an empty
        // page.
        mPresenter.adapter.run {
            bindToRecyclerView(rv_topic_list)
            setEmptyView(R.layout.common_empty_view_with_action)
            emptyView.tv_notice.text = getString(R.string.text_topic_nodata)
            emptyView.tv_empty_action.text = getString(R.string.text_go_post)
            emptyView.tv_empty_action.setOnClickListener {
                PostTopicActivity.start(mActivity)
            }
            emptyView.visibility = View.GONE
        }
        srl_topics.apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Uses the current counter, which the last non-empty page has already
                    // advanced.
                    mPresenter.loadTopics()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNumber = 1
                    mPresenter.loadTopics()
                    // Turns load-more back on after an empty page turned it off.
                    setEnableLoadMore(true)
                }
            })
        }
    }

    override fun loadData(bundle: Bundle?) {

    }

    /**
     * Must be called before the presenter reads any filter getter.
     */
    fun setFilterProvider(provider: ISocialTopicFilterProvider) {
        this.filterProvider = provider
    }

    private fun showDeleteDialog(entity: TopicEntity) {
        // Confirming calls deleteTopic on the presenter; cancelling does nothing.
        DialogUtils.showMaterialDialog(mActivity, getString(R.string.leaveNoteHint),
                getString(R.string.delete_topic_notice),
                getString(R.string.leaveNoteSure), Color.parseColor("#238bfe"),
                getString(R.string.leaveNoteCancel), Color.parseColor("#8899a9"),
                MaterialDialog.SingleButtonCallback { _, _ -> mPresenter.deleteTopic(entity) },
                MaterialDialog.SingleButtonCallback { _, _ -> })
    }

    /**
     * Delivered on the main thread. Only the exact string "refreshTopic" sets the flag, and the
     * reload waits for the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(list: String) {
        if (list == "refreshTopic")
            needsRefresh = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            // Clearing the flag first lets onFragmentVisibleChange reload again on later
            // visibility changes.
            needsRefresh = false
            refreshFromFirstPage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Does the same as pull-to-refresh: restart at page 1 and turn load-more back on.
     */
    fun refreshFromFirstPage() {
        pageNumber = 1
        mPresenter.loadTopics()
        srl_topics.setEnableLoadMore(true)
    }

    protected fun newPresenter(): SocialTopicListPresenter {
        return SocialTopicListPresenter(this)
    }

    companion object {
        /**
         * The type's code is stored as a string argument, which initVariables reads into
         * topicType.
         */
        fun newInstance(type: TopicType): SocialTopicListFragment {
            val fragment = SocialTopicListFragment()
            val args = Bundle()
            args.putString("topicType", type.code)
            fragment.arguments = args
            return fragment
        }
    }
}
