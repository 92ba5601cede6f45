/*
 * Drives the account-linking screen: it fetches the sign-in config, lists bound accounts, opens
 * the WebView sign-in activity and sends the returned token to the server. loadFbConfig has to
 * succeed before startFacebookAuth, which otherwise reports a config error. The token the caller
 * gets back from the activity result goes to bindAccount, whose success reloads the first account
 * page. Each request registers its subscription through addDispose and reports failures to the
 * view, which is reached through safe calls because it may be null.
 */
package com.selnetor.scrm.ui.user.info.bind

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.AccountList
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.FbConfig
import com.selnetor.scrm.net.ApiStore

open class UserBindPresenter internal constructor(mView: UserBindView) : BasePresenter<UserBindView>(mView) {
    /**
     * The Retrofit service is created on the first request.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }

    /**
     * Set only by a successful loadFbConfig and null until then; a failed load leaves any earlier
     * value in place.
     */
    private var fbConfig: FbConfig? = null
    private val sourceType = "android-facebook-login"
    /**
     * loadAccounts always asks for page 1 with this size, so at most this many accounts are
     * requested.
     */
    private val pageSize = 30

    /**
     * On success the config is only stored and the view is not told; a later startFacebookAuth
     * reads it.
     */
    fun loadFbConfig() {
        apiStore.fbConfig
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<FbConfig>() {
                    override fun onSuccess(data: FbConfig?) {
                        fbConfig = data
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showFail(msg)
                    }
                })
    }

    fun loadAccounts() {
        mView?.showLoading()
        apiStore.getBoundAccountPage(1, pageSize)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<AccountList>() {
                    override fun onSuccess(data: AccountList) {
                        mView?.getAccountSuccess(data)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.showFail(msg)
                    }
                })
    }
    /**
     * Both a null config and an empty appId stop here. Otherwise the WebView directories are
     * cleared before launch, and the result comes back to context's onActivityResult with
     * requestCode.
     */
    fun startFacebookAuth(context: Activity, requestCode: Int) {
        if (fbConfig == null || TextUtils.isEmpty(fbConfig!!.appId)) {
            mView?.showFail(context.getString(R.string.facebook_config))
            return
        }
        clearWebViewFiles(context)
        BindFacebookActivity.start(context, fbConfig!!.appId, requestCode)
    }

    /**
     * Deletes only directories directly under the cache dir whose lower-cased path contains
     * "webview"; plain files are kept.
     */
    private fun clearWebViewFiles(context: Context) {
        val cacheDir = context.cacheDir
        for (file in cacheDir.listFiles()) {
            if (!file.isFile) {
                val path = file.path.toLowerCase()
                if (path.contains("webview")) {
                    file.deleteRecursively()
                }
            }
        }
    }


    /**
     * On success the account list is reloaded, which shows loading again, before bindSuccess. On
     * failure the view gets bindFailed rather than the server message.
     */
    fun bindAccount(inputToken: String) {
        mView?.showLoading()
        apiStore.bindFbAccount(inputToken).doOnSubscribe {
            addDispose(it)
        }.compose(ApiTransformer.create()).subscribe(object : AppCallBack<EmptyEntity>() {
            override fun onSuccess(data: EmptyEntity?) {
                loadAccounts()
                mView?.bindSuccess()
            }

            override fun finish() {
                mView?.hideLoading()
            }

            override fun onFail(code: Long, msg: String?) {
                mView?.bindFailed()
            }
        })
    }

    /**
     * The id is passed to the request as given, null included.
     */
    fun unbindAccount(id: Long?) {
        apiStore.clearFbAccountBinding(id).doOnSubscribe {
            addDispose(it)
        }.compose(ApiTransformer.create()).subscribe(object : AppCallBack<EmptyEntity>() {
            override fun onSuccess(data: EmptyEntity?) {
                mView?.clearBindFbAccount()
            }

            override fun finish() {
                mView?.hideLoading()
            }

            override fun onFail(code: Long, msg: String?) {
                mView?.showFail(msg)
            }
        })
    }

    /**
     * A successful status change does nothing to the view; only failures reach it.
     */
    fun requestAction(userId: Int, status: Int, accountId: Long) {
        apiStore.setTypeStatus(userId, status, accountId).doOnSubscribe {
            addDispose(it)
        }.compose(ApiTransformer.create()).subscribe(object : AppCallBack<EmptyEntity>() {
            override fun onSuccess(data: EmptyEntity?) {
            }

            override fun finish() {
                mView?.hideLoading()
            }

            override fun onFail(code: Long, msg: String?) {
                mView?.showFail(msg)
            }
        })
    }


}
