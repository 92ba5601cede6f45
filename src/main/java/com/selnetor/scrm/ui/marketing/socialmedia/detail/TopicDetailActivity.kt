/*
 * Screen that shows one social media topic, with a header for its details and a list for its
 * comments. Loading starts in loadData, which asks the presenter for the topic. The presenter then
 * calls showTopic, showLikes and showComments back on this screen. The header and the comment list
 * share the presenter's adapter. A toolbar "more" item opens a lazily built popup that offers
 * delete, edit and copy for the topic last given to showTopic. The published flag from the
 * launching intent decides whether the edit entry is shown.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.detail

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.socialmedia.Comment
import com.selnetor.scrm.entity.socialmedia.TopicDetail
import com.selnetor.scrm.entity.socialmedia.TopicEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.recentlyimagepicker.preview.PreviewPicActivity
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.PostTopicActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.widgets.UserHead
import com.selnetor.scrm.widgets.topicimage.TopicMultiImageView

import java.util.ArrayList

/**
 * 话题详情页
 */
class TopicDetailActivity : CrmBaseActivity<TopicDetailPresenter>(), ITopicDetailView
{
    // Inflated in initViews and added to the adapter as a header, so showTopic and showLikes must
    // not run before initViews.
    private lateinit var header: View
    private var published = false
    // Null until showTopic runs. While it is null, the popup actions only dismiss the popup.
    private var topic: TopicDetail? = null
    // Built on the first access to popupMenu, so published is read only once, at that moment. A
    // later change to published does not alter an existing popup.
    private val popupMenuLazy = lazy {
        @SuppressLint("InflateParams")
        val root = layoutInflater.inflate(R.layout.pop_menu_topic, null)
        // Fixed at 161dp wide. This is the width that onOptionsItemSelected uses when it places
        // the popup.
        val showMenu = PopupWindow(root, SizeUtils.dp2px(161f), ViewGroup.LayoutParams.WRAP_CONTENT)

        showMenu.isFocusable = true
        // Any background drawable, even a transparent one, lets touches outside the window close
        // the popup.
        showMenu.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (published)
        {
            //已发布的话题不能编辑，隐藏并禁用编辑按钮
            root.findViewById<TextView>(R.id.tv_topic_edit).visibility = View.GONE
            root.findViewById<TextView>(R.id.tv_topic_edit).isEnabled = false
        }

        // The menu view is wrapped in a CardView. useCompatPadding reserves space so the card's
        // shadow is not clipped.
        val cardView = CardView(this)
        cardView.addView(root)
        cardView.useCompatPadding = true
        showMenu.contentView = cardView
        root.findViewById<TextView>(R.id.tv_topic_delete).setOnClickListener {

            topic?.let {
                deleteTopic(it)
            }

            showMenu.dismiss()
        }
        root.findViewById<TextView>(R.id.tv_topic_edit).setOnClickListener {

            // Both edit and copy rebuild the same TopicEntity from the current detail. They differ
            // only in the true or false flag passed to PostTopicActivity.
            topic?.let { detail ->
                val topicEntity = TopicEntity(detail.id, detail.sLogo, detail.type, detail.sName, detail.content,
                    detail.clickNum, detail.interactNum, detail.urls, detail.sendTime, detail.memberName,
                    detail.sendTimes, detail.cTime, detail.uuid)
                PostTopicActivity.startWithTopic(this, topicEntity, true)
            }
            showMenu.dismiss()
        }

        root.findViewById<TextView>(R.id.tv_topic_copy).setOnClickListener {

            topic?.let { detail ->
                val topicEntity = TopicEntity(detail.id, detail.sLogo, detail.type, detail.sName, detail.content,
                    detail.clickNum, detail.interactNum, detail.urls, detail.sendTime, detail.memberName,
                    detail.sendTimes, detail.cTime, detail.uuid)
                PostTopicActivity.startWithTopic(this, topicEntity, false)
            }

            showMenu.dismiss()
        }

        showMenu
    }

    companion object
    {
        // Puts the extras under the keys "topicId" and "published", which getTopicId and
        // initVariables read back.
        fun start(context: Context, id: String, published: Boolean)
        {
            context.startActivity((Intent(context, TopicDetailActivity::class.java)).apply {
                putExtra("topicId", id)
                putExtra("published", published)
            })
        }
    }

    override fun createPresenter(): TopicDetailPresenter = TopicDetailPresenter(this)

    // Only shows a toast. The screen stays open after a deletion.
    override fun deleteSuccess()
    {
        ToastUtils.showShort(this, getString(R.string.text_delete_success))
    }

