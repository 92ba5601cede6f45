/*
 * Composes a social-media topic, either new, copied from an existing topic, or an edit of one, and
 * serves its content, images, accounts and post time to PostTopicPresenter through the
 * IPostTopicView getters. initVariables reads the intent extras and registers on EventBus,
 * initViews builds the form and wires every control, and loadData asks the presenter to set up the
 * platform. Platform, accounts, post time and images then arrive through the view callbacks,
 * onActivityResult and EventBus subscribers. Each of these updates the shared state in
 * accountsIds, topicImages, netDiskImageIds, platformType, maxCount and postTimeType, then calls
 * updatePostButtons so that the post and draft buttons match it.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.newtopic

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.NonNull
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.selnetor.common.constant.NetDiskOpenType
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import com.selnetor.goengine.utils.DateFormatUtils
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.goservice.app.RouterUtils
import com.selnetor.goservice.app.bean.NetDiskFolderInfo
import com.selnetor.scrm.R
import com.selnetor.scrm.contant.UmengEvent
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.AccountList
import com.selnetor.scrm.entity.socialmedia.SocialAccount
import com.selnetor.scrm.entity.socialmedia.TopicEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.recentlyimagepicker.RecentImageActivity
import com.selnetor.scrm.ui.common.recentlyimagepicker.RecentlyImage
import com.selnetor.scrm.ui.common.recentlyimagepicker.preview.PreviewPicActivity
import com.selnetor.scrm.ui.marketing.socialmedia.EventData
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.choose.ChooseAccountActivity
import com.selnetor.scrm.ui.marketing.socialmedia.newtopic.choose.ChoosePostTimeActivity
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.InputUtils
import com.selnetor.scrm.widgets.UserHead
import com.selnetor.scrm.widgets.topicimage.TopicMultiImageView
import com.umeng.analytics.MobclickAgent
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_post_topic.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own click listener for the text field and the picture icon, and the view
 * that the presenter created in createPresenter works with.
 */
class PostTopicActivity : CrmBaseActivity<PostTopicPresenter>(), View.OnClickListener, IPostTopicView {
    override fun createPresenter(): PostTopicPresenter {
        return PostTopicPresenter(this)
    }

    /**
     * Shows a toast, then 500 ms later finishes and posts the "refreshTopic" String event;
     * receivePostTime is still registered until onDestroy, so this activity receives that string
     * as well while it finishes.
     */
    override fun editTopicSuccess() {
        ToastUtils.show(this, getString(R.string.text_edit_topic_success))
        et_topic_content.postDelayed({
            finish()
            EventBus.getDefault().post("refreshTopic")
        }, 500)
    }

    /**
     * Maps each net-disk thumbnail URL in topicImages to its file id; onActivityResult and
     * receiveEditedUrls keep its keys in step with the list.
     */
    override fun getNetDiskImages() = netDiskImageIds

    /**
     * With no topic the safe call gives null, and toString() on it yields the text "null".
     */
    override fun getEditTopicId() = topicEntity?.id.toString()

    override fun addTopicSuccess() {
        ToastUtils.show(this, getString(R.string.text_post_topic_success))
        et_topic_content.postDelayed({
            finish()
            EventBus.getDefault().post("refreshTopic")
        }, 500)
    }

    override fun saveDraftSuccess() {
        ToastUtils.show(this, getString(R.string.text_save_draft_success))
        et_topic_content.postDelayed({
            finish()
            EventBus.getDefault().post("refreshTopic")
        }, 500)
    }

    private lateinit var behavior: BottomSheetBehavior<NestedScrollView>
    private lateinit var mWindow: Window
    private lateinit var mBottomView: View
    /**
     * Set only from the "isEdit" extra; while true, updatePostButtons never changes the buttons.
     */
    private var editMode = false
    private var topicEntity: TopicEntity? = null
    private lateinit var mBottomWindow: PopupWindow
    /**
     * Byte limit for the text; it stays 0 until setDefaultPlatform picks a platform it knows.
     */
    private var maxCount = 0
    /**
     * -1 means no platform has been set yet, and updatePostButtons keeps the buttons disabled in
     * that state.
     */
    private var platformType = -1
    private var postTimeType: String = POST_NOW
    private var accountsIds = ArrayList<String>()
    /**
     * Upper bound on images from all sources together; each picker is offered maxPostPic minus the
     * images already chosen.
     */
    private var maxPostPic = 5
    private val topicImages by lazy { ArrayList<String>() }
    private val netDiskImageIds by lazy { HashMap<String, String>() }

