/*
 * Presenter for a social-media topic detail screen: it loads the topic, its comments and the users
 * who liked it, and can delete the topic. Each request goes through the same Retrofit service,
 * registers its subscription with addDispose as soon as it is subscribed, is shaped by
 * ApiTransformer and reports to the view through an AppCallBack. Every callback's finish calls
 * hideLoading, so hiding the indicator does not wait for all three loads. The lazy adapter renders
 * comment rows and depends on loadComments having set each comment's topicId before the list
 * reaches the view.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.detail

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.loader.LoaderManager
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.socialmedia.Comment
import com.selnetor.scrm.entity.socialmedia.CommentData
import com.selnetor.scrm.entity.socialmedia.LikeUserData
import com.selnetor.scrm.entity.socialmedia.TopicDetail
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.widgets.UserHead

class TopicDetailPresenter(view: ITopicDetailView) : BasePresenter<ITopicDetailView>(view) {

    /**
     * Built once per presenter; every request in this class uses it.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * Created on first access and reused afterwards; each row is inflated from item_topic_comment.
     */
    val adapter: BaseQuickAdapter<Comment, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_topic_comment) {
            override fun convert(helper: BaseViewHolder?, item: Comment?) {
                convertComment(helper, item)
            }

            @SuppressLint("SetTextI18n")
            private fun convertComment(helper: BaseViewHolder?, comment: Comment?) {
                // A null holder binds nothing, while a null comment still reaches the calls below
                // with null values.
                if (helper != null) with(helper.itemView) {
                    this.findViewById<UserHead>(R.id.iv_comment_user_header).setHead(UserHead.checkUri(comment?.uLogo), comment?.uName, 0L)
                    comment?.apply {
                        when {
                            // topicId holds the topic's uuid set in loadComments, so a match marks
                            // a plain comment shown as "name:". Otherwise a non-empty toUname
                            // shows a reply, e.g. uName "Ann" and toUname "Bob" give "Ann" + reply
                            // text + "Bob:". Anything else falls back to the plain form.
                            toUid == topicId -> {
                                this@with.findViewById<TextView>(R.id.tv_comment_user_name).text = "${comment.uName}:"
                            }
                            toUname.isNotEmpty() -> {
                                this@with.findViewById<TextView>(R.id.tv_comment_user_name).text = "${comment.uName}${this@with.context.getString(R.string.text_reply)}$toUname:"
                            }
                            else -> {
                                this@with.findViewById<TextView>(R.id.tv_comment_user_name).text = "${comment.uName}:"
                            }
                        }
                    }
                    // The comment picture goes through the same checkUri step as the user logo.
                    LoaderManager.getLoader().loadUrl(this.findViewById<ImageView>(R.id.iv_comment_image), UserHead.checkUri(comment?.commentPic), null)
                    this.findViewById<TextView>(R.id.tv_comment_check_time).text = comment?.getCommentTime()
                    comment?.apply {
                        this@with.findViewById<TextView>(R.id.tv_comment).text = content
                        // GONE takes an empty comment text out of the layout rather than leaving
                        // blank space.
                        if (content.isNotEmpty())
                            this@with.findViewById<TextView>(R.id.tv_comment).visibility = View.VISIBLE
                        else
                            this@with.findViewById<TextView>(R.id.tv_comment).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * The loading indicator is shown once, then the three requests start with no ordering between
     * them.
     */
    fun loadTopicData() {
        mView?.showLoading()
        loadTopic()
        loadComments()
        loadLikes()
    }

    private fun loadLikes() {
        apiStore.getLikeUsers(mView?.topicId)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<LikeUserData>() {
                    override fun onSuccess(t: LikeUserData?) {
                        t?.let {
                            // Each liker's string form is joined with "、" and no prefix or suffix,
                            // e.g. [A, B] becomes "A、B"; a null result leaves the view unchanged.
                            mView?.showLikes(it.list.joinToString("、", "", ""))
                        }
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        // A null message becomes the text "null" through toString.
                        mView?.showMessage(message.toString())
                    }
                })
    }

    private fun loadComments() {
        apiStore.getCommentList(mView?.topicId)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<CommentData>() {
                    override fun onSuccess(t: CommentData?) {
                        t?.let {
                            // The adapter compares a comment's target user with this id to tell plain comments from replies
                            it.list.forEach { comment -> comment.topicId = it.info.uuid }
                            // The list is handed over only after every topicId is set, so the
                            // adapter's reply check sees the topic's uuid.
                            mView?.showComments(it.list)
                        }
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage(message.toString())
                    }
                })
    }

    private fun loadTopic() {
        apiStore.getMediaDetails(mView?.topicId)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<TopicDetail>() {
                    override fun onSuccess(t: TopicDetail?) {
                        t?.let {
                            // A null result is ignored; errors go to onFail instead.
                            mView?.showTopic(it)
                        }
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage(message.toString())
                    }
                })
    }

    /**
     * Deletes by the topic object's own id, not the view's topicId, and shows its own loading
     * indicator.
     */
    fun deleteTopic(topicDetail: TopicDetail) {
        mView?.showLoading()
        apiStore.deleteMedia(topicDetail.id)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(t: EmptyEntity?) {
                        // Success is reported without looking at the empty response body.
                        mView?.deleteSuccess()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage(message.toString())
                    }
                })
    }
}