    /**
     * 删除话题
     * @param topic TopicDetail
     */
    private fun deleteTopic(topic: TopicDetail)
    {

        // Asks for confirmation first. Only the confirm button calls the presenter, and the cancel
        // callback does nothing.
        DialogUtils.showMaterialDialog(this, getString(R.string.leaveNoteHint),
            getString(R.string.delete_topic_notice)
            , getString(R.string.leaveNoteSure), Color.parseColor("#238bfe")
            , getString(R.string.leaveNoteCancel), Color.parseColor("#8899a9")
            , MaterialDialog.SingleButtonCallback { _, _ ->
            mPresenter
                .deleteTopic(topic)
        },
            MaterialDialog.SingleButtonCallback { _, _ ->

            })
    }


    override fun showLikes(likeData: String)
    {
        // An empty string leaves the like icon and count as they already are.
        if (likeData.isNotEmpty())
        {
            header.findViewById<ImageView>(R.id.iv_like).visibility = View.VISIBLE
            header.findViewById<TextView>(R.id.tv_likes).text = likeData
        }

    }

    override fun getTopicId(): String
    {
        var id = ""
        if (intent != null)
        {
            // Kotlin's toString on a nullable gives the text "null" for an absent extra, so the
            // empty default is returned only when intent itself is null.
            id = intent?.getStringExtra("topicId").toString()
        }
        return id
    }

    @SuppressLint("SetTextI18n")
    override fun showTopic(data: TopicDetail)
    {

        // Stored so that the popup's delete, edit and copy actions act on the latest loaded topic.
        topic = data

        header.findViewById<UserHead>(R.id.uh_topic_head)
            .setHead(UserHead.checkUri(data.sLogo), data.sName, 0L)
        header.findViewById<TextView>(R.id.tv_account_name).text = data.sName
        header.findViewById<TextView>(R.id.tv_update_time).text = data.updateTime
        header.findViewById<TextView>(R.id.tv_post_man).text = getString(R.string.text_post_man) + data.memberName
        header.findViewById<TextView>(R.id.tv_topic_content).text = data.content

        val iv = header.findViewById<TopicMultiImageView>(R.id.tiv_images)
        // The cast requires urls to be an ArrayList at runtime. Any other list type throws
        // ClassCastException.
        iv.setImages(data.urls as ArrayList<String>)
        iv.setImageClickListener(object : TopicMultiImageView.ImageClickListener
        {
            override fun click(imageList: ArrayList<String>, position: Int)
            {
                PreviewPicActivity.start(this@TopicDetailActivity, imageList, position, true)
            }
        })
        header.findViewById<TextView>(R.id.tv_post_time).text = getString(R.string.text_send_time) + data.postTime
    }

    override fun showComments(comments: MutableList<Comment>)
    {
        mPresenter.adapter.setNewData(comments)
    }

    override fun initVariables()
    {
        intent
        // Must be set before the popup is first built, because the lazy block reads it only once.
        published = intent.getBooleanExtra("published", false)
    }

    override fun loadData(savedInstanceState: Bundle?)
    {
        mPresenter.loadTopicData()
    }

    override fun initViews(savedInstanceState: Bundle?)
    {

        setTitleStr(getString(R.string.text_topic_detail))

        val rvTopic = findViewById<RecyclerView>(R.id.rv_topic)
        rvTopic.adapter = mPresenter.adapter
        // The header is added after the adapter is bound, so it sits above the comments.
        mPresenter.adapter.bindToRecyclerView(findViewById(R.id.rv_topic))
        header = layoutInflater.inflate(R.layout.header_topic_detail, null)
        mPresenter.adapter.addHeaderView(header)
    }

    override fun initContentView(): Int
    {
        return R.layout.activity_topic_detail
    }

    override fun showMessage(message: String)
    {
        ToastUtils.showShort(this, message)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean
    {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean
    {
        when (item?.itemId)
        {
            R.id.menu_more ->
            {
                val location = IntArray(2)
                // The location array is filled here, but the popup position below does not use it.
                mToolbar?.getLocationInWindow(location)

                // The x offset is measured from the toolbar's left edge. It is
                // SizeUtils.getScreenWidth() minus SizeUtils.dp2px(8f) and the popup width.
                popupMenu.showAsDropDown(mToolbar, SizeUtils.getScreenWidth() - (SizeUtils.dp2px(8f) + popupMenu.width), 0)
            }
        }

        // The base class result is returned for every item, including menu_more.
        return super.onOptionsItemSelected(item)
    }


    // Each read goes through the lazy holder, so the popup is created at most once.
    private val popupMenu: PopupWindow
        get() = popupMenuLazy.value
}