    override fun isEdit() = editMode
    override fun getPostTimeType() = postTimeType

    override fun getPostTime(): String {
        // The time row shows either the post-now label, sent as an empty string, or a "yyyy-MM-dd
        // HH:mm:ss" time, sent unchanged.
        return if (stv_post_time.centerString == getString(R.string.text_post_now)) "" else stv_post_time.centerString
    }

    override fun getTopicContent() = et_topic_content.text.toString()
    override fun getTopicImages(): List<String> {
        return topicImages
    }

    override fun getPostAccounts(): List<String> {
        return accountsIds
    }

    fun getMemberId(): String {
        // The round trip through toLong gives the plain decimal form of the member id.
        return GlobalVariables.getInstance().user.memberId.toLong().toString()
    }

    @SuppressLint("SetTextI18n")
    override fun setDefaultPlatform(platform: Int) {
        platformType = platform
        when (platformType) {
            0 -> {
                maxCount = 500
                tv_topic_count.text =
                    InputUtils.getByteLength(et_topic_content).toString() + "/" + 500
            }
            1 -> {
                maxCount = 280
                tv_topic_count.text =
                    InputUtils.getByteLength(et_topic_content).toString() + "/" + 280
            }
            2 -> {
                maxCount = 5000
                tv_topic_count.text =
                    InputUtils.getByteLength(et_topic_content).toString() + "/" + 5000
            }
            else -> {
                tv_topic_count.text =
                    InputUtils.getByteLength(et_topic_content).toString() + "/" + 280
            }
        }
        et_topic_content.filters = arrayOf<InputFilter>(
            InputUtils.lengthResult(maxCount)
        )
    }

