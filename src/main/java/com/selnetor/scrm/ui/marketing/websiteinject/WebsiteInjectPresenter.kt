/*
 * Drives the website-injection screen: it loads the company script, checks whether a website has
 * it installed, and copies the script to the clipboard. Both network requests show a loading
 * dialog through the view and pass their subscription to addDispose. Their results go back through
 * the view callbacks, and the view hides the dialog in finish. Every view call goes through mView
 * with a safe call, so nothing reaches the view while mView is null.
 */
package com.selnetor.scrm.ui.marketing.websiteinject

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.InstallStatus
import com.selnetor.scrm.entity.ScriptCode
import com.selnetor.scrm.net.ApiStore

class WebsiteInjectPresenter(webInjectView: IWebsiteInjectView) : BasePresenter<IWebsiteInjectView>(webInjectView) {

    /**
     * One ApiStore proxy is built per presenter and shared by both requests.
     */
    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    fun fetchInstallStatus() {
        mView?.showLoading(R.string.text_checking_install)
        // The URL is taken as the activity stored it on confirm.
        apiStore.checkCompanyCode(mView?.getWebsiteUrl())
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<InstallStatus?>() {
                    override fun onSuccess(status: InstallStatus?) {
                        // Only status 1 counts as installed. A null body or any other status value
                        // shows the failure dialog.
                        if (status != null && status.status == 1) {
                            mView?.installSuccess()
                        } else {
                            mView?.installFail()
                        }
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    // The server's error body is shown as a toast.
                    override fun onFail(errorCode: Long, errorBody: String?) {
                        mView?.showMessage(errorBody.toString())
                    }
                })
    }

    /**
     * Puts the script currently held by the view on the clipboard as plain text and reports
     * success straight away.
     */
    fun copyScript(context: Context) {
        val myClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val myClip = ClipData.newPlainText("Label", mView?.getScript())
        myClipboard.primaryClip = myClip
        mView?.copySuccess()
    }

    fun loadScript() {
        mView?.showLoading()
        apiStore.companyScript
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ScriptCode?>() {
                    override fun onSuccess(code: ScriptCode?) {
                        // A null response passes a null code on to the view.
                        mView?.showScript(code?.code)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(errorCode: Long, errorBody: String?) {
                        mView?.showMessage(errorBody.toString())
                    }
                })
    }
}
