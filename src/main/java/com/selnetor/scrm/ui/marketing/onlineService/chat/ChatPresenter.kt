/*
 * Drives a chat screen with a view. It loads, shows, sends and deletes IM session messages through
 * the IMFactory message service, and copies each message to a server through ApiStore. It also
 * keeps a list of often-used phrases in its own adapter, loaded and changed through server calls.
 * Two fields are filled in by async callbacks and read later: fetchEncryptCompanyId sets corpId,
 * which createChat and saveChatMessage send, and createChat sets chatId, which saveChatMessage
 * sends. Until those calls succeed, empty strings are sent. Each network subscription registers
 * its Disposable through addDispose, and results reach the screen through the nullable mView.
 */
package com.selnetor.scrm.ui.marketing.onlineService.chat

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.Utils
import com.selnetor.goengine.utils.other.IOUtils
import com.selnetor.im.IMFactory
import com.selnetor.im.db.entity.Message
import com.selnetor.im.db.entity.Type
import com.selnetor.scrm.adapter.ChattingAdapter
import com.selnetor.scrm.adapter.OftenUsedWordsAdapter
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.ContactsEntity
import com.selnetor.scrm.entity.Emotion
import com.selnetor.scrm.entity.EmotionContainer
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.EncryptCompanyId
import com.selnetor.scrm.entity.OftenUsedWords
import com.selnetor.scrm.entity.PageData
import com.selnetor.scrm.entity.im.Event
import com.selnetor.scrm.entity.im.SaveChatMessage
import com.selnetor.scrm.net.ApiStore
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.io.IOException
import java.io.InputStreamReader

class ChatPresenter(view: ChatView) : BasePresenter<ChatView>(view) {
    /**
     * One Retrofit service built on first use and shared by most calls; fetchEncryptCompanyId
     * builds its own instance with a form-urlencoded header instead.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    /**
     * Stays empty until a createChat response with a body arrives; saveChatMessage sends whatever
     * it holds at that moment.
     */
    private var chatId = ""
    /**
     * Filled only by fetchEncryptCompanyId; createChat and saveChatMessage read it.
     */
    private var corpId = ""

    /**
     * The constructor's view must implement both listener interfaces, or these casts throw
     * ClassCastException the first time the adapter is accessed.
     */
    val oftenUsedAdapter by lazy {
        OftenUsedWordsAdapter().apply {
            setOnItemClickListener(view as BaseQuickAdapter.OnItemClickListener)
            setOnItemChildClickListener(view as BaseQuickAdapter.OnItemChildClickListener)
        }
    }

    /**
     * Built on first access, so mView and its context must be non-null by then, or the !! throws.
     */
    val messageAdapter by lazy {
        ChattingAdapter(mView?.context!!).apply {
            setOnItemChildClickListener(view as BaseQuickAdapter.OnItemChildClickListener)
        }
    }

    /**
     * 加载会话的历史消息
     */
    fun loadMessages(sessionId: String) {
        IMFactory.getInstance().messageService.setCurrentSession(sessionId)
        // Results come back through FetchMessageCallback, which is handed this presenter.
        IMFactory.getInstance().messageService.fetchMessages(sessionId, FetchMessageCallback(this))
    }

    /**
     * Replaces the whole list rather than appending, then scrolls to the newest message.
     */
    fun showMessages(list: MutableList<Message>?) {
        messageAdapter.setNewData(list)
        mView?.scrollToBottom(true)
    }

    fun sendText(sessionId: String, text: String) {
        // Null or "" is dropped silently; whitespace-only text is still sent.
        if (!TextUtils.isEmpty(text)) {
            IMFactory.getInstance().messageService.sendText(sessionId, text)
        }
    }

    fun sendFile(sessionId: String, filePath: String) {
        IMFactory.getInstance().messageService.sendFile(sessionId, filePath)
    }

    /**
     * A message counts as a robot's only when its fromId is exactly "robot".
     */
    fun isRobotMessage(message: Message): Boolean {
        return TextUtils.equals("robot", message.fromId)
    }

