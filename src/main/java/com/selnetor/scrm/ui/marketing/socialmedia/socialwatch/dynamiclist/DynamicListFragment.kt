/*
 * Shows a paged, pull-to-refresh list of social dynamics for one TopicType and hands all loading,
 * liking, commenting and deleting to DynamicListPresenter, which reads its request inputs back
 * through this view's getters. The page counter is the shared state: refresh, becoming visible,
 * resetAndReload and the "refreshList" bus event set it to 1, so showDynamicList replaces the
 * data, while load-more keeps it, so results are appended. The fragment registers on the default
 * EventBus in initVariables and unregisters in onDestroy. setFilterProvider must be called before
 * the getters or the scroll listener run, because provider is lateinit.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialwatch.dynamiclist

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selnetor.goengine.base.BaseFragment
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.gores.util.ProgressDialogUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.socialmedia.SocialDynamic
import com.selnetor.scrm.ui.marketing.socialmedia.detail.TopicDetailActivity
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.PostTopicActivity
import com.selnetor.scrm.ui.marketing.socialmedia.socialwatch.ISocialWatchFilterProvider
import com.selnetor.scrm.ui.marketing.socialmedia.socialwatch.SocialWatchActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DynamicListFragment :
        BaseFragment<DynamicListPresenter>(),
        IDynamicView{

    /**
     * value is the string kept in the arguments under "type" and returned from getEndTime.
     */
    enum class TopicType(val value: String) {
        DYNAMIC("1"),
        FILED("2")
    }

    /**
     * Reading this before setFilterProvider throws UninitializedPropertyAccessException, and that
     * includes the `is` checks in the scroll listener and in updateDynamicAt.
     */
    private lateinit var provider: ISocialWatchFilterProvider

    private var initialized = false
    /**
     * Next page to request; showDynamicList advances it by one after each non-empty result.
     */
    private var page: Int = 1
    private var topicType = TopicType.DYNAMIC.value

    companion object {
        /**
         * The type survives recreation through the arguments bundle, which initVariables reads
         * back.
         */
        fun newInstance(type: TopicType): DynamicListFragment {
            val fragment = DynamicListFragment()
            val bundle = Bundle()
            bundle.putString("type", type.value)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initContentView(): Int = R.layout.fragment_social_dynamics

    override fun loadData(bundle: Bundle?) {

    }
    override fun onFragmentFirstVisible() {

    }

    override fun initVariables() {
        initialized = false
        EventBus.getDefault().register(this)
        //获取动态分类
        val type = arguments?.getString("type", TopicType.DYNAMIC.value)
        type?.let { topicType = it }
    }

    override fun initViews(view: View) {
        val listRv = view!!.findViewById<RecyclerView>(R.id.rv_topic_list)
        listRv.adapter = mPresenter.adapter
        //设置空页面
        mPresenter.adapter.bindToRecyclerView(listRv)
        // Only DYNAMIC gets an empty view with an action button that opens the post screen; every
        // other type gets the plain empty layout.
        if (topicType == TopicType.DYNAMIC.value) {
            mPresenter.adapter.setEmptyView(R.layout.common_empty_view_with_action)
            mPresenter.adapter.emptyView.findViewById<TextView>(R.id.tv_notice).text = getString(R.string.text_topic_nodata)
            mPresenter.adapter.emptyView.findViewById<TextView>(R.id.tv_empty_action).text = getString(R.string.text_go_post)
            mPresenter.adapter.emptyView.findViewById<TextView>(R.id.tv_empty_action).setOnClickListener {
                //进入发表动态页
                PostTopicActivity.start(mActivity)
            }
        } else {
            mPresenter.adapter.setEmptyView(R.layout.res_empty_layout)
        }
        // Hidden at first; only showDynamicList makes it visible, when a result comes back empty.
        mPresenter.adapter.emptyView.visibility = View.GONE
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_topic_list).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page is not reset here, so the presenter asks for the page that the last
                // non-empty result advanced to.
                mPresenter.loadDynamicList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting the page makes showDynamicList replace the data, and load-more is
                // turned back on in case an earlier empty page switched it off.
                page = 1
                mPresenter.loadDynamicList()
                view!!.findViewById<SmartRefreshLayout>(R.id.srl_topic_list).setEnableLoadMore(true)
            }
        })
        view!!.findViewById<RecyclerView>(R.id.rv_topic_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A single scroll callback moving down more than 100 px hides the reply input, but
                // only when the provider is a SocialWatchActivity.
                if (dy > 100 && provider is SocialWatchActivity) {
                    (provider as SocialWatchActivity).showReplyInput(false, "")
                }
            }
        })
    }

    override fun onLoadComplete() {

    }

    override fun showLoading() {
        ProgressDialogUtils.showLoading(mActivity)
    }

    override fun hideLoading() {
        ProgressDialogUtils.releaseLoadingForContext(mActivity)
        // The view can be gone when a request finishes late; both finish calls run because either
        // gesture may have started the request.
        view?.findViewById<SmartRefreshLayout>(R.id.srl_topic_list)?.let {
            view!!.findViewById<SmartRefreshLayout>(R.id.srl_topic_list).finishLoadMore()
            view!!.findViewById<SmartRefreshLayout>(R.id.srl_topic_list).finishRefresh()
        }
    }

    override fun onFragmentVisibleChange(isVisible: Boolean, isFirst: Boolean) {
        if (isVisible) {
            // Reloads from the first page, so the next page is not appended without a scroll.
            page = 1
            mPresenter.loadDynamicList()
        }
    }

    override fun showEmpty() {
    }

    override fun showMessage(message: String) {
        ToastUtils.show(mActivity,message)
    }

    /**
     * Example: page 1 with 10 items calls setNewData and moves page to 2; if page 2 then returns 0
     * items, addData gets an empty list, load-more is disabled, the empty view is set visible and
     * page stays 2.
     */
    override fun showDynamicList(list: ArrayList<MultiItemEntity>) {
        if (list.isEmpty()) {
            mPresenter.adapter.emptyView.visibility = View.VISIBLE
        }
        if (page == 1) {
            mPresenter.adapter.setNewData(list)
        } else {
            mPresenter.adapter.addData(list)
        }
        if (!list.isEmpty()) {
            page++
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.srl_topic_list).setEnableLoadMore(false)
        }
    }

    /**
     * Also reached from refreshList, so a bus event restarts the list from the first page.
     */
    fun resetAndReload() {
        page = 1
        mPresenter.loadDynamicList()
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_topic_list).setEnableLoadMore(true)
    }
    /**
     * Set by updateDynamicAt and read by sendReply; selectedItem stays null until an item has been
     * picked.
     */
    private var position :Int = 0
    private var selectedItem : SocialDynamic? = null
    override fun createPresenter(): DynamicListPresenter {
        return DynamicListPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun sendReply() {
        mPresenter.addComment(position,selectedItem)
    }

    /**
     * Runs on the main thread for every String posted on the default bus; only "refreshList"
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(list : String) {
        if(list == "refreshList") {
            resetAndReload()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun setFilterProvider(provider: ISocialWatchFilterProvider) {
        this.provider = provider
    }

    /**
     * Remembers the tapped item so a later sendReply can pass it to the presenter with its
     * position.
     */
    override fun updateDynamicAt(position: Int, item: SocialDynamic) {
        if(provider is SocialWatchActivity) {
            (provider as SocialWatchActivity).showReplyInput(true, item.name)
        }
        this.position = position
        this.selectedItem = item
    }

    /**
     * The presenter takes its request parameters from these getters; this one returns the
     * provider's replyContent.
     */
    override fun getStartTime(): String {
        return provider.replyContent
    }

    /**
     * Returns the TopicType value taken from the arguments.
     */
    override fun getEndTime(): String {
        return topicType
    }

    override fun getActivities(): MutableList<String> {
        return provider.activities
    }

    override fun getPublishers(): MutableList<String> {
        return provider.publishAccount
    }

    override fun getPublishAccount(): MutableList<String> {
        return provider.publishers
    }

    override fun getNextPage(): Int {
        return page
    }

    override fun addDynamic(comment: SocialDynamic) {
        mPresenter.toggleLike(comment)
    }

    /**
     * Posts the "refreshList" event instead of clearing the adapter, so every registered
     * DynamicListFragment, this one included, reloads from page 1.
     */
    override fun clearDynamicList() {
        EventBus.getDefault().post("refreshList")
    }

    override fun deleteDynamic(id: String) {
        mPresenter.deleteDynamic(id)
    }

    /**
     * Opens the detail screen for the given id with the flag set to true.
     */
    override fun showReplyResult(id: String) {
        TopicDetailActivity.start(mActivity,id,true)
    }
}
