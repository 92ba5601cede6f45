/*
 * Drives a social-watch activity feed: it fetches pages of topics through ApiStore, flattens each
 * topic into a header row, its activity rows and a footer row, and hands that list to the view. It
 * also posts comments, toggles likes and archives topics. Every request follows the same pattern:
 * show loading, register the subscription with addDispose, report failures through showMessage,
 * and hide loading in finish. The nested DynamicAdapter reads view state such as endTime while
 * binding, and passes taps back to the view. addComment and toggleLike change the lazily built
 * adapter directly.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialwatch.dynamiclist

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.loader.LoaderManager
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.socialmedia.FileMulti
import com.selnetor.scrm.entity.socialmedia.SocialDynamic
import com.selnetor.scrm.entity.socialmedia.SocialDynamicMult
import com.selnetor.scrm.entity.socialmedia.TopicDynamic
import com.selnetor.scrm.entity.socialmedia.TopicDynamicData
import com.selnetor.scrm.entity.socialmedia.TopicMult
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.common.recentlyimagepicker.preview.PreviewPicActivity
import com.selnetor.scrm.widgets.UserHead
import com.selnetor.scrm.widgets.topicimage.TopicMultiImageView
import kotlinx.android.synthetic.main.item_filed_button.view.*
import kotlinx.android.synthetic.main.item_topic_dynamic.view.*
import kotlinx.android.synthetic.main.item_topic_watch.view.*

class DynamicListPresenter(view: IDynamicView) : BasePresenter<IDynamicView>(view) {

    // One Retrofit service instance, created when the presenter is constructed and shared by all
    // four requests.
    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    // Built on first access. Child clicks only reach this listener for views registered through
    // addOnClickListener; in this adapter that is only the container of type 0 topic rows. Footer
    // rows fall through the when and are ignored.
    val adapter: BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> by lazy {
        DynamicAdapter(mView).apply {
            onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                when (val item = data[position]) {
                    is TopicMult -> {
                        mView?.showReplyResult(item.topicDynamic.topicId)
                    }
                    is SocialDynamicMult -> {
                        mView?.showReplyResult(item.socialDynamic.topicId)
                    }
                }
            }
        }
    }

    // If mView is null, nothing happens: no loading indicator and no request. The page number
    // comes from the view, so the view owns paging and the presenter keeps no paging state.
    fun loadDynamicList() {
        mView?.showLoading()
        mView?.let { view ->
            val nextPage = view.nextPage
            // Each filter list is joined with commas, so activities ["a","b"] is sent as "a,b",
            // and a null list is sent as null. The trailing 20 is the page size.
            apiStore.getNewTopicList(
                    mView?.endTime,
                    mView?.activities?.joinToString(","),
                    mView?.publishers?.joinToString(","),
                    mView?.publishAccount?.joinToString(","),
                    nextPage, 20
            )
                    .doOnSubscribe { addDispose(it) }
                    .compose(ApiTransformer.create())
                    .subscribe(object : AppCallBack<TopicDynamicData>() {
                        override fun onSuccess(data: TopicDynamicData?) {
                            handleTopics(data)
                        }

                        override fun finish() {
                            mView?.hideLoading()
                        }

                        override fun onFail(code: Long, msg: String?) {
                            mView?.showMessage(msg.toString())
                        }

                        // Flattening example: a topic with two log entries becomes four nodes, in
                        // order TopicMult, SocialDynamicMult, SocialDynamicMult, FileMulti. This
                        // order is what lets the adapter draw a header, its activities and then an
                        // archive footer.
                        fun handleTopics(data: TopicDynamicData?) {
                            val nodes = arrayListOf<MultiItemEntity>()
                            data?.let { topicData ->
                                topicData.list.forEach {
                                    nodes.add(TopicMult(it))
                                    // The topic's isType is copied onto each of its activity rows.
                                    // bindSocialDynamic switches on this value to pick the like,
                                    // comment or repost layout.
                                    val type = it.isType
                                    // String interpolation turns a null socialInfo into the
                                    // literal text "null". Every log entry receives this value as
                                    // topicUuid, and bindSocialDynamic compares it with toUid when
                                    // formatting comment names.
                                    val dynamicId = "${it.socialInfo?.sUuid}"
                                    it.logList.forEach { dy ->
                                        dy.topicUuid = dynamicId
                                        nodes.add(SocialDynamicMult(dy, type))
                                    }
                                    nodes.add(FileMulti(it.id))
                                }
                            }
                            // Called even when data is null, in which case the view receives an
                            // empty list.
                            mView?.showDynamicList(nodes)
                        }
                    })
        }
    }

    // Sends the platform, the view's startTime, and the sender, target, topic and commented name
    // taken from the given item. On success, the returned comment is inserted into the adapter at
    // position.
    fun addComment(position: Int, socialDynamic: SocialDynamic?) {
        mView?.showLoading()
        if (socialDynamic != null) {
            apiStore.addSocialComment(
                    socialDynamic.platformId,
                    mView?.startTime,
                    socialDynamic.uid,
                    socialDynamic.toUid,
                    socialDynamic.topicId,
                    socialDynamic.commentedName
            )
                    .doOnSubscribe { addDispose(it) }
                    .compose(ApiTransformer.create())
                    .subscribe(object : AppCallBack<SocialDynamic>() {
                        override fun onSuccess(dynamic: SocialDynamic?) {
                            handleComment(dynamic)
                        }

                        override fun finish() {
                            mView?.hideLoading()
                        }

                        override fun onFail(code: Long, msg: String?) {
                            mView?.showMessage(msg.toString())
                        }

                        fun handleComment(dynamic: SocialDynamic?) {
                            if (dynamic != null) {
                                mView?.onLoadComplete()
                                // Inserting at position pushes the row that was there, and every
                                // row after it, down by one. The "2" type makes the new row render
                                // with the comment layout.
                                adapter.addData(position, SocialDynamicMult(dynamic, "2"))
                            } else {
                                mView?.showMessage("get comment info fail !")
                            }
                        }
                    })
        }
    }

    fun toggleLike(item: SocialDynamic) {
        mView?.showLoading()
        // The value sent is the current like state plus one
        val newLike = item.userLike + 1
        apiStore.saveThing("$newLike", item.platformId, item.topicId, item.id)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(entity: EmptyEntity?) {
                        handleLike(entity)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showMessage(msg.toString())
                    }

                    fun handleLike(entity: EmptyEntity?) {
                        mView?.onLoadComplete()
                        // The local like state changes only after the server accepts the request,
                        // so a failed call leaves the icon as it was. notifyDataSetChanged rebinds
                        // every row so the icon for this item is redrawn.
                        if (newLike == 1) {
                            item.userLike = 1
                        } else {
                            item.userLike = 0
                        }
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    // Starts with an empty list; rows arrive later through the adapter's data methods. The binding
    // code casts type 0 rows to TopicMult, type 1 to SocialDynamicMult and type 2 to FileMulti, so
    // each entity must report the matching item type.
    class DynamicAdapter(val view: IDynamicView?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(emptyList()) {
        init {
            addItemType(0, R.layout.item_topic_watch)
            addItemType(1, R.layout.item_topic_dynamic)
            addItemType(2, R.layout.item_filed_button)
        }

        public override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
            bindItem(holder, item)
        }

        protected fun bindItem(holder: BaseViewHolder?, item: MultiItemEntity?) {
            // A null holder matches no branch, so nothing is bound.
            when (holder?.itemViewType) {
                2 -> {
                    val multi = item as FileMulti
                    holder!!.itemView.apply {
                        // When the view's endTime is "1", the archive button is shown at 48dp.
                        // Otherwise it is hidden and its height is set to 0, which collapses the
                        // footer; the click listener is still attached. In both cases a tap passes
                        // the topic id to the view's deleteDynamic.
                        if (view?.endTime == "1") {
                            stv_do_file.visibility = View.VISIBLE
                            stv_do_file.setOnClickListener { view!!.deleteDynamic(multi.doFileId) }
                            stv_do_file.layoutParams.height = SizeUtils.dp2px(48f)
                        } else {
                            stv_do_file.visibility = View.INVISIBLE
                            stv_do_file.layoutParams.height = 0
                            stv_do_file.setOnClickListener {
                                view?.deleteDynamic(multi.doFileId)
                            }
                        }
                    }
                }
                0 -> {
                    val multi = item as TopicMult
                    // Registering the container is what makes a tap on a topic header reach the
                    // presenter's child-click listener, which then calls showReplyResult.
                    holder!!.addOnClickListener(com.selnetor.im.R.id.container)
                    holder.itemView.apply {
                        resolveTopic(this, multi.topicDynamic)
                    }
                }
                1 -> {
                    bindSocialDynamic(holder, item)
                }
            }
        }

        @SuppressLint("SetTextI18n")
        private fun resolveTopic(view: View, it: TopicDynamic?) {
            if (it != null) {
                view.apply {
                    iv_platform.setImageResource(it.getPlatformLogo())
                    tv_title_action.text = it.activeUserName
                    // The title is assembled from localized fragments around the active-user
                    // count, the type text and the platform text, which is why the lint check for
                    // concatenated setText is suppressed.
                    tv_title.text = context.getString(R.string.text_and_more) +
                            "${it.activeUserNum}" +
                            context.getString(R.string.text_person) +
                            "${it.getTypeStr(mContext)}" +
                            "${it.getPlatformStr(mContext)}" +
                            mContext.getString(R.string.text_dynamic)

                    tv_active_time.text = it.getUpDateTime()
                    it.socialInfo?.let { social ->
                        iv_account_header.setHead(UserHead.checkUri(social.sLogo), social.sName, 0L)
                        tv_account_name.text = social.sName
                        tv_post_time.text = social.createTime
                        tv_topic_content.text = social.content
                        // The cast assumes imageList is an ArrayList at runtime; any other list
                        // type throws a ClassCastException here.
                        tmiv_images.setImages(social.imageList as ArrayList<String>)
                    }
                    tmiv_images.setImageClickListener(object : TopicMultiImageView.ImageClickListener {
                        override fun click(imageUrlList: ArrayList<String>, position: Int) {
                            // Opens the picture preview at the tapped image's index within the
                            // full list of image URLs.
                            PreviewPicActivity.start(mContext, imageUrlList, position, true)
                        }
                    })
                }
            }
        }

        @SuppressLint("SetTextI18n")
        private fun bindSocialDynamic(holder: BaseViewHolder?, item: MultiItemEntity?) {
            // Type "1" shows the like section, "2" the comment section and "3" the repost section.
            // Each branch hides the other two sections because rows are recycled. Any other type
            // value leaves the row exactly as its last binding set it.
            item as SocialDynamicMult
            when (item.type) {
                "1" -> {
                    holder!!.itemView.apply {
                        rl_approve_layout.visibility = View.VISIBLE
                        rl_comment_layout.visibility = View.GONE
                        rl_repost_layout.visibility = View.GONE
                        iv_like_header.setHead(UserHead.checkUri(item.socialDynamic.uLogo), item.socialDynamic.name, 0L)
                        tv_like_user.text = item.socialDynamic.name
                    }
                }
                "2" -> {
                    holder!!.itemView.apply {
                        rl_approve_layout.visibility = View.GONE
                        rl_comment_layout.visibility = View.VISIBLE
                        rl_repost_layout.visibility = View.GONE
                        iv_comment_user_header.setHead(UserHead.checkUri(item.socialDynamic.uLogo), item.socialDynamic.name, 0L)
                        // If the comment targets the topic itself (toUid equals the topicUuid set
                        // during flattening), the label is "name:". Otherwise it becomes "name",
                        // the reply text, then the commented name and ":". When commentedName is
                        // empty, it falls back to "name:".
                        if (item.socialDynamic.topicUuid == item.socialDynamic.toUid) {
                            tv_comment_user_name.text = "${item.socialDynamic.name}" + ":"
                        } else {
                            if (item.socialDynamic.commentedName.isNotEmpty()) {
                                tv_comment_user_name.text = "${item.socialDynamic.name}" +
                                        context.getString(R.string.text_reply) +
                                        "${item.socialDynamic.commentedName}" + ":"
                            } else {
                                tv_comment_user_name.text = "${item.socialDynamic.name}" + ":"
                            }
                        }
                        tv_comment_check_time.text = item.socialDynamic.getActiveTime()
                        tv_comment.text = item.socialDynamic.content
                        if (item.socialDynamic.content.isNotEmpty()) {
                            tv_comment.visibility = View.VISIBLE
                        } else {
                            tv_comment.visibility = View.GONE
                        }
                        // Tapping like hands the item to the view's addDynamic. Tapping reply
                        // passes the row's current adapter position together with the item to
                        // updateDynamicAt.
                        tv_action_like.setOnClickListener {
                            view?.addDynamic(item.socialDynamic)
                        }
                        LoaderManager.getLoader().loadUrl(iv_comment_image, UserHead.checkUri(item.socialDynamic.commentPic), null)
                        tv_reply.setOnClickListener {
                            view?.updateDynamicAt(holder.adapterPosition, item.socialDynamic)
                        }
                        // Only userLike values 0 and 1 change the icon. Bounds of 20dp square are
                        // set explicitly because setCompoundDrawables draws each drawable at its
                        // own bounds.
                        when (item.socialDynamic.userLike) {
                            0 -> {
                                val drawableLike = mContext.resources
                                        .getDrawable(R.drawable.icon_trends_no_like_s)
                                drawableLike.setBounds(0, 0, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f))
                                tv_action_like.setCompoundDrawables(drawableLike, null, null, null)
                            }
                            1 -> {
                                val drawableLike = mContext.resources
                                        .getDrawable(R.drawable.icon_trends_like_s)
                                drawableLike.setBounds(0, 0, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f))
                                tv_action_like.setCompoundDrawables(drawableLike, null, null, null)
                            }
                        }
                    }
                }
                "3" -> {
                    holder!!.itemView.apply {
                        rl_approve_layout.visibility = View.GONE
                        rl_comment_layout.visibility = View.GONE
                        rl_repost_layout.visibility = View.VISIBLE
                        iv_repost_user_header.setHead(UserHead.checkUri(item.socialDynamic.uLogo), item.socialDynamic.name, 0L)
                        tv_user_name.text = item.socialDynamic.name
                        tv_check_time.text = item.socialDynamic.getActiveTime()
                        tv_repost_info.text = mContext.getText(R.string.text_repost_your_topic)
                    }
                }
            }
        }
    }

    // Archives the topic with the given id through fileAway. The id comes from the footer row's
    // doFileId.
    fun deleteDynamic(id: String) {
        mView?.showLoading()
        apiStore.fileAway(id)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(entity: EmptyEntity?) {
                        handleDelete(entity)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showMessage(msg.toString())
                    }

                    // A successful archive tells the view to clear its whole list, rather than
                    // removing only the archived topic's rows.
                    fun handleDelete(entity: EmptyEntity?) {
                        mView?.clearDynamicList()
                    }
                })
    }

    companion object

}