    /**
     * 保存聊天记录到服务器
     */
    fun saveChatMessage(message: Message) {
        // Inside apply, bare names such as sessionId, time and md5 resolve to the message's own
        // properties, since the presenter has no such fields.
        message.apply {
            val content = getMessageContent(this)
            val type = mapMessageType(messageType)
            val time = time
            // Only the content event carries a type and a time; the three agent events take
            // identity values from sdkInfo with an empty type and time 0.
            val events = listOf(
                    Event("content", content, type, time, "", "")
                    , Event("kefu_id", GlobalVariables.getInstance().sdkInfo.identifier, "", 0, "", "")
                    , Event("kefu_name", GlobalVariables.getInstance().sdkInfo.identifierNick, "", 0, "", "")
                    , Event("kefu_avatar", GlobalVariables.getInstance().sdkInfo.headurl, "", 0, "", "")
            )
            // The agent identifier fills both identity slots, and chatId and corpId go out as they
            // are at this moment.
            val parameter = SaveChatMessage(chatId, corpId, "im"
                    , GlobalVariables.getInstance().sdkInfo.identifier
                    , GlobalVariables.getInstance().sdkInfo.identifier
                    , sessionId
                    , events)
            // The request body is the JSON string of the parameter object, not a form or object
            // body.
            apiStore.saveChatMessage(GsonUtil.getInstance().toJson(parameter))
                    .doOnSubscribe { addDispose(it) }
                    .compose(ApiTransformer.create())
                    .subscribe(object : AppCallBack<SaveChatMessage>() {
                        override fun onSuccess(data: SaveChatMessage?) {
                            handleSaveResult(data)
                        }

                        // 结束标记取自本地消息的 md5 字段
                        private fun handleSaveResult(result: SaveChatMessage?) {
                            // md5 resolves to the local message through the apply receiver, not to
                            // the server result. The chat ends once the save of a message whose
                            // md5 is "isEnd" is answered, saved or not.
                            if (TextUtils.equals(md5, "isEnd")) {
                                mView?.finishChat()
                            }
                        }

                        // A failed save is shown, and an "isEnd" message still finishes the
                        // chat.
                        override fun onFail(errorCode: Long, msg: String?) {
                            msg?.let { mView?.showMessage(it) }
                            handleSaveResult(null)
                        }
                        // Nothing runs when the call finishes; the outcome is handled only in
                        // onSuccess and onFail.
                        override fun finish() {}
                    })
        }
    }

    /**
     * Picks the field that the server event stores as content. Example: an IMAGE message yields
     * its fileUrl. Any type other than TEXT and IMAGE falls back to text.
     */
    fun getMessageContent(message: Message): String {
        return when (message.messageType) {
            Type.Message.TEXT ->
                message.text
            // 该类型以文件地址作为内容
            Type.Message.IMAGE ->
                message.fileUrl
            else ->
                message.text
        }
    }

