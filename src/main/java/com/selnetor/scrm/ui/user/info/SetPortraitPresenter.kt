/*
 * Uploads an image as multipart parts and then, using the file id the upload returns, makes a
 * second API call that attaches the image to the current user, a contact or a customer. Each
 * public method shows loading, chains the upload into the second request with flatMap, and reports
 * back to the view through an AppCallBack whose finish hides the loading state. All three flows
 * share the lazily built apiStore, and each subscription is handed to addDispose.
 */
package com.selnetor.scrm.ui.user.info

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.FileEntity
import com.selnetor.scrm.net.ApiStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class SetPortraitPresenter(mView: SetPortraitContract) : BasePresenter<SetPortraitContract>(mView) {

    /**
     * Built from a new Retrofit request on first use and reused by every later call on this
     * presenter.
     */
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    /**
     * The avatar update runs only after the upload emits; its fileId is turned into a string for
     * updateAvatar, and the fileName in the reply is what the view receives.
     */
    fun requestSetUserPortrait(postMap: Map<String, RequestBody>) {
        // Paired with hideLoading in finish, so the loading state covers both the upload and the
        // follow-up request.
        mView?.showLoading()

        apiStore.uploadImageParts(postMap)
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { e ->
                GoLog.error(e, ">>>   上传图片失败")    //上传图片返回数据错误
            }
            .observeOn(Schedulers.io())
            .flatMap { apiStore.updateAvatar(it.fileId.toString()) }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<FileEntity?>() {
                override fun onSuccess(t: FileEntity?) {
                    mView?.onSetUserPortraitSuccess(t?.fileName)
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(code: Long, message: String?) {
                    mView?.onSetUserPortraitFailed(message)
                }
            })
    }

    /**
     * Follows the same chain as requestSetUserPortrait, but links the file id to the contact given
     * by contactId. On success it passes an empty string to onSetScrmLogoSuccess, and failures go
     * to onSetUserPortraitFailed.
     */
    fun setScrmContactPortrait(
        contactId: String?,
        postMap: Map<String, RequestBody>
    ) {
        mView?.showLoading()

        apiStore.uploadImageParts(postMap)
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { e ->
                GoLog.error(e, ">>>   上传图片失败")    //上传图片返回数据错误
            }
            .observeOn(Schedulers.io())
            .flatMap {
                apiStore.uploadContactLogo(contactId, it.fileId.toString())
            }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity?>() {
                override fun onSuccess(t: EmptyEntity?) {
                    mView?.onSetScrmLogoSuccess("")
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(code: Long, message: String?) {
                    mView?.onSetUserPortraitFailed(message)
                }
            })
    }

    /**
     * Sends name and corporateAbbreviation together with the new file id in a single
     * updateCustomerInfo call, so the logo change and these fields travel as one request.
     */
    fun setScrmCustomerPortrait(
        customerId: String?,
        postMap: Map<String, RequestBody>,
        name: String?,
        corporateAbbreviation: String?
    ) {
        mView?.showLoading()

        apiStore.uploadImageParts(postMap)
            .doOnSubscribe { disposable -> addDispose(disposable) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { e ->
                GoLog.error(e, ">>>   上传图片失败")    //上传图片返回数据错误
            }
            .observeOn(Schedulers.io())
            .flatMap {
                apiStore.updateCustomerInfo(customerId, it.fileId.toString(), name, corporateAbbreviation)
            }
            .compose(ApiTransformer.create())
            .subscribe(object : AppCallBack<EmptyEntity?>() {
                override fun onSuccess(t: EmptyEntity?) {
                    mView?.onSetScrmLogoSuccess("")
                }

                override fun finish() {
                    mView?.hideLoading()
                }

                override fun onFail(code: Long, message: String?) {
                    mView?.onSetUserPortraitFailed(message)
                }
            })
    }

}
