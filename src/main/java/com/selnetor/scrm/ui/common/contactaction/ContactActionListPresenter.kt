/*
 * Loads a contact's activity feed from one of three server endpoints, chosen by the view's request
 * type, turns each returned action into one or more typed list rows, and passes the rows to the
 * view to display. The nested DynamicAdapter binds each row type to its layout and sends row
 * clicks (like, reply, pin, dismiss, edit call topic) back to the view. The presenter's public
 * like, reply, dismiss and pin methods send those requests through the same Retrofit service and,
 * on success, update the clicked item or the shared adapter directly. All requests show a loading
 * state first, register their subscription with addDispose, and report failures through
 * showMessage.
 */
package com.selnetor.scrm.ui.common.contactaction

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.engine.db.Contact
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.contactaction.BottomAction
import com.selnetor.scrm.entity.contactaction.CallPhoneAction
import com.selnetor.scrm.entity.contactaction.ChatAction
import com.selnetor.scrm.entity.contactaction.Child
import com.selnetor.scrm.entity.contactaction.ChildCommentItem
import com.selnetor.scrm.entity.contactaction.Comment
import com.selnetor.scrm.entity.contactaction.ContactAction
import com.selnetor.scrm.entity.contactaction.ContactActionData
import com.selnetor.scrm.entity.contactaction.EmailAction
import com.selnetor.scrm.entity.contactaction.LeaveInfo
import com.selnetor.scrm.entity.contactaction.LeaveNoteAction
import com.selnetor.scrm.entity.contactaction.RecordAction
import com.selnetor.scrm.entity.contactaction.SocialTopic
import com.selnetor.scrm.entity.contactaction.TopicLikeItem
import com.selnetor.scrm.entity.contactaction.VisitAction
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.common.recentlyimagepicker.preview.PreviewPicActivity
import com.selnetor.scrm.ui.email.ui.browse.BrowseMailActivity
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity
import com.selnetor.scrm.ui.marketing.onlineService.history.ChatHistoryActivity
import com.selnetor.scrm.ui.sell.detail.behavior.VisitActivity
import com.selnetor.scrm.widgets.UserHead
import com.selnetor.scrm.widgets.topicimage.TopicMultiImageView

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class ContactActionListPresenter(view: IContactActionListView) : BasePresenter<IContactActionListView>(view) {

    /**
     * A single Retrofit service instance, created once per presenter and used by every request
     * below.
     */
    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * Created lazily, so it captures whatever mView holds at first access. The rows it binds call
     * back through that view reference. replyComment, likeComment and dismiss change this same
     * instance after their requests succeed.
     */
    val adapter: DynamicAdapter by lazy { DynamicAdapter(mView) }

    /**
     * Dispatches on the view's request type. If the view is null or the type matches none of the
     * three constants, no request is made and the list is left as it is.
     */
    fun getDatas() {
        when (mView?.requestType()) {
            ContactActionFragment.TYPE_CONTACT_DYNAMIC -> getContactDynamics()
            ContactActionFragment.TYPE_CONTACT_ACTIONS -> getContactActions()
            ContactActionFragment.TYPE_CUSTOMER_MEDIAS -> getCustomMedias()
        }
    }


    private fun getContactDynamics() {
        //获取联系人动态列表
        mView?.apply {
            showLoading()
            // Requests one page of 20 actions for the view's current grade, related person, filter
            // and page number, in descending order. Each subscription is handed to addDispose
            // before it starts, and the response goes through ApiTransformer before the callback
            // runs.
            apiStore.getContactActions(gradeLevel, "desc", actionAboutMan, filterType, page, 20,
                    "desc").doOnSubscribe(this@ContactActionListPresenter::addDispose).compose(
                    ApiTransformer.create()).subscribe(object : AppCallBack<ContactActionData>() {
                override fun finish() {
                    hideLoading()
                }

                override fun onSuccess(data: ContactActionData?) {
                    data?.let { convertData(it) }
                }

                override fun onFail(l: Long, s: String?) {
                    showMessage(s.toString())
                }
            })
        }
    }

    private fun getContactActions() {
        //获取联系人行为列表
        mView?.apply {
            showLoading()
            // Same flow as getContactDynamics, but this endpoint is filtered by contact id and a
            // start and end time instead of grade and sort order. The page size is also 20.
            apiStore.getContactActionsList(filterType, contactId, startTime, endTime, page, 20)
                    .doOnSubscribe(this@ContactActionListPresenter::addDispose).compose(ApiTransformer.create())
                    .subscribe(object : AppCallBack<ContactActionData>() {
                        override fun finish() {
                            hideLoading()
                        }

                        override fun onSuccess(data: ContactActionData?) {
                            data?.let { convertData(it) }
                        }

                        override fun onFail(l: Long, s: String?) {
                            showMessage(s.toString())
                        }
                    })
        }
    }

    private fun getCustomMedias() {
        //获取自定义媒体列表
        mView?.apply {
            showLoading()
            // Third variant: filtered by related person, contact id, filter type and time range,
            // with the same page size of 20 and the same conversion of the result into rows.
            apiStore.getCustomerActionsList(actionAboutMan, contactId, filterType, startTime, endTime, page, 20)
                    .doOnSubscribe(this@ContactActionListPresenter::addDispose)
                    .compose(ApiTransformer.create()).subscribe(object : AppCallBack<ContactActionData>() {
                        override fun finish() {
                            hideLoading()
                        }

                        override fun onSuccess(data: ContactActionData?) {
                            data?.let { convertData(it) }
                        }

                        override fun onFail(l: Long, s: String?) {
                            showMessage(s.toString())
                        }
                    })
        }
    }

    /**
     * Flattens the response into adapter rows. A single action can produce several rows (its main
     * row, child comments, a bottom action bar), and they are added in order so they appear
     * together. The whole list goes to showDynamics, even when it is empty.
     */
    private fun convertData(data: ContactActionData?) {
        val list = arrayListOf<MultiItemEntity>()

        // Actions with a higher isTop come first. Kotlin's sortedByDescending is stable, so pinned
        // and unpinned actions each keep their server order. For example, isTop values [0,1,0]
        // become [1,0,0].
        data?.actions?.sortedByDescending { it.isTop }?.forEach {
            // An actionType with no branch here is dropped without producing a row. Types "1" and
            // "11" both become EmailAction, and resolveActionEmail later tells them apart.
            when (it.actionType) {
                "1" -> list.add(EmailAction(it))
                "2" -> list.add(CallPhoneAction(it))
                "3" -> {
                    // For actionType "3", pageType picks the row shape. "1" gives a like-style
                    // topic row, "2" gives a topic followed by its replies, and "3" or any other
                    // value adds nothing.
                    when (it.pageType) {
                        "1" -> {
                            list.add(TopicLikeItem(it))
                            mView?.apply {
                                if (showBottom()) {
                                    list.add(BottomAction(it))
                                }
                            }
                        }
                        "2" -> {
                            list.add(SocialTopic(it))
                            if (it.comment.isNotEmpty()) {
                                // Only the children of the first comment entry are expanded into
                                // rows, each placed directly after the SocialTopic row. This
                                // assumes the first element is a Comment; any other element type
                                // would make the cast throw.
                                for (childDynamic in (it.comment[0] as Comment).child) {
                                    list.add(ChildCommentItem(childDynamic))
                                }
                            }
                            mView?.apply {
                                if (showBottom()) {
                                    list.add(BottomAction(it))
                                }
                            }
                        }
                        "3" -> {
                        }
                    }
                }
                "4" -> {
                    list.add(LeaveNoteAction(it))
                    mView?.apply {
                        if (showBottom()) {
                            list.add(BottomAction(it))
                        }
                    }
                }
                "8" -> {
                    list.add(RecordAction(it))
                }
                "9" -> {
                    list.add(VisitAction(it))
                    mView?.apply {
                        if (showBottom()) {
                            list.add(BottomAction(it))
                        }
                    }
                }
                "10" -> {
                    list.add(ChatAction(it))
                }
                "11" -> {
                    list.add(EmailAction(it))
                }
            }
        }
        mView?.showDynamics(list)
    }

    /**
     * Posts the view's current reply text as a reply to the given child comment, addressed to that
     * child's author. When the request succeeds, the returned Child is inserted into the adapter
     * at position.
     */
    fun replyComment(position: Int, item: Child?) {
        mView?.showLoading()
        item?.let { child ->
            apiStore.addSocialCommentReply(child.mediaId, mView?.replyContent, child.uid, child.toUid, child.tid, child.toUname).doOnSubscribe(
                    this@ContactActionListPresenter::addDispose).compose(ApiTransformer.create()).subscribe(
                    object : AppCallBack<Child>() {
                        override fun finish() {
                            mView?.hideLoading()
                        }

                        override fun onSuccess(child: Child?) {
                            if (child != null) {
                                mView?.replySuccess()
                                // addData(position, …) inserts at that index. With the clicked
                                // comment's adapter position, for example 4, the new reply takes
                                // index 4 and the clicked comment moves to 5.
                                adapter.addData(position, ChildCommentItem(child))
                            } else {
                                // A successful response with no Child body is treated as a
                                // failure. The message is shown and no row is added.
                                mView?.showMessage("get comment info fail !")
                            }
                        }

                        override fun onFail(l: Long, s: String?) {
                            mView?.showMessage(s.toString())
                        }

                    })
        }

    }

    /**
     * Toggles the like state. The value sent is userLikes + 1: a child with userLikes 0 sends "1"
     * (like), and one with userLikes 1 sends "2" (unlike). The item's userLikes is only changed
     * after the server accepts the request.
     */
    fun likeComment(item: Child) {
        mView?.showLoading()
        val action = item.userLikes + 1
        apiStore.saveThing(action.toString(), item.mediaId, item.tid, item.id.toString()).doOnSubscribe(
                this@ContactActionListPresenter::addDispose).compose(ApiTransformer.create()).subscribe(
                object : AppCallBack<EmptyEntity>() {
                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onSuccess(entity: EmptyEntity?) {
                        // action == 1 only when the item was unliked before. Any other prior value
                        // counts as an unlike and resets userLikes to 0.
                        if (action == 1) {
                            item.userLikes = 1
                            mView?.likeSuccess()
                        } else {
                            item.userLikes = 0
                            mView?.unLikeSuccess()
                        }
                        // Redraws every row so the changed like icon appears. resolveChildComment
                        // reads userLikes again during binding.
                        adapter.notifyDataSetChanged()
                    }

                    override fun onFail(l: Long, s: String?) {
                        mView?.showMessage(s.toString())
                    }
                })
    }

    /**
     * A multi-type adapter that starts empty. Each row entity reports an item type, and convert
     * casts the entity to the class that type's resolver expects. An entity whose type does not
     * match its class would throw ClassCastException during binding.
     */
    class DynamicAdapter(private val view: IContactActionListView?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(
            emptyList()) {
        init {
            // Types 0 and 2 share one content layout. Their resolvers fill the same view ids and
            // differ only in the entity class they cast to.
            addItemType(0, R.layout.item_contact_dynamic_content)
            addItemType(1, R.layout.item_contact_dynamic_child_comment)
            addItemType(2, R.layout.item_contact_dynamic_content)
            addItemType(3, R.layout.item_contact_dynamic_visit)
            addItemType(4, R.layout.item_contact_dynamic_leavenote)
            addItemType(5, R.layout.item_contact_dynamic_bottom_action)
            addItemType(6, R.layout.item_contact_action_record)
            addItemType(7, R.layout.item_contact_action_call)
            addItemType(8, R.layout.item_contact_action_chat)
            addItemType(9, R.layout.item_contact_action_email)
        }

        /**
         * Exposes the view passed in at construction. Row click handlers use it to forward user
         * actions, and it may be null, in which case clicks do nothing.
         */
        fun getView() = view

        /**
         * A null holder or item binds nothing, and an unknown view type is ignored.
         */
        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            helper?.run {
                when (itemViewType) {
                    0 -> item?.let { resolveComment(helper, item) }
                    1 -> item?.let { resolveChildComment(helper, item) }
                    2 -> item?.let { resolveLike(helper, item) }
                    3 -> item?.let { resolveVisit(helper, item) }
                    4 -> item?.let { resolveLeaveNote(helper, item) }
                    5 -> item?.let { resolveAction(helper, item) }
                    6 -> item?.let { resolveActionRecord(helper, item) }
                    7 -> item?.let { resolveActionCall(helper, item) }
                    8 -> item?.let { resolveActionChat(helper, item) }
                    9 -> item?.let { resolveActionEmail(helper, item) }
                    else -> Unit
                }
            }
        }

        /**
         * item：SocialTopic
         */
        private fun resolveComment(helper: BaseViewHolder, item: MultiItemEntity) {
            with(helper.itemView) {
                // The platform icon is always set to the same drawable, whatever the action's
                // source.
                val socialTopic = (item as SocialTopic)
                //platform
                findViewById<ImageView>(R.id.iv_platform).setImageResource(R.drawable.icon_facebook_s_add)
                //action title
                findViewById<TextView>(R.id.tv_title).text = socialTopic.contactAction.subject
                //active time
                findViewById<TextView>(R.id.tv_active_time).text = socialTopic.contactAction.actionCreateTime
                //topic info
                findViewById<TextView>(R.id.tv_topic_content).text = socialTopic.contactAction.topicInfo.content
                // The topic's image list is cast to ArrayList<String?> to fit setImages.
                findViewById<TopicMultiImageView>(R.id.tmiv_images).setImages(
                        socialTopic.contactAction.topicInfo.imageList as ArrayList<String?>)
                findViewById<TopicMultiImageView>(R.id.tmiv_images).apply {
                    // Tapping an image opens the preview with the full list and the index that was
                    // tapped.
                    setImageClickListener { list, index ->
                        PreviewPicActivity.start(mContext, list, index, true)
                    }
                }
            }
        }

        /**
         * item：ChildCommentItem
         */
        @SuppressLint("SetTextI18n")
        private fun resolveChildComment(helper: BaseViewHolder, item: MultiItemEntity) {
            with(helper.itemView) {
                val childCommentItem = (item as ChildCommentItem)
                // The avatar uses the commenter's logo and name, and 0L is passed as the last
                // argument.
                findViewById<UserHead>(R.id.iv_comment_user_header).setHead(childCommentItem.childDynamic?.uLogo,
                        childCommentItem.childDynamic?.uName, 0L)
                // When the child names a reply target, the label becomes the commenter's name plus
                // the text_reply string and the target's name. Otherwise only the name is shown.
                var reply = ""
                if (!childCommentItem.childDynamic?.toUname.isNullOrEmpty()) {
                    reply = context.getString(R.string.text_reply) + childCommentItem.childDynamic?.toUname
                }
                findViewById<TextView>(R.id.tv_comment_user_name).text =
                        childCommentItem.childDynamic?.uName + reply
                findViewById<TextView>(R.id.tv_comment_check_time).text = childCommentItem.childDynamic?.getChildCommentTime()
                findViewById<TextView>(R.id.tv_comment).text = childCommentItem.childDynamic?.content

                // Chooses the like icon from userLikes: 0 for the unliked drawable and 1 for the
                // liked one. setCompoundDrawables draws a drawable at its own bounds, so each icon
                // is first sized to 20dp by 20dp.
                when (childCommentItem.childDynamic?.userLikes) {
                    0 -> {
                        val mipmap = mContext.resources.getDrawable(R.drawable.icon_trends_no_like_s)
                        mipmap.setBounds(0, 0, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f))
                        findViewById<TextView>(R.id.tv_action_like).setCompoundDrawables(mipmap, null, null, null)
                    }
                    1 -> {
                        val mipmap = mContext.resources.getDrawable(R.drawable.icon_trends_like_s)
                        mipmap.setBounds(0, 0, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f))
                        findViewById<TextView>(R.id.tv_action_like).setCompoundDrawables(mipmap, null, null, null)
                    }
                }
                // The like and reply clicks go through the view rather than this presenter
                // directly, and they pass the child entity itself. The like toggle in likeComment
                // therefore changes this same object.
                findViewById<TextView>(R.id.tv_action_like).setOnClickListener {
                    childCommentItem.childDynamic?.apply {
                        getView()?.likeComment(this)
                    }
                }
                findViewById<TextView>(R.id.tv_reply).setOnClickListener {
                    childCommentItem.childDynamic?.apply {
                        // adapterPosition is read at click time, not bind time, so it reflects any
                        // rows inserted since this row was bound.
                        getView()?.replyComment(helper.adapterPosition, this)
                    }
                }
            }
        }

        /**
         * item：TopicLikeItem
         */
        private fun resolveLike(helper: BaseViewHolder, item: MultiItemEntity) {
            with(helper.itemView) {
                // Binds the same fields and image preview as resolveComment, but from a
                // TopicLikeItem. No child comment rows follow this entity.
                val socialTopic = (item as TopicLikeItem)
                // platform
                findViewById<ImageView>(R.id.iv_platform).setImageResource(R.drawable.icon_facebook_s_add)
                // action title
                findViewById<TextView>(R.id.tv_title).text = socialTopic.contactAction.subject
                // active time
                findViewById<TextView>(R.id.tv_active_time).text = socialTopic.contactAction.actionCreateTime
                // topic info
                findViewById<TextView>(R.id.tv_topic_content).text = socialTopic.contactAction.topicInfo.content
                findViewById<TopicMultiImageView>(R.id.tmiv_images).setImages(
                        socialTopic.contactAction.topicInfo.imageList as ArrayList<String?>)
                findViewById<TopicMultiImageView>(R.id.tmiv_images).apply {
                    setImageClickListener { list, index ->
                        PreviewPicActivity.start(mContext, list, index, true)
                    }
                }
            }
        }

        /**
         * item：VisitAction
         */
        @SuppressLint("SetTextI18n")
        private fun resolveVisit(helper: BaseViewHolder, item: MultiItemEntity) {
            with(helper.itemView) {
                val visitActionItem = (item as VisitAction)
                // The subject is shown as the visitor name, and the header icon is always the
                // web-circle drawable.
                findViewById<ImageView>(R.id.iv_visit_header).setImageResource(R.drawable.icon_web_circle)
                findViewById<TextView>(R.id.tv_visitor).text = visitActionItem.contactAction?.subject
                val visit = visitActionItem.contactAction?.visitData
                findViewById<TextView>(R.id.tv_all_visit_trace).setOnClickListener(null)
                visit?.let {
                    findViewById<TextView>(R.id.tv_visit_time).text = context.getString(
                            R.string.text_visit_start_time) + visit.startTime_2
                    findViewById<TextView>(R.id.tv_leave_time).text = context.getString(
                            R.string.text_visit_end_time) + visit.endTime_2
                    findViewById<TextView>(R.id.tv_stay_time).text = context.getString(
                            R.string.text_visit_stay_time) + visit.stayTime
                    // Only the first visit detail is shown in the row. If the list is empty, those
                    // four text views are not set here.
                    if (visit.visitDetails.isNotEmpty()) {
                        findViewById<TextView>(R.id.tv_visit_in_time).text = visit.visitDetails[0].startTime_2
                        findViewById<TextView>(R.id.tv_visit_content).text = visit.visitDetails[0].content
                        findViewById<TextView>(R.id.tv_visit_url).text = visit.visitDetails[0].url
                        findViewById<TextView>(R.id.tv_stay_length).text =
                                context.getString(R.string.text_visit_stay_time) + visit.visitDetails[0].stayTime
                    }
                    // This listener is set only when visitData is present. A row without visit
                    // data has its listener cleared above.
                    findViewById<TextView>(R.id.tv_all_visit_trace).setOnClickListener {
                        VisitActivity.launch(context, visit)
                    }
                }
            }
        }

        /**
         * item：LeaveNoteAction
         */
        private fun resolveLeaveNote(helper: BaseViewHolder, item: MultiItemEntity) {
            with(helper.itemView) {
                val leaveNoteAction = (item as LeaveNoteAction)
                findViewById<ImageView>(R.id.iv_leavenote_header).setImageResource(R.drawable.icon_web_circle)
                findViewById<TextView>(R.id.tv_visitor_name).text = leaveNoteAction.contactAction?.subject
                // dealStatus 1 shows the handled label in dark green, and 2 shows the not-handled
                // label in the re_bind color.
                when (leaveNoteAction.contactAction?.leaveInfo?.dealStatus) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_leavenote_status).text = context.getString(R.string.leaveNoteDeal)
                        findViewById<TextView>(R.id.tv_leavenote_status).setTextColor(
                                context.resources.getColor(R.color.colorDarkGreen))
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv_leavenote_status).text = context.getString(
                                R.string.leaveNoteNotDeal)
                        findViewById<TextView>(R.id.tv_leavenote_status).setTextColor(
                                context.resources.getColor(R.color.re_bind))
                    }
                }
                findViewById<TextView>(R.id.tv_leavenote_time).text = leaveNoteAction.contactAction?.leaveInfo?.getNoteTime()
                findViewById<TextView>(R.id.tv_leavenote_content).text =
                        leaveNoteAction.contactAction?.leaveInfo?.messageContent
                // Product names are joined with commas and no prefix or suffix. For example, two
                // products "A" and "B" show as "A,B".
                findViewById<TextView>(R.id.tv_leavenote_product).text =
                        leaveNoteAction.contactAction?.leaveInfo?.product?.joinToString(",", "", "") { it.productName }
                val memberId = leaveNoteAction.contactAction?.leaveInfo?.followMemberId
                // Resolves the follow-up member id to a name through the local contact table. If
                // the lookup throws, the raw id is shown instead, which appears as "null" when the
                // id is null.
                try {
                    val contact: Contact = ContactTb.getInstance().findByMemberId(memberId)
                    findViewById<TextView>(R.id.tv_leavenote_salesman).text = contact.memberName
                } catch (e: Exception) {
                    findViewById<TextView>(R.id.tv_leavenote_salesman).text = memberId.toString()
                }
                findViewById<TextView>(R.id.tv_reply_note).apply {
                    setOnClickListener {
                        val contactInfo = leaveNoteAction.contactAction?.leaveInfo
                        // Replying needs a contact email. If there is none, a toast is shown and
                        // no compose screen opens.
                        if (!TextUtils.isEmpty(contactInfo?.contactEmail)) {
                            contactInfo?.apply { replyEmail(context, this) }
                        } else {
                            ToastUtils.showLong(context, "bind email account")
                        }
                    }
                }
            }
        }

        /**
         * 回复留言
         */
        private fun replyEmail(context: Context, info: LeaveInfo) {
            // Builds the HTML quote placed under the reply. createTime is in seconds, so it is
            // multiplied by 1000 and shown in UTC+8. For example, 0 becomes "1970-01-01 08:00:00".
            // Each field goes through htmlText, and the product table is added only when products
            // exist.
            val content =
                    "<br/><br/><br/><p style=\"color: #282c36\">Your inquiry:</p><table><tbody><tr><td>Time:GMT+8 ${DateTime(
                            info.createTime * 1000L, DateTimeZone.forOffsetHours(8)).toString("yyyy-MM-dd HH:mm:ss")}</td></tr><tr><td>Contact:${htmlText(info.contactName)}</td></tr><tr><td>Mobile:${htmlText(info.contactMobile)}</td></tr>" + "<tr><td>Telephone:${htmlText(info.contactPhone)}</td></tr><tr><td>Email:${htmlText(info.contactEmail)}</td></tr><tr><td>Company name:${htmlText(info.contactCompany)}</td></tr><tr><td>Inquiry:${htmlText(info.messageContent)}</td></tr></tbody></table>${if (info.product.isNotEmpty()) "<p>   </p><p style=\"color: #282c36\">Products:</p><div style=\"overflow: auto;\"><table cellspacing=\"10px\" style=\"display: inline-table;\">" +
                            "<thead>" +
                            getProductHeader() +
                            "</thead>" +
                            "<tbody>" +
                            "${getProductContent(
                                    info)}" +
                            "</tbody>" +
                            "</table>" +
                            "</div>" else ""}"
            // The subject uses only the first product's name. With no products it becomes
            // "Re：Inquiry for " followed by nothing.
            val productName = if (info.product.isNotEmpty()) info.product[0].productName else ""
            WriteEmailActivity.writeEmailWithExtras(context, info.contactName, info.contactEmail, "Re：Inquiry for $productName", content)
        }

        /**
         * Builds the four header cells. Their order must match the four cells that
         * getProductContent writes for each product.
         */
        private fun getProductHeader(): String {
            val sb = StringBuilder()
            with(sb) {
                append("<tr>")
                arrayOf("Picture", "Product name", "Expected unit price (USD)", "Pre-purchased quantity").forEach {
                    append("<td style=\"border: 1;white-space: nowrap;\">$it</td>")
                }
                append("</tr>")
            }
            return sb.toString()
        }

        /**
         * Writes one table row per product: picture, linked name, price and quantity, each value
         * HTML-encoded. An empty product list returns an empty string.
         */
        private fun getProductContent(info: LeaveInfo): String {
            val aboutProduct = info.product
            val sb = StringBuilder()
            aboutProduct.forEach {
                with(sb) {
                    append("<tr>")
                    append("<td style=\"border: none\"><img src=\"${htmlText(it.productPic)}\" width=\"100\"/></td>")
                    append("<td style=\"border: none\"><a href=\"${htmlText(it.productUrl)}\" target=\"_blank\">${htmlText(it.productName)}</a></td>")
                    append("<td style=\"border: none\"><span>${htmlText(it.price)}</span></td>")
                    append("<td style=\"border: none\"><span>${htmlText(it.number)}</span></td>")
                    append("</tr>")
                }
            }
            return sb.toString()
        }

        /**
         * Encodes the value's toString() for HTML. A null value becomes the encoded text "null",
         * not an empty string.
         */
        private fun htmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())

        private fun resolveAction(helper: BaseViewHolder, item: MultiItemEntity) {
            with(helper.itemView) {
                val bottomAction = (item as BottomAction)
                // isTop 0 offers the pin label. Any other value offers the cancel-pin label,
                // matching the isTop + 1 toggle in topDynamic.
                if (bottomAction.contactAction.isTop == 0) {
                    findViewById<TextView>(R.id.tv_make_top).text = context.getString(R.string.text_top)
                } else {
                    findViewById<TextView>(R.id.tv_make_top).text = context.getString(R.string.text_cancel_top)
                }
                findViewById<LinearLayout>(R.id.ll_top_dynamic).setOnClickListener {
                    // Both buttons pass the row's current position and the shared ContactAction.
                    // topDynamic later changes isTop on this same object.
                    getView()?.topDynamic(helper.adapterPosition, bottomAction.contactAction)
                }
                findViewById<LinearLayout>(R.id.ll_dismiss_dynamic).setOnClickListener {
                    getView()?.dismissDynamic(helper.adapterPosition, bottomAction.contactAction)
                }
            }
        }

        /**
         * ActionType = 8 record
         */
        private fun resolveActionRecord(helper: BaseViewHolder, item: MultiItemEntity) {
            with(helper.itemView) {
                val action = (item as RecordAction)
                findViewById<TextView>(R.id.tv_action_record_action).text = context.getString(
                        R.string.action_record)
                findViewById<TextView>(R.id.tv_action_record_message).text = action.contactAction?.subject
                // createTime is non-null asserted, then formatted to minute precision, for example
                // "2020-01-02 03:04".
                findViewById<TextView>(R.id.tv_action_record_time).text = DateFormatUtils.formatDate(
                        action.contactAction?.createTime!!, "yyyy-MM-dd HH:mm")
            }
        }

        /**
         * ActionType = 2 call
         */
        private fun resolveActionCall(helper: BaseViewHolder, item: MultiItemEntity) {
            item as CallPhoneAction
            val action = item.contactAction
            // When the action is null, nothing in the row is bound, including the edit click
            // listener.
            action?.let {
                with(helper.itemView) {
                    findViewById<TextView>(R.id.tv_action_call_action).text = action.subject
                    findViewById<TextView>(R.id.tv_action_call_message).text = action.call.title
                    findViewById<TextView>(R.id.tv_action_call_time).text = action.actionCreateTime
                    findViewById<ImageView>(R.id.iv_edit_call_message).setOnClickListener {
                        // Passes the whole CallPhoneAction row to the view along with its
                        // position.
                        getView()?.editCallTheme(helper.adapterPosition, item)
                    }
                }
            }
        }

        /**
         * ActionType = 10 Online Chat
         */
        @SuppressLint("SetTextI18n")
        private fun resolveActionChat(helper: BaseViewHolder, item: MultiItemEntity) {
            with(helper.itemView) {
                val chat = (item as ChatAction)
                findViewById<TextView>(R.id.tv_chat_title).text = chat.contactAction?.chatData?.title
                // The start and end times are split across two views. The first view shows the
                // chat-time label, the start time and text_to, and the second shows the end time.
                findViewById<TextView>(R.id.tv_chat_time).text = context.getString(
                        R.string.text_chat_time) + chat.contactAction?.chatData?.startTime_2 + context.getString(
                        R.string.text_to)
                findViewById<TextView>(R.id.tv_chat_endTime).text = chat.contactAction?.chatData?.endTime_2
                // Both message lines are cleared before filling, so a reused row with fewer
                // details shows blanks. Only indexes 0 and 1 are displayed, each as the start
                // date, two spaces, and the content.
                findViewById<TextView>(R.id.tv_chat_first_msg).text = ""
                findViewById<TextView>(R.id.tv_chat_second_msg).text = ""
                chat.contactAction?.chatData?.chatDetails?.forEachIndexed { index, chatDetail ->
                    if (index == 0) {
                        findViewById<TextView>(R.id.tv_chat_first_msg).text =
                                chatDetail.getStartDate() + "  " + chatDetail.content
                    }
                    if (index == 1) {
                        findViewById<TextView>(R.id.tv_chat_second_msg).text =
                                chatDetail.getStartDate() + "  " + chatDetail.content
                    }
                }
                findViewById<TextView>(R.id.tv_all_chat_record).run {
                    setOnClickListener {
                        // Opens the full chat history for this action's dataId.
                        ChatHistoryActivity.start(mContext, chat.contactAction.dataId)
                    }
                }
            }
        }

        /**
         * ActionType = 1 / 11 Email
         */
        @SuppressLint("SetTextI18n")
        private fun resolveActionEmail(helper: BaseViewHolder, item: MultiItemEntity) {
            item as EmailAction
            val emailData = item.emailData
            // The contact id is copied out of emailData so the click handler can pass it on. It
            // stays empty when emailData is null.
            var contactId = ""
            with(helper.itemView) {
                emailData?.let {
                    contactId = emailData.contactsId
                    // Only actionType "1" is labeled as a normal email. Every other type reaching
                    // this row, such as "11", gets the marketing label.
                    val title = if (emailData.actionType == "1") context.getString(
                            R.string.text_normal_email) else context.getString(R.string.text_marketing_email)
                    findViewById<TextView>(R.id.tv_action_email_action).text = emailData.subject + title
                    emailData.emailData?.let {
                        findViewById<TextView>(R.id.tv_action_email_message).text = it.emailTitle
                        findViewById<TextView>(R.id.tv_action_email_time).text = it.getDetailUpdateTime()
                        findViewById<RelativeLayout>(R.id.rl_email_type).run {
                            setOnClickListener {
                                // An empty email id is replaced on the entity itself with "-1" so
                                // that toLong() has a number to parse. The replacement stays for
                                // later clicks.
                                if (emailData.emailData.emailId.isEmpty()) {
                                    emailData.emailData.emailId = "-1"
                                }
                                BrowseMailActivity.start(context, emailData.emailData.emailId.toLong(),
                                        emailData.emailData.folderType, contactId)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the action on the server. On success the view is told which position was dismissed,
     * and then every row is redrawn. This method removes nothing from the adapter itself.
     */
    fun dismiss(position: Int, item: ContactAction) {
        mView?.showLoading()
        apiStore.deleteAction(item.actionId).doOnSubscribe(this@ContactActionListPresenter::addDispose).compose(
                ApiTransformer.create()).subscribe(object : AppCallBack<EmptyEntity>() {
            override fun finish() {
                mView?.hideLoading()
            }

            override fun onSuccess(entity: EmptyEntity?) {
                mView?.dismissSuccess(position)
                adapter.notifyDataSetChanged()
            }

            override fun onFail(l: Long, s: String?) {
                mView?.showMessage(s.toString())
            }
        })
    }

    /**
     * Toggles pinning with isTop + 1: an unpinned action (0) sends 1, and a pinned one (1) sends
     * 2. The local isTop is only changed after the server accepts.
     */
    fun topDynamic(position: Int, item: ContactAction) {
        mView?.showLoading()
        val action = item.isTop + 1
        apiStore.setActionTop(item.actionId, action).doOnSubscribe(this@ContactActionListPresenter::addDispose).compose(
                ApiTransformer.create()).subscribe(object : AppCallBack<EmptyEntity>() {
            override fun finish() {
                mView?.hideLoading()
            }

            override fun onSuccess(entity: EmptyEntity?) {
                // topSuccess is called before isTop is updated, so anything the view reads from
                // the item during that call still holds the old value.
                mView?.topSuccess(position)
                if (action == 1) {
                    item.isTop = 1
                } else {
                    item.isTop = 0
                }
            }

            override fun onFail(l: Long, s: String?) {
                mView?.showMessage(s.toString())
            }
        })
    }
}