    /**
     * 创建会话，成功后记录会话 id
     */
    fun createChat(sessionId: String) {
        // Same shape as a saved message but with an empty id and no events; the id is taken from
        // the response.
        val chatEntity = SaveChatMessage(
                ""
                , corpId, "im"
                , GlobalVariables.getInstance().sdkInfo.identifier
                , GlobalVariables.getInstance().sdkInfo.identifier
                , sessionId
                , emptyList<Event>())
        apiStore.saveChatData(GsonUtil.getInstance().toJson(chatEntity))
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<SaveChatMessage>() {
                    override fun onSuccess(data: SaveChatMessage?) {
                        handleCreateResult(data)
                    }

                    private fun handleCreateResult(message: SaveChatMessage?) {
                        // A response without a body leaves chatId unchanged.
                        if (message != null) {
                            chatId = message.id
                        }
                    }

                    // A failure is ignored, so chatId stays empty and later saves send it that
                    // way.
                    override fun onFail(errorCode: Long, msg: String?) {}
                    override fun finish() {}
                })
    }

    fun fetchEncryptCompanyId() {
        // Uses a separate request with a form-urlencoded Content-Type header rather than the
        // shared apiStore.
        GoHttp.newRetrofitRequest().addHeader("Content-Type", "application/x-www-form-urlencoded")
                .create(ApiStore::class.java)
                .encryptCompanyId(GlobalVariables.getInstance().user.companyId)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EncryptCompanyId>() {
                    override fun onSuccess(data: EncryptCompanyId?) {
                        handleEncryptResult(data)
                    }

                    private fun handleEncryptResult(companyId: EncryptCompanyId?) {
                        if (companyId != null) {
                            // corpId is stored before the view is told, so anything the view calls
                            // from encryptCompanyIdSuccess already sees it.
                            corpId = companyId.corpId
                            mView?.encryptCompanyIdSuccess(companyId.corpId)
                        }
                    }

                    override fun onFail(errorCode: Long, msg: String?) {}
                    override fun finish() {}
                })
    }

    fun loadOftenUsedWords() {
        // The member id is sent as a string.
        apiStore.getImRegularLanguageList(GlobalVariables.getInstance().user.memberId.toString())
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<PageData<OftenUsedWords>>() {
                    override fun onSuccess(data: PageData<OftenUsedWords>?) {
                        handleWordsList(data)
                    }

                    private fun handleWordsList(data: PageData<OftenUsedWords>?) {
                        // A null body leaves the current list as it is; otherwise the server's
                        // list replaces it.
                        if (data != null) {
                            oftenUsedAdapter.setNewData(data.list)
                        }
                    }

                    override fun onFail(errorCode: Long, msg: String?) {}
                    override fun finish() {}
                })
    }

    fun addOftenUsedWords(words: String) {
        apiStore.addImRegularLanguage(GlobalVariables.getInstance().user.memberId.toString(), words)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<OftenUsedWords>() {
                    override fun onSuccess(data: OftenUsedWords?) {
                        handleAddResult(data)
                    }

                    private fun handleAddResult(result: OftenUsedWords?) {
                        if (result != null) {
                            // The phrase that was sent is written into the returned item, so the
                            // new row shows that text; it is appended at the end.
                            result.content = words
                            oftenUsedAdapter.addData(result)
                        }
                    }

                    override fun onFail(errorCode: Long, msg: String?) {}
                    override fun finish() {}
                })
    }

    fun deleteOftenUsedWords(i: Int) {
        // i must be a valid index, or this throws before any request. The item is kept so it can
        // be restored on failure.
        val removed = oftenUsedAdapter.data[i]
        val id = removed.id
        // The row leaves the list at once, before the server answers, and is put back if the
        // request fails.
        oftenUsedAdapter.remove(i)
        apiStore.deleteImRegularLanguage(GlobalVariables.getInstance().user.memberId.toString(), id)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(data: EmptyEntity?) {
                        handleDeleteResult(data)
                    }

                    private fun handleDeleteResult(entity: EmptyEntity?) {
                    }

                    override fun onFail(errorCode: Long, msg: String?) {
                        // minOf keeps the index in range if the list shrank meanwhile. Example:
                        // removed at 5, list now 3 long, so the row goes back at 3, the end.
                        oftenUsedAdapter.addData(minOf(i, oftenUsedAdapter.data.size), removed)
                    }
                    override fun finish() {}
                })
    }

    fun editOftenUsedWords(id: String, words: String) {
        // A probe object with only id set; indexOf matches it through OftenUsedWords.equals, so
        // finding the row depends on how that compares.
        val wordsEntity = OftenUsedWords()
        wordsEntity.id = id
        val i = oftenUsedAdapter.data.indexOf(wordsEntity)
        // The local text changes at once, before the server answers, and stays changed whatever
        // the answer. If no row matches, only the server is updated.
        if (i >= 0) {
            val oldWords = oftenUsedAdapter.data[i]
            oldWords.content = words
            oftenUsedAdapter.notifyItemChanged(i)
        }
        apiStore.updateImRegularLanguage(GlobalVariables.getInstance().user.memberId.toString(), id, words)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(data: EmptyEntity?) {
                        handleEditResult(data)
                    }

                    private fun handleEditResult(entity: EmptyEntity?) {}

                    override fun onFail(errorCode: Long, msg: String?) {}
                    override fun finish() {}
                })
    }

    fun deleteMessage(i: Int) {
        // Removes the message from the message service first, then from the adapter at the same
        // index; i must be valid for both.
        IMFactory.getInstance().messageService.deleteMessage(messageAdapter.data[i])
        messageAdapter.remove(i)
    }

    fun loadEmotions() {
        // No scheduler is set, so the asset is read and parsed on the thread that calls
        // loadEmotions.
        Observable.just("emoji/emoji.json")
                .map(object : Function<String, List<Emotion>> {
                    // Returns null on any exception. RxJava 2 rejects a null from map with a
                    // NullPointerException sent to onError, which is empty, so the view then gets
                    // nothing.
                    override fun apply(json: String): List<Emotion>? {
                        var br: java.io.BufferedReader? = null
                        try {
                            val inputStream = Utils.getContext().assets.open(json)
                            val isr = InputStreamReader(inputStream, "UTF-8")
                            br = java.io.BufferedReader(isr)

                            var line: String? = ""
                            val stringBuilder = StringBuilder("")
                            // Lines are joined without their line breaks, which is enough for
                            // parsing JSON.
                            line = br.readLine()
                            while (line != null) {
                                stringBuilder.append(line)
                                line = br.readLine()
                            }
                            val gson = com.google.gson.Gson()
                            val emotionContainer = gson.fromJson(stringBuilder.toString(), EmotionContainer::class.java)
                            return emotionContainer.emotions
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // br is still null if opening the asset failed. Closing the
                            // BufferedReader also closes the reader and stream it wraps.
                            IOUtils.closeAll(br)
                        }
                        return null
                    }
                })
                .subscribe(object : Observer<List<Emotion>> {
                    override fun onNext(t: List<Emotion>) {
                        handleEmotions(t)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDispose(d)
                    }

                    private fun handleEmotions(t: List<Emotion>) {
                        mView?.getEmotionsSuccess(t)
                    }

                    override fun onError(e: Throwable) {}
                })
    }


    fun finishOnlineService(identifier: String) {
        // The loading indicator shown here is hidden only in finish.
        mView?.showLoading()
        // The company id is sent as a string, next to the identifier given by the caller.
        apiStore.endServiceDistribute(identifier, GlobalVariables.getInstance().user.companyId.toString())
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(data: EmptyEntity?) {
                        handleFinishResult(data)
                    }

                    private fun handleFinishResult(entity: EmptyEntity?) {
                        // The view is always told true; the response body is not read.
                        mView?.finishOnlineServiceSuccess(true)
                    }

                    override fun onFail(errorCode: Long, msg: String?) {
                        mView?.finishOnlineServiceFailed(msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    fun checkContact(id: String) {
        // The loading indicator is hidden in finish whatever the outcome.
        mView?.showLoading()
        apiStore.checkIfContact(id)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ContactsEntity>() {
                    override fun onSuccess(data: ContactsEntity?) {
                        handleContactResult(data)
                    }

                    private fun handleContactResult(entity: ContactsEntity?) {
                        // A null body, like a failure, tells the view nothing beyond hiding the
                        // loading indicator.
                        if (entity != null) {
                            mView?.checkIfContactS(entity.id)
                        }
                    }

                    override fun onFail(errorCode: Long, msg: String?) {}
                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * Gives the server's type code: TEXT is "1", IMAGE is "2", and every other type also becomes
     * "1".
     */
    fun mapMessageType(originType: Int): String {
        return when (originType) {
            Type.Message.TEXT -> "1"
            Type.Message.IMAGE -> "2"
            else -> "1"
        }
    }
}