    /**
     * Tapping the text field collapses the bottom sheet so the editor has room; the picture icon
     * opens the image source popup.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.et_topic_content -> behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            R.id.icon_picture -> setBottomWindowShown(true)
        }
    }

    override fun initVariables() {
        // Registering here pairs with the unregister in onDestroy, so the subscribers below work
        // only while the activity exists.
        EventBus.getDefault().register(this)
        intent?.apply {
            // The keys match those written by startWithTopic; a plain start() leaves editMode
            // false and topicEntity null.
            editMode = getBooleanExtra("isEdit", false)
            getSerializableExtra("targetTopic")?.let {
                topicEntity = it as TopicEntity
            }
        }
    }

    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.initPlatform()

    }

    /**
     * A topic with editMode gives the edit title, a topic without it gives the copy title, and no
     * topic gives the new-topic title.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        setTitleStr(
            if (topicEntity != null) {
                if (editMode) getString(R.string.text_edit_topic) else getString(R.string.text_copy_topic)
            } else {
                getString(R.string.text_new_topic)
            }
        )
        // Filling runs before the text watcher is added, so setting the topic text does not
        // trigger the counter or updatePostButtons here.
        if (topicEntity != null) {
            fillTopicData()
        }
        behavior = BottomSheetBehavior.from<NestedScrollView>(bottom_sheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(@NonNull bottomSheet: View, slideOffset: Float) {}

            // The arrow points down in every state except collapsed, which shows which way a tap
            // on iv_closer will move the sheet.
            override fun onStateChanged(@NonNull bottomSheet: View, newState: Int) {
                if (newState != BottomSheetBehavior.STATE_COLLAPSED) {
                    iv_closer.setImageResource(R.drawable.icon_arrow_down_blue)
                } else {
                    iv_closer.setImageResource(R.drawable.icon_arrow_up_blue)
                }
            }
        })

        iv_closer.setOnClickListener {
            if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
        icon_picture.setOnClickListener(this)
        et_topic_content.setOnClickListener(this)
        initBottomWindow()
        stv_post_account.centerTextView.ellipsize = TextUtils.TruncateAt.END
        stv_post_account.centerTextView.setSingleLine()
        stv_post_account.setOnClickListener {
            ChooseAccountActivity.start(this, accountsIds)
        }

        stv_post_platform.setOnClickListener {
            ToastUtils.show(this, getString(R.string.text_choose_platform))
        }

        stv_post_time.setOnClickListener {
            ChoosePostTimeActivity.start(this)
        }
        // Posting now submits at once; a scheduled time is parsed from the label and rejected with
        // a toast if it is already past. Only the scheduled branch logs the Umeng event.
        tv_post.setOnClickListener {
            if (stv_post_time.centerString == getString(R.string.text_post_now)) {
                with(mPresenter) { submit() }
            } else {
                if (DateFormatUtils.parseDate(
                        stv_post_time.centerString,
                        "yyyy-MM-dd HH:mm:ss"
                    ) < System.currentTimeMillis()
                ) {
                    ToastUtils.show(this, getString(R.string.text_can_not_before_now))
                    return@setOnClickListener
                }
                MobclickAgent.onEvent(this, UmengEvent.postTopic)
                with(mPresenter) { submit() }
            }
        }
        // Same time check as posting, but saves a draft and logs the draft event.
        tv_save_draft.setOnClickListener {
            if (stv_post_time.centerString == getString(R.string.text_post_now)) {
                with(mPresenter) { saveDraft() }
            } else {
                if (DateFormatUtils.parseDate(
                        stv_post_time.centerString,
                        "yyyy-MM-dd HH:mm:ss"
                    ) < System.currentTimeMillis()
                ) {
                    ToastUtils.show(this, getString(R.string.text_can_not_before_now))
                    return@setOnClickListener
                }
                MobclickAgent.onEvent(this, UmengEvent.saveDraft)
                with(mPresenter) { saveDraft() }
            }
        }

        et_topic_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            // The count uses InputUtils byte length rather than characters; over maxCount the
            // counter turns red, but the buttons are enabled by updatePostButtons regardless of
            // length.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                val length = InputUtils.getByteLength(et_topic_content)
                tv_topic_count.text = String.format(getString(R.string.newWindowCount), length, maxCount)
                if (length > maxCount) {
                    tv_topic_count.setTextColor(ContextCompat.getColor(this@PostTopicActivity, R.color.res_colorTextError))
                } else {
                    tv_topic_count.setTextColor(ContextCompat.getColor(this@PostTopicActivity, R.color.content))
                }
                updatePostButtons()
            }
        })
        tmiv_images.setImages(topicImages)
        tmiv_images.setImageClickListener(TopicMultiImageView.ImageClickListener { images, position ->
            val temp = ArrayList<String>()
            temp.addAll(images)
            PreviewPicActivity.start(this@PostTopicActivity, temp, position, false)
        })

        // account choice stays disabled until the default accounts are loaded
        stv_post_account.isEnabled = false
        // Runs once with the starting state; with no accounts or platform yet, this disables both
        // buttons.
        updatePostButtons()

    }

    /**
     * Buttons are enabled only when there is at least one account, some text or at least one
     * image, and a platform other than -1. For example, with accounts loaded, platform 0, empty
     * text and one image, both are enabled.
     */
    private fun updatePostButtons() {
        if (editMode) return
        var enable = accountsIds.isNotEmpty()
        if (et_topic_content.text.isEmpty() && topicImages.isEmpty()) {
            enable = false
        }
        if (platformType == -1) {
            enable = false
        }
        tv_post.isEnabled = enable
        tv_save_draft.isEnabled = enable
        if (enable) {
            tv_post.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            tv_save_draft.setTextColor(ContextCompat.getColor(this, R.color.res_colorTextMain))
        } else {
            tv_post.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccentUnable))
            tv_save_draft.setTextColor(ContextCompat.getColor(this, R.color.content))
        }
    }

    private fun fillTopicData() {
        // fill account
        topicEntity?.accountId?.let {
            // The copied topic brings one account id; the account row's label comes from sName
            // further down.
            accountsIds.add(it)
        }

        // fill content
        et_topic_content.setText(topicEntity?.content)
        topicEntity?.getImageList()?.let {
            topicImages.addAll(it)
        }
        tmiv_images.setImages(topicImages)

        // 默认为立即发布，在编辑主题 isEdit=true 的情况下，定时发布
        postTimeType = POST_NOW
        // In edit mode the stored sendTimes is formatted into the same pattern that the post and
        // draft buttons parse.
        if (editMode) {
            postTimeType = POST_AT_TIME
            stv_post_time.setCenterString(topicEntity?.let {
                DateFormatUtils.formatDate(it.sendTimes, "yyyy-MM-dd HH:mm:ss")
            })
        }

        // Type "1", "2" and "3" set the Facebook, Twitter and LinkedIn labels; any other value
        // leaves the platform label unchanged.
        topicEntity?.type?.let {
            when (it) {
                "1" -> stv_post_platform.setCenterString(getString(R.string.text_facebook))
                "2" -> stv_post_platform.setCenterString(getString(R.string.text_twitter))
                "3" -> stv_post_platform.setCenterString(getString(R.string.text_linkedin))
                else -> stv_post_platform
            }
        }

        stv_post_account.setCenterString(topicEntity?.sName)

    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    /**
     * Showing halves the activity window's alpha, adds the dim flag and makes the popup focusable
     * before showing it at the bottom. Hiding reverses each step.
     */
    private fun setBottomWindowShown(show: Boolean) {
        val attributes = mWindow.attributes
        if (show) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            mBottomWindow.isFocusable = true
            attributes.alpha = 0.5f
            mWindow.attributes = attributes
            mBottomWindow.showAtLocation(mBottomView, Gravity.BOTTOM, 0, 0)
            mBottomWindow.update()
        } else {
            mBottomWindow.isFocusable = false
            attributes.alpha = 1.0f
            mWindow.attributes = attributes
            // dismiss() fires the dismiss listener from initBottomWindow, which runs this hide
            // branch again and sets the same values.
            mBottomWindow.dismiss()
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    /**
     * Builds a full-screen popup with three image sources; each option hides the popup first and
     * passes the number of free image slots to its picker.
     */
    private fun initBottomWindow() {
        mBottomView = LayoutInflater.from(this).inflate(R.layout.layout_window_bottom, null)
        mWindow = window
        val tv_recently = mBottomView.findViewById<TextView>(R.id.tv_window_recently)
        val tv_net = mBottomView.findViewById<TextView>(R.id.tv_window_net)
        val tv_mobile = mBottomView.findViewById<TextView>(R.id.tv_window_mobile)
        val layout = mBottomView.findViewById<LinearLayout>(R.id.layout_bottom)
        tv_recently.setOnClickListener {
            setBottomWindowShown(false)
            RecentImageActivity.start(this, "2", maxPostPic - topicImages.size)
        }
        tv_net.setOnClickListener {
            setBottomWindowShown(false)
            // Request code 3 is the one onActivityResult reads back as the net-disk result.
            RouterUtils.toNetDisk(
                this,
                "/netdisk/NetWorkDiskHomeActivity",
                NetDiskOpenType.IMAGE.value,
                maxPostPic - topicImages.size,
                3
            )
        }

        tv_mobile.setOnClickListener {
            setBottomWindowShown(false)
            takeFromGallery()
        }
        mBottomWindow =
            PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mBottomWindow.contentView = mBottomView
        // Tapping outside the popup or on layout_bottom dismisses it, and the dismiss listener
        // then restores the window's alpha and dim flag.
        mBottomWindow.isOutsideTouchable = true
        mBottomWindow.isTouchable = true
        mBottomWindow.setBackgroundDrawable(ColorDrawable())
        mBottomWindow.animationStyle = android.R.style.Animation_InputMethod
        mBottomWindow.update()
        layout.setOnClickListener { mBottomWindow.dismiss() }
        mBottomWindow.setOnDismissListener { setBottomWindowShown(false) }
    }

    /**
     * 请求访问相片的权限
     */
    private fun takeFromGallery() {
        // The rationale callback continues straight away without asking the user. A denial shows
        // the failure dialog only when the permission is denied permanently.
        GoPermission.with(this)
            .setPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .setRationale(Rationale { _, _, executor -> executor.execute() })
            .onGranted(Action<List<String>> {
                pickImagesFromGallery()
            })
            .onDenied(Action<List<String>> {
                if (GoPermission.hasAlwaysDeniedPermission(this, it))
                    DialogUtils.showPermissionFailedDialog(this)
            })
            .request()
    }

    private fun pickImagesFromGallery() {
        // With 3 images already chosen Matisse allows 2 more; at 5 or more a toast shows the limit
        // and nothing opens.
        if (maxPostPic - topicImages.size <= 0) {
            ToastUtils.show(this, String.format(getString(R.string.netdisk_max_count), maxPostPic))
            return
        }
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(false)
            .capture(false)
            .captureStrategy(CaptureStrategy(true, "com.selnetor.scrm.apk"))
            .maxSelectable(maxPostPic - topicImages.size)
            .spanCount(3)
            .title(getString(R.string.textAddPictyre))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.6f)
            .theme(R.style.Selnetor)
            .imageEngine(GlideEngine())
            .forResult(23)
    }

    /**
     * Code 23 is the Matisse gallery result and code 3 the net-disk result. The net-disk branch
     * reads its data without checking resultCode and skips only a null intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            23 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val paths = Matisse.obtainPathResult(data)
                    for (path in paths) {
                        topicImages.add("file://$path")
                    }
                    tmiv_images.setImages(topicImages)
                    updatePostButtons()
                }
            }
            3 -> data?.let {
                // Each thumbnail URL is mapped to its file id so getNetDiskImages can pair them
                // later. Entries whose image is no longer in the list are dropped before this batch
                // is added.
                netDiskImageIds.keys.retainAll(topicImages)
                (it.getSerializableExtra("Result") as ArrayList<NetDiskFolderInfo>).forEach { item ->
                    topicImages.add(item.thumbUrl)
                    netDiskImageIds.put(item.thumbUrl, item.imageFileId)
                }
                tmiv_images.setImages(topicImages)
                updatePostButtons()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chooseAccountEvent(data: EventData<out List<*>>) {
        if (data.getData().isNotEmpty()) {
            if (data.getData()[0] !is SocialAccount) return
            val list = data.getData() as List<SocialAccount>
            accountsIds.clear()
            accountsIds.addAll(list.map { it.accountId })
            val accounts = StringBuilder()
            (data.getData() as List<SocialAccount>).forEach { t -> accounts.append(t.name).append("、") }
            // Names are joined with "、" and dropLast removes the trailing one, so accounts A and B
            // give "A、B".
            stv_post_account.setCenterString(accounts.dropLast(1))
            updatePostButtons()
        }
    }

    /**
     * Enables the account row that initViews disabled. With an empty list, both the ids and the
     * label are empty and the buttons stay off.
     */
    override fun setDefaultAccount(accounts: List<AccountList.Account>) {
        accountsIds.clear()
        accountsIds.addAll(accounts.map {
            it.accountId
        })
        val accountStr = StringBuilder()
        accounts.forEach {
            accountStr.append(it.name).append("、")
        }
        stv_post_account.isEnabled = true
        stv_post_account.setCenterString(accountStr.dropLast(1))
        updatePostButtons()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receivePostTime(time: String) {
        if (time.isNotEmpty()) {
            if (time == "1") {
                postTimeType = POST_NOW
                stv_post_time.setCenterString(getString(R.string.text_post_now))
            } else {
                postTimeType = POST_AT_TIME
                stv_post_time.setCenterString(time)
            }
            updatePostButtons()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveReccentImage(data: EventData<out List<*>>) {
        if (data.getData().isNotEmpty()) {
            if (data.getData()[0] !is RecentlyImage) return
            val list = data.getData() as List<RecentlyImage>
            // Recent images are appended after UserHead.checkUri processes them; unlike net-disk
            // images, they add nothing to netDiskImageIds.
            topicImages.addAll(list.map { UserHead.checkUri(it.getUrl()) })
            tmiv_images.setImages(topicImages)
            updatePostButtons()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEditedUrls(data: EventData<out List<*>>) {
        if (data.getData().isNotEmpty()) {
            if (data.getData()[0] !is String) return
            topicImages.clear()
            topicImages.addAll(data.getData() as List<String>)
            tmiv_images.setImages(topicImages)
            // TODO 数据结构重构，url 和 fileId 应该放在同一个对象中
            netDiskImageIds.toMap().forEach {
                val k = it.key
                if (!topicImages.contains(k)) {
                    netDiskImageIds.remove(k)
                }
            }
        } else {
            // An empty EventData also reaches the other two subscribers, which ignore it, so only
            // this branch acts on it and clears every image.
            topicImages.clear()
            tmiv_images.setImages(topicImages)
        }
        updatePostButtons()
    }

    override fun initContentView() = R.layout.activity_post_topic

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * These values double as event payloads: receivePostTime treats the string "1" as
         * post-now.
         */
        const val POST_NOW = "1"
        const val POST_AT_TIME = "2"

        /**
         * Starts with no extras, so the screen opens as a new topic.
         */
        fun start(context: Context) {
            ActivityUtils.startActivitySafely(context, PostTopicActivity::class.java)
        }

        /**
         * A topic with isEdit true opens edit mode; a topic with false opens the copy flow.
         */
        fun startWithTopic(context: Context, _topic: TopicEntity?, _isEdit: Boolean) {
            val intent = Intent(context, PostTopicActivity::class.java)
            intent.putExtra("targetTopic", _topic)
            intent.putExtra("isEdit", _isEdit)
            context.startActivity(intent)
        }
    }
}
