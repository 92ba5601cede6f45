/*
 * Posts a social-media topic or saves it as a draft, uploading local images first when the view
 * holds any. Local images go out in one multipart request, and their positions are remembered in
 * uploadImageIndexs. The returned URLs then replace those entries in a copy of the view's image
 * list before the add or edit endpoint is called. postType 1 comes from submit and 2 from
 * saveDraft, and it picks which success callback the view receives. After a successful save,
 * net-disk image ids are reported separately. initPlatform loads bound accounts and hands the
 * default-post ones to the view.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.newtopic

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.AccountList
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.FileEntity
import com.selnetor.scrm.net.ApiStore
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class PostTopicPresenter(view: IPostTopicView) : BasePresenter<IPostTopicView>(view) {

    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    /**
     * Positions, in the view's image list, of the files attached to the current upload, in request
     * order; cleared before each upload so the i-th result maps to the i-th local image.
     */
    private val uploadImageIndexs = arrayListOf<Int>()

    fun submit() {
        uploadImagesAndSubmit(1)
    }

    fun saveDraft() {
        uploadImagesAndSubmit(2)
    }

    private fun uploadImagesAndSubmit(postType: Int) {
        mView?.apply {
            showLoading()
            //判断是否有本地图片需要上传
            if (topicImages.any { it.startsWith("file") }) {
                uploadImages(postType)
            } else {
                // No local image was found, so an empty list is passed, and editTopic or addTopic
                // then joins the view's own images unchanged.
                if (isEdit) {
                    editTopic(postType, emptyList())
                } else {
                    addTopic(postType, emptyList())
                }
            }
        }
    }

    //选择本地图片，上传图片服务器
    private fun uploadImages(postType: Int) {
        mView?.showLoading()
        uploadImageIndexs.clear()
        //根据图片数量判断是单图上传还是多图上传
        val uploadType = if (mView?.topicImages?.size == 1) "1" else "2"
        val requestBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("type", "3")
            .addFormDataPart("source_type", "2")
            .addFormDataPart("upload_source", "1")
            .addFormDataPart("upload_type", uploadType)
            .addFormDataPart("servers_id", 1021.toString())
        mView?.topicImages?.forEachIndexed { i, s ->
            if (s.startsWith("file://")) {
                uploadImageIndexs.add(i)
                val file = File(s.replace("file://", ""))
                //设置图片上传的key
                requestBuilder.addFormDataPart("file_name[]", file.name, RequestBody.create(MediaType.parse("image/png"), file))
            }
        }
        // doOnError passes the throwable to UploadImageErrorLogger before ApiTransformer turns the
        // response into the callback.
        apiStore.uploadImageRequest(requestBuilder.build())
            .doOnSubscribe { addDispose(it) }
            .doOnError(UploadImageErrorLogger)
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<List<FileEntity>>() {
                override fun onSuccess(list: List<FileEntity>?) {
                    val newTopicImages = mView?.topicImages?.toMutableList()
                    //将本地图片替换为已上传的网络图片
                    list?.sortedBy { it.sort }?.forEachIndexed { i, fileEntity ->
                        val uploadImageUrl = System.getProperty("scrm.files.url", "https://api.topics.example") + fileEntity.url
                        newTopicImages?.set(uploadImageIndexs[i], uploadImageUrl)
                    }
                    // Loading stays visible here and is hidden by the save call's finish; onFail
                    // hides it itself because this callback's finish does nothing.
                    if (mView?.isEdit!!) {
                        newTopicImages?.let { editTopic(postType, it) }
                    } else {
                        newTopicImages?.let { addTopic(postType, it) }
                    }
                }

                override fun onFail(code: Long, message: String?) {
                    mView?.showMessage(message.toString())
                    mView?.hideLoading()
                }

                override fun finish() {
                }
            })
    }

    //编辑帖子
    private fun editTopic(postType: Int, topicImages: List<String>) {
        // An empty list means nothing was uploaded, so the view's current images are used; images
        // are sent comma-separated, e.g. ["u1", "u2"] becomes "u1,u2".
        val images = if (topicImages.isEmpty()) mView?.topicImages?.joinToString(",") else topicImages.joinToString(",")
        val accountIds = mView?.postAccounts?.joinToString(",")
        // Same fields as addTopic, with the view's editTopicId added first so the existing topic
        // is updated.
        apiStore.addMediaWithId(mView?.editTopicId, mView?.postTimeType, mView?.postTime, mView?.topicContent, images, postType.toString(), accountIds)
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                override fun onSuccess(entity: EmptyEntity?) {
                    when (postType) {
                        1 -> {
                            mView?.editTopicSuccess()
                        }
                        2 -> {
                            mView?.saveDraftSuccess()
                        }
                    }
                    // Runs only after the topic is saved, so a failure here shows a message but
                    // leaves the saved topic in place.
                    submitNetDiskImages()
                }

                override fun finish() {
                    // Hides the loading that was shown before any upload, ending the flow started
                    // by submit or saveDraft.
                    mView?.hideLoading()
                }

                override fun onFail(code: Long, message: String?) {
                    mView?.showMessage(message.toString())
                }
            })
    }

    private fun submitNetDiskImages() {
        // Nothing is sent when the view has no net-disk images; otherwise the map's values are
        // joined with commas as the ids.
        if (mView?.getNetDiskImages()?.isNotEmpty()!!) {
            //提交网盘图片
            val imageIds = mView?.getNetDiskImages()!!.values.joinToString(",")
            apiStore.addRecentlyUsedImage("2", imageIds)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(entity: EmptyEntity?) {
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage(message.toString())
                    }

                    override fun finish() {
                    }
                })
        }
    }

    //添加帖子
    private fun addTopic(postType: Int, topicImages: List<String>) {
        // Same fallback as editTopic: an empty list means the view's images are sent as they are.
        val images = if (topicImages.isEmpty()) mView?.topicImages?.joinToString(",") else topicImages.joinToString(",")
        val accountIds = mView?.postAccounts?.joinToString(",")
        apiStore.addMedia(mView?.postTimeType, mView?.postTime, mView?.topicContent, images, postType.toString(), accountIds)
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity>() {
                override fun onSuccess(entity: EmptyEntity?) {
                    when (postType) {
                        1 -> {
                            mView?.addTopicSuccess()
                        }
                        2 -> {
                            mView?.saveDraftSuccess()
                        }
                    }
                    submitNetDiskImages()
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(code: Long, message: String?) {
                    mView?.showMessage(message.toString())
                }
            })
    }

    fun initPlatform() {
        mView?.setDefaultPlatform(0)
        loadDefaultAccounts()
    }

    //加载默认账号
    private fun loadDefaultAccounts() {
        mView?.showLoading()
        // Page 1 with size 9999 fetches the bound accounts in a single request.
        apiStore.getBoundAccountPage(1, 9999)
            .doOnSubscribe { addDispose(it) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<AccountList>() {

                override fun onSuccess(o: AccountList?) {
                    // Keeps accounts with isDefaultPost == 1 and type == 1; an empty match still
                    // reaches setDefaultAccount, while a null list skips the call.
                    o?.list?.filter { (it.isDefaultPost == 1) && (it.type == 1) }?.let {
                        mView?.setDefaultAccount(it)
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
}
