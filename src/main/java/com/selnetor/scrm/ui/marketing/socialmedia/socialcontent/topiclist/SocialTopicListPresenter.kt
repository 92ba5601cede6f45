/*
 * Presenter for a paged list of social-media topics. It fetches each page with the filter values
 * it reads from the view and deletes single topics. It renders rows through a nested adapter that
 * switches its layout on the view's current keywords code. Every request's subscription goes to
 * addDispose, and loading is hidden in finish. Results, errors and row clicks all go back through
 * the nullable view reference.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialcontent.topiclist

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.loader.LoaderManager
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.socialmedia.SocialContentData
import com.selnetor.scrm.entity.socialmedia.TopicEntity
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.common.recentlyimagepicker.preview.PreviewPicActivity
import com.selnetor.scrm.widgets.UserHead
import com.selnetor.scrm.widgets.topicimage.TopicMultiImageView

class SocialTopicListPresenter(view: ISocialTopicListView) : BasePresenter<ISocialTopicListView>(view) {
    /**
     * A single Retrofit service instance is shared by both requests of this presenter.
     */
    private val apiStore = GoHttp.newRetrofitRequest()
        .create(ApiStore::class.java)
    /**
     * Built lazily on first access, so the adapter keeps the view reference current at that
     * moment. The only child click registered in convert is the row container, so any child click
     * opens the detail for the topic at that position, passed as its id in string form.
     */
    val adapter: BaseQuickAdapter<TopicEntity, BaseViewHolder> by lazy {
        val topicAdapter = TopicAdapter(mView)
        topicAdapter.setOnItemChildClickListener { _, _, position -> mView?.openTopicDetail(topicAdapter.data[position].id.toString()) }
        topicAdapter
    }

    /**
     * Shows loading before the call, and finish hides it on both success and failure.
     */
    fun loadTopics() {
        mView?.showLoading()
        mView?.apply {
            // All filters come from the view. Account and manager lists are joined with commas, so
            // ["a","b"] becomes "a,b", and a null list is passed as null. Pages hold 20 items
            // sorted by ctime descending, and nextPage picks the page.
            apiStore.getSocialContentList("", keywords, startTime, endTime, createAccounts?.joinToString(","), managers?.joinToString(","), nextPage, 20, "ctime", "desc")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<SocialContentData>() {
                    // A null body is shown as an empty list, so the view always receives a list on
                    // success.
                    override fun onSuccess(socialContentData: SocialContentData?) {
                        socialContentData?.let {
                            mView?.showTopicList(it.list)
                        } ?: mView?.showTopicList(arrayListOf())
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    // The error text goes to the view unchanged apart from toString.
                    override fun onFail(errorCode: Long, errorMsg: String?) {
                        mView?.showMessage(errorMsg.toString())
                    }
                })
        }
    }

    /**
     * The topic is deleted by id. On success the view reloads from the first page instead of
     * removing the row locally.
     */
    fun deleteTopic(topicEntity: TopicEntity) {
        mView?.showLoading()
        apiStore.deleteMedia(topicEntity.id)
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                override fun onSuccess(t: EmptyEntity?) {
                    mView?.reloadFirstPage()
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(errorCode: Long, errorMsg: String?) {
                    mView?.showMessage(errorMsg.toString())
                }
            })
    }


    /**
     * Binds one topic per row of item_social_media_topic. The listener is the same view the
     * presenter uses: its keywords choose the row mode, and it receives the button clicks.
     */
    class TopicAdapter(val listener: ISocialTopicListView?) :
        BaseQuickAdapter<TopicEntity, BaseViewHolder>(R.layout.item_social_media_topic) {

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: TopicEntity?) {
            // A null item leaves the recycled row exactly as it was last bound.
            item ?: return
            val headView = helper.getView<UserHead>(R.id.iv_header)
            val imageView = helper.getView<ImageView>(R.id.iv_platform_icon)
            val nikeView = helper.getView<TextView>(R.id.tv_publisher_nike)
            val publishTimeView = helper.getView<TextView>(R.id.tv_publish_time)
            val contentView = helper.getView<TextView>(R.id.tv_content)
            val imagesView = helper.getView<TopicMultiImageView>(R.id.tv_multi)
            val publisherView = helper.getView<TextView>(R.id.tv_publisher)
            val activeDataLayout = helper.getView<LinearLayout>(R.id.ll_active_data)
            val clickView = helper.getView<TextView>(R.id.tv_click)
            val interactionView = helper.getView<TextView>(R.id.tv_interaction)
            val planPublishTimeView = helper.getView<TextView>(R.id.tv_plan_publish_time)
            val copyLayout = helper.getView<LinearLayout>(R.id.ll_copy_topic)
            val editLayout = helper.getView<LinearLayout>(R.id.ll_edit_topic)
            val deleteLayout = helper.getView<LinearLayout>(R.id.ll_delete_topic)

            // Registers the container for the adapter's child-click callback, which the presenter
            // maps to openTopicDetail.
            helper.addOnClickListener(R.id.ll_item_container)

            headView.setHead(UserHead.checkUri(item.sLogo), "", 0)
            nikeView?.text = item.sName
            contentView?.text = item.content
            // getImageList must return an ArrayList, or the cast throws before any image is set.
            imagesView.setImages(item.getImageList() as ArrayList<String>)
            // A tapped image opens a preview of the whole photo list, starting at the tapped
            // position.
            imagesView?.setImageClickListener { photos, position ->
                PreviewPicActivity.start(mContext, photos, position, true)
            }

            copyLayout?.setOnClickListener {
                listener?.updateTopicItem(item)
            }

            deleteLayout?.setOnClickListener {
                listener?.showTopicDetail(item)
            }

            // Platform icon by topic type
            when (item.type) {
                "1" -> LoaderManager.getLoader().loadResource(imageView, R.drawable.icon_facebook_s_add, null)
                "2" -> LoaderManager.getLoader().loadResource(imageView, R.drawable.icon_twitter, null)
                "3" -> LoaderManager.getLoader().loadResource(imageView, R.drawable.icon_linkedin_s_add, null)
                else -> {
                }
            }

            // Each mode sets the visibility of the publish time, the activity data, the edit row
            // and the planned time. This keeps a recycled row from showing another mode's views. A
            // keywords value that matches none of the three codes leaves all of these views as
            // they were.
            when (listener?.keywords) {
                SocialTopicListFragment.TopicType.PUBLISHED.code -> {
                    publishTimeView?.visibility = View.VISIBLE
                    activeDataLayout?.visibility = View.VISIBLE
                    clickView?.text = mContext.getString(R.string.text_click_title) + item.clickNum
                    interactionView?.text = mContext.getString(R.string.text_interaction_title) + item.interactNum

                    editLayout?.visibility = View.GONE
                    planPublishTimeView?.visibility = View.GONE
                    // Published rows show the send time in the pattern "yyyy-MM-dd : HH:mm", along
                    // with the click and interaction counts.
                    publishTimeView?.text = DateFormatUtils.formatDate(item.sendTime, "yyyy-MM-dd : HH:mm")
                    publisherView?.text = mContext.getString(R.string.text_publisher_title) + item.uName
                }
                SocialTopicListFragment.TopicType.WAIT_PUBLISH.code -> {
                    publishTimeView?.visibility = View.GONE
                    activeDataLayout?.visibility = View.GONE

                    editLayout?.visibility = View.VISIBLE
                    planPublishTimeView?.visibility = View.VISIBLE
                    publisherView?.text = mContext.getString(R.string.text_publisher_title) + item.uName
                    // Rows waiting to be published show the planned time as produced by
                    // getSendTimes, and the user is labelled as publisher.
                    planPublishTimeView?.text = mContext.getString(R.string.text_publish_time_title) + item.getSendTimes(mContext)

                    editLayout?.setOnClickListener { listener?.removeTopicItem(item) }
                }
                SocialTopicListFragment.TopicType.DRAFT.code -> {
                    publishTimeView?.visibility = View.GONE
                    activeDataLayout?.visibility = View.GONE

                    editLayout?.visibility = View.VISIBLE
                    planPublishTimeView?.visibility = View.VISIBLE
                    // Drafts label the user as creator and show the creation time as the save
                    // time, in the same date pattern.
                    publisherView?.text = mContext.getString(R.string.text_creator_title) + item.uName
                    planPublishTimeView?.text = mContext.getString(R.string.text_save_time_title) + DateFormatUtils.formatDate(item.ctime, "yyyy-MM-dd : HH:mm")
                    editLayout?.setOnClickListener { listener?.removeTopicItem(item) }
                }
            }
        }
    }
}
