/*
 * Runs one online-service chat session, identified by the session id in the launching intent, and
 * hands most work to ChatPresenter, which owns the message adapter and the often-used-words
 * adapter. On creation it registers with the IM message service under that session id and with
 * EventBus, and it removes both registrations in onDestroy. Incoming, sent, changed and saved
 * messages arrive through the listener callbacks, which update the message adapter and the scroll
 * position. The input bar swaps the emotion and module buttons for a send button while text is
 * present, and each panel button hides the other two panels. Photos come from the camera or a
 * gallery picker after permission checks and are sent through the presenter in onActivityResult.
 */
package com.selnetor.scrm.ui.marketing.onlineService.chat

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.permission.Action
import com.selnetor.goengine.permission.GoPermission
import com.selnetor.goengine.permission.Rationale
import com.selnetor.goengine.utils.ui.SizeUtils
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.im.IMFactory
import com.selnetor.im.db.entity.Message
import com.selnetor.im.listener.IMMessageListener
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.ContactAddSuccessEvent
import com.selnetor.scrm.engine.event.FinishServiceEvent
import com.selnetor.scrm.entity.Emotion
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.onlineService.chat.emotion.EmotionPanel
import com.selnetor.scrm.ui.marketing.onlineService.chat.emotion.MoonUtil
import com.selnetor.scrm.ui.marketing.onlineService.record.VisitRecordActivity
import com.selnetor.scrm.ui.sell.add.AddVisitorContactActivity
import com.selnetor.scrm.utils.DialogAction
import com.selnetor.scrm.utils.DialogUtils
import com.selnetor.scrm.utils.InputMethodUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_online_service_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChatActivity : CrmBaseActivity<ChatPresenter>(), ChatView, View.OnClickListener,
    IMMessageListener, EditOftenUsedWordsDialog.Companion.Callback, EmotionPanel.EmotionListener {

    /**
     * Built once in initMorePopup, which initViews calls. showMorePopup and the popup's item
     * listeners need that to have run first, because reading an unset lateinit field throws.
     */
    private lateinit var mMoreWindow: PopupWindow
    private lateinit var mTvAddContact: TextView
    private lateinit var mTvVisitRecord: TextView
    private lateinit var mTvFinishService: TextView

    /**
     * Read lazily from the extra that start() puts. onCreate reads it before super.onCreate, which
     * works because the launching intent is already attached at that point. The property type is
     * non-null, so a missing extra makes the first access throw.
     */
    private val sessionId: String by lazy {
        intent.getStringExtra(EXTRA_SESSION_ID)
    }

    private val nick: String by lazy {
        intent.getStringExtra(EXTRA_NICK)
    }

    override fun createPresenter(): ChatPresenter = ChatPresenter(this)

    override fun initVariables() {}

    override fun initContentView(): Int {
        return R.layout.activity_online_service_chat
    }

    override fun showChattingButton(): Boolean = false

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    override fun getContext(): Context = this

    /**
     * Only the positive button asks the presenter to finish the service; cancelling leaves the
     * session as it is.
     */
    private fun showFinishServiceDialog() {
        DialogUtils.showTitledConfirmDialog(
            this, getString(R.string.prompt), getString(R.string.ask_finish_service),
            getString(R.string.text_confirm), getString(R.string.cancel),
            DialogUtils.SingleButtonCallback { _, action ->
                if (action == DialogAction.POSITIVE) {
                    mPresenter.finishOnlineService(sessionId)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The listener is registered under sessionId, and onDestroy removes it with the same key.
        IMFactory.getInstance().messageService.addMessageListener(sessionId, this)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // Removes the listener and the EventBus subscription added in onCreate, so neither keeps
        // delivering to a destroyed activity.
        IMFactory.getInstance().messageService.removeMessageListener(sessionId)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The chat is not created here. createChat only runs once fetchEncryptCompanyId reports back
     * through encryptCompanyIdSuccess, so that step comes after the others.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        mPresenter.loadOftenUsedWords()
        mPresenter.loadEmotions()
        mPresenter.loadMessages(sessionId)
        mPresenter.fetchEncryptCompanyId()
    }

    override fun encryptCompanyIdSuccess(corpId: String) {
        // The returned corpId is not used here; this callback only advances to createChat for the
        // current session.
        mPresenter.createChat(sessionId)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Falls back to the raw session id when no nickname was passed.
        title = if (nick.isNullOrEmpty()) {
            sessionId
        } else {
            nick
        }
        tvOftenUsedWords.setOnClickListener(this)
        tvAddOftenUsedWords.setOnClickListener(this)
        tvEditOftenUsedWords.setOnClickListener(this)
        tvEditFinish.setOnClickListener(this)
        etMessageInput.setOnClickListener(this)
        ivEmotion.setOnClickListener(this)
        ivModule.setOnClickListener(this)
        llTakePhoto.setOnClickListener(this)
        llFromAlbum.setOnClickListener(this)
        rvOftenUsedWords.adapter = mPresenter.oftenUsedAdapter
        rvMessages.adapter = mPresenter.messageAdapter
        rvMessages.itemAnimator = null
        // A touch on the message list closes every bottom panel and the keyboard. Returning false
        // leaves the touch unconsumed, so the list still scrolls.
        rvMessages.setOnTouchListener { _, _ ->
            setViewsVisibility(
                View.GONE,
                llOftenUsedWordsPanel,
                llModulePanel,
                emotionPanel
            )
            InputMethodUtils.hideInputMethod(this)
            false
        }
        tvSendMessage.setOnClickListener(this)
        // The input field gets the same panel-closing treatment. Returning false lets the field
        // handle the touch itself.
        etMessageInput.setOnTouchListener { _, _ ->
            setViewsVisibility(
                View.GONE,
                llOftenUsedWordsPanel,
                llModulePanel,
                emotionPanel
            )
            InputMethodUtils.hideInputMethod(this)
            false
        }
        etMessageInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // onTextChanged stores the range of the latest edit because afterTextChanged receives
            // no range. For example, pasting five characters at index 2 stores start 2 and count
            // 5, and only that span is handed to MoonUtil.replaceEmoticons.
            private var start = 0
            private var count = 0

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this.start = start
                this.count = count
            }

            override fun afterTextChanged(editable: Editable) {
                // When there is any text, the send button replaces the emotion and module buttons.
                // When the field is empty, the buttons switch back.
                if (etMessageInput.length() > 0) {
                    setViewsVisibility(View.GONE, ivEmotion, ivModule)
                    tvSendMessage.visibility = View.VISIBLE
                } else {
                    setViewsVisibility(View.VISIBLE, ivEmotion, ivModule)
                    tvSendMessage.visibility = View.GONE
                }
                MoonUtil.replaceEmoticons(
                    this@ChatActivity, editable, start,
                    count
                )
            }
        })

        initMorePopup()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the more item is handled; every selection still reaches the superclass.
        when (item?.itemId) {
            R.id.menu_more -> {
                showMorePopup(true)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        // Branches compare the clicked view with the synthetic view properties, so only the views
        // registered in initViews get a branch.
        when (v) {
            tvOftenUsedWords -> {
                toggleVisibility(llOftenUsedWordsPanel)
                setViewsVisibility(View.GONE, llModulePanel, emotionPanel)
                InputMethodUtils.hideInputMethod(this)
            }

            tvAddOftenUsedWords -> {
                // This one-argument dialog is for adding new words. Editing goes through the
                // four-argument form in onItemChildClick, and saveOftenUsedWords tells the two
                // apart by whether the id is empty.
                EditOftenUsedWordsDialog.newInstance(this).show(supportFragmentManager, null)
            }

            tvEditOftenUsedWords -> {
                // Edit mode hides the add and edit row and shows the finish button. tvEditFinish
                // reverses both steps, and onItemClick ignores taps while the flag is set.
                mPresenter.oftenUsedAdapter.isEditMode = true
                setViewsVisibility(View.GONE, ll_AddOftenUsedWords, ll_EditOftenUsedWords)
                setViewsVisibility(View.VISIBLE, tvEditFinish)
            }

            tvEditFinish -> {
                mPresenter.oftenUsedAdapter.isEditMode = false
                setViewsVisibility(View.GONE, tvEditFinish)
                setViewsVisibility(View.VISIBLE, ll_AddOftenUsedWords, ll_EditOftenUsedWords)
            }

            etMessageInput -> {
                setViewsVisibility(View.GONE, llOftenUsedWordsPanel, llModulePanel, emotionPanel)
                // Uses the delayed scroll, 250 ms, rather than scrolling at once.
                scrollToBottom(true)
            }

            tvSendMessage -> {
                // The text is sent as typed. Clearing the field then fires afterTextChanged with
                // an empty field, which brings the emotion and module buttons back.
                mPresenter.sendText(sessionId, etMessageInput.text.toString())
                etMessageInput.setText("")
            }

            ivEmotion -> {
                toggleVisibility(emotionPanel)
                setViewsVisibility(View.GONE, llOftenUsedWordsPanel, llModulePanel)
                InputMethodUtils.hideInputMethod(this)
            }

            ivModule -> {
                toggleVisibility(llModulePanel)
                setViewsVisibility(View.GONE, llOftenUsedWordsPanel, emotionPanel)
                InputMethodUtils.hideInputMethod(this)
            }

            llTakePhoto -> {
                takeFromCamera()
            }

            llFromAlbum -> {
                takeFromGallery()
            }
        }
    }

    private fun initMorePopup() {
        val popupView = LayoutInflater.from(this).inflate(R.layout.chat_more_menu, null)
        mTvAddContact = popupView.findViewById(R.id.tv_chat_add_contact)
        mTvVisitRecord = popupView.findViewById(R.id.tv_chat_visit_record)
        mTvFinishService = popupView.findViewById(R.id.tv_finishService)
        mTvFinishService.visibility = View.VISIBLE
        // Strips the configured prefix from the session id. With a prefix of length 3 and session
        // "abc123", realId becomes "123". The session id must be at least as long as the prefix,
        // or substring throws.
        val realId = sessionId.substring(GlobalVariables.getInstance().sdkInfo.prefix.length)
        // The result comes back through checkIfContactS, which needs mTvAddContact. That field is
        // assigned a few lines above, so this call has to stay below it.
        mPresenter.checkContact(realId)
        // A tap on the popup's own area outside its items closes it.
        popupView.setOnClickListener { showMorePopup(false) }
        mTvAddContact.setOnClickListener {
            showMorePopup(false)
            AddVisitorContactActivity.start(this@ChatActivity, realId)
        }
        mTvVisitRecord.setOnClickListener {
            showMorePopup(false)
            VisitRecordActivity.start(this@ChatActivity, realId)
        }
        mTvFinishService.setOnClickListener {
            showMorePopup(false)
            showFinishServiceDialog()
        }

        // The popup is focusable and has a background drawable, so a touch outside it or the back
        // key dismisses it. Its width is the full screen; the height is set each time in
        // showMorePopup.
        mMoreWindow = PopupWindow(popupView)
        mMoreWindow.contentView = popupView
        mMoreWindow.isFocusable = true
        mMoreWindow.width = SizeUtils.getScreenWidth()
        mMoreWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#33000000")))
    }

    private fun showMorePopup(show: Boolean) {
        if (show) {
            val location = IntArray(2)
            chat_title.getLocationOnScreen(location)
            // Fills everything below the title bar. With a screen 1920 px tall, a title top at 72
            // and a title height of 168, the popup is 1680 px tall.
            val height = SizeUtils.getScreenHeight() - location[1] - chat_title.height
            mMoreWindow.height = height
            mMoreWindow.showAsDropDown(chat_title, 0, 0, Gravity.END)
        } else {
            mMoreWindow.dismiss()
        }
    }

    override fun checkIfContactS(id: Long) {
        // An id of 0 is taken as "not yet a contact", so only then is the add-contact entry
        // offered.
        mTvAddContact.visibility = if (id == 0L) View.VISIBLE else View.GONE
    }

    private fun setViewsVisibility(visibility: Int, vararg views: View) {
        views.forEach { it.visibility = visibility }
    }

    /**
     * Delivered on the main thread, so the view can be touched directly. Once a contact is added,
     * the add entry is hidden without checking again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ContactAddSuccessEvent<Any>) {
        mTvAddContact.visibility = View.GONE
    }

    private fun toggleVisibility(view: View) {
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
        // The value read here is discarded; visibility is already decided above.
        GlobalVariables.getInstance().user.companyId
    }

    override fun onMessageReceived(message: Message?, isFinishService: Boolean) {
        val im = IMFactory.getInstance()
        // The session is marked read for every delivery, including the one that ends the service.
        im.messageService.markRead(sessionId)
        if (isFinishService) {
            finish()
            return
        }
        // Checked before the new item is added. The view therefore follows new messages only when
        // the user was already at the bottom, and someone reading older messages is not pulled
        // away.
        val isLastItemVisible = isLastItemVisible()
        // Robot messages are not shown. The non-null assertion throws if a null message arrives
        // without the finish flag.
        if (!mPresenter.isRobotMessage(message!!)) {
            mPresenter.messageAdapter.addData(message)
        }
        if (isLastItemVisible) {
            scrollToLastItem()
        }
    }

    override fun onMessageSent(message: Message?) {
        // The user's own outgoing message always scrolls into view, whatever the current position.
        mPresenter.messageAdapter.addData(message!!)
        scrollToLastItem()
    }

    override fun onMessageStatusChanged(message: Message?) {
        message?.let {
            // The lookup relies on Message equality. A message not in the list is ignored, and one
            // found in it is replaced in place at the same index.
            val index = mPresenter.messageAdapter.data.indexOf(message)
            if (index > -1) {
                mPresenter.messageAdapter.setData(index, message)
            }
        }
    }

    override fun onMessageSave(message: Message?) {
        message?.let {
            mPresenter.saveChatMessage(message)
        }
    }

    fun onMessageClear() {
        // Passing null empties the message list.
        mPresenter.messageAdapter.setNewData(null)
    }

    override fun scrollToBottom(delay: Boolean) {
        if (delay) {
            rvMessages.postDelayed({
                scrollToLastItem()
            }, 250L)
        } else {
            scrollToLastItem()
        }
    }

    private fun scrollToLastItem() {
        try {
            if (rvMessages != null) {
                // On an empty list this asks for position -1. Any exception is caught and printed,
                // so a failed scroll never reaches the caller.
                rvMessages.scrollToPosition(mPresenter.messageAdapter.data.size - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isLastItemVisible(): Boolean {
        val layoutManager = rvMessages.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount

        // A list with no laid-out children counts as not at the bottom. With 20 items, a last
        // visible position of 19 gives true and 17 gives false.
        return visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1
    }

    override fun saveOftenUsedWords(id: String, words: String) {
        // An empty id means the dialog created new words; otherwise the existing entry with that
        // id is edited.
        if (id.isNotEmpty()) {
            mPresenter.editOftenUsedWords(id, words)
        } else {
            mPresenter.addOftenUsedWords(words)
        }
    }

    override fun sendOftenUsedWords(id: String, words: String) {
        // The words are saved first and then sent as an ordinary text message in this session.
        saveOftenUsedWords(id, words)
        mPresenter.sendText(sessionId, words)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (!mPresenter.oftenUsedAdapter.isEditMode) {
            // A tap appends the stored content to whatever is already typed and moves the cursor
            // to the end. The TextWatcher then runs emoticon replacement on the appended span.
            val words = mPresenter.oftenUsedAdapter.data[position]
            etMessageInput.text.append(words.content)
            etMessageInput.setSelection(etMessageInput.length())
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Cases are told apart only by child view id. ivEdit and ivDelete act on the often-used
        // words list, and iv_status_fail removes the message at that position.
        when (view?.id) {
            R.id.ivEdit -> {
                val oftenUsedWords = mPresenter.oftenUsedAdapter.data[position]
                EditOftenUsedWordsDialog.newInstance(
                    2,
                    oftenUsedWords.id, oftenUsedWords.content,
                    this
                ).show(supportFragmentManager, null)
            }

            R.id.ivDelete -> {
                mPresenter.deleteOftenUsedWords(position)
            }

            R.id.iv_status_fail -> {
                mPresenter.deleteMessage(position)
            }
        }
    }

    override fun getEmotionsSuccess(emotions: List<Emotion>) {
        // The listener is attached only after the emotions have loaded, so the selection and
        // delete callbacks below start once the panel has content.
        emotionPanel.setEmotions(emotions)
        emotionPanel.setEmotionListener(this)
    }

    override fun finishChat() {
        // Posts FinishServiceEvent before leaving, so EventBus subscribers can react to the
        // finished service.
        EventBus.getDefault().post(FinishServiceEvent())
        onBackPressed()
    }

    override fun finishOnlineServiceSuccess(ifFinish: Boolean) {
        // Passes the outcome to the message service for this session.
        IMFactory.getInstance().messageService.setServiceFinished(sessionId, ifFinish)
    }

    override fun finishOnlineServiceFailed(msg: String?) {
        ToastUtils.show(this, msg ?: getString(R.string.finish_online_service_success))
    }

    override fun onDelete() {
        // Sends only a key-down DEL event to the field, so the field treats it as a single
        // backspace press.
        etMessageInput.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }

    override fun onEmotionSelected(emotion: Emotion?) {
        val character = etMessageInput.text
        // With no selection, both ends can be negative and are clamped to 0, which inserts at the
        // start. With selection 2 to 5, those three characters are replaced by the emotion tag.
        // The TextWatcher then runs emoticon replacement on the inserted tag.
        var start = etMessageInput.selectionStart
        var end = etMessageInput.selectionEnd
        if (start < 0) start = 0
        if (end < 0) end = 0
        character.replace(start, end, emotion?.tag)
    }

    private fun takeFromGallery() {
        // The rationale step continues straight away without showing anything. On denial, the
        // settings dialog appears only when a permission is permanently denied; otherwise nothing
        // happens.
        GoPermission.with(this@ChatActivity)
            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .setRationale(Rationale { _, _, executor -> executor.execute() })
            .onGranted(Action<List<String>> { openImagePicker() })
            .onDenied(Action<List<String>> { permissions ->
                if (GoPermission.hasAlwaysDeniedPermission(
                        this@ChatActivity,
                            permissions
                    )
                ) {
                    DialogUtils.showPermissionFailedDialog(this@ChatActivity)
                }
            })
            .request()
    }

    private fun takeFromCamera() {
        // Same permission flow as the gallery, for the camera permission only; on success it
        // launches the capture intent.
        GoPermission.with(this@ChatActivity)
            .setPermissions(*arrayOf<String>(Manifest.permission.CAMERA))
            .setRationale(Rationale { _, _, executor -> executor.execute() })
            .onGranted(Action<List<String>> { launchCameraIntent() })
            .onDenied(Action<List<String>> { permissions ->
                if (GoPermission.hasAlwaysDeniedPermission(
                        this@ChatActivity,
                            permissions
                    )
                ) {
                    DialogUtils.showPermissionFailedDialog(this@ChatActivity)
                }
            })
            .request()
    }

    /**
     * Holds the camera output path from launchCameraIntent until onActivityResult sends it, since
     * the capture result is read from this path rather than from the returned intent.
     */
    private var imagePath: String = ""

    private fun launchCameraIntent() {
        // Both missing storage and no app able to handle image capture end with the same toast.
        if (!isSdCardMounted() || !isCameraAvailable()) {
            ToastUtils.show(this, getString(R.string.no_sd))
            return
        }
        // The file name is JPEG_ followed by the current time in yyyyMMdd_HHmmss and .jpg, and the
        // file goes in the app's external cache directory.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = String.format("JPEG_%s.jpg", timeStamp)
        val outputImage = File(externalCacheDir, imageFileName)
        imagePath = outputImage.path
        val fileUri: Uri
        // From Android N, passing a file URI to another app throws FileUriExposedException, so a
        // FileProvider content URI is used instead. Its authority must match a provider declared
        // in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, "com.selnetor.scrm.apk", outputImage)
        } else {
            fileUri = Uri.fromFile(outputImage)
        }
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        startActivityForResult(captureIntent, REQUEST_CODE_CAMERA)
    }

    /**
     * 检查是否存在SDCard
     *
     * @return boolean
     */
    private fun isSdCardMounted(): Boolean {
        val state = Environment.getExternalStorageState()
        return state == Environment.MEDIA_MOUNTED
    }

    /**
     * 检查相机是否存在
     *
     * @return boolean
     */
    private fun isCameraAvailable(): Boolean {
        val list = packageManager.queryIntentActivities(
            Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            PackageManager.MATCH_DEFAULT_ONLY
        )
        // True when at least one activity can handle ACTION_IMAGE_CAPTURE.
        return list != null && !list.isEmpty()
    }

    private fun openImagePicker() {
        // Opens the picker for a single image, with in-picker capture turned off. The result comes
        // back under REQUEST_CODE_IMAGE.
        Matisse.from(this@ChatActivity)
            .choose(MimeType.ofImage())
            .countable(false)
            .capture(false)
            .captureStrategy(CaptureStrategy(true, "com.selnetor.scrm.apk"))
            .maxSelectable(1)
            .spanCount(3)
            .title(getString(R.string.textAddPictyre))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.6f)
            .theme(R.style.Selnetor)
            .imageEngine(GlideEngine())
            .forResult(REQUEST_CODE_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result or any unknown request code is ignored.
        when (requestCode) {
            REQUEST_CODE_IMAGE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val paths = Matisse.obtainPathResult(data)
                    if (paths != null && paths.isNotEmpty()) {
                        // Only the first picked path is sent; maxSelectable(1) means at most one
                        // should come back.
                        mPresenter.sendFile(sessionId, paths[0])
                    }
                }
            }

            REQUEST_CODE_CAMERA -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The photo is sent from the path stored when the camera was launched.
                    mPresenter.sendFile(sessionId, imagePath)
                }
            }
        }
    }

    companion object {
        fun start(
            context: Context,
            sessionId: String,
            nick: String
        ) {
            // Returns without starting anything when the IM client is not logged in, and the
            // caller gets no signal that this happened.
            if (!IMFactory.getInstance().im.isLoggedIn) return
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(EXTRA_SESSION_ID, sessionId)
            intent.putExtra(EXTRA_NICK, nick)
            context.startActivity(intent)
        }

        private const val EXTRA_SESSION_ID = "EXTRA_SESSION_ID"
        private const val EXTRA_NICK = "EXTRA_NICK"
        /**
         * These request codes separate gallery results from camera results in onActivityResult.
         */
        private const val REQUEST_CODE_IMAGE = 23
        private const val REQUEST_CODE_CAMERA = 24
    }
}
