/*
 * Sends user setting changes to the server through ApiStore.updateUserSetting and reports the
 * outcome to a SettingView. Both submit methods follow the same path. Each shows loading, passes
 * the subscription to addDispose as soon as it starts, applies ApiTransformer, sends success or
 * failure to the view, and hides loading in finish.
 */
package com.selnetor.scrm.ui.user.setting

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class SettingPresenter : BasePresenter<SettingView> {
    /**
     * The API object is created from a new GoHttp Retrofit request on first access, so none exists
     * until a submit runs.
     */
    private val apiStore: ApiStore by lazy {
        GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    }

    constructor(mView: SettingView) : super(mView)

    /**
     * 提交设置
     * @param setting 设置参数
     */
    fun submitSettings(setting: Map<String, Any>) {
        mView?.showLoading()
        apiStore.updateUserSetting(setting)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(value: EmptyEntity?) {
                        mView?.onSubmitSettingSuccess("成功")
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.onSubmitSettingFailed(msg)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }
                })
    }

    /**
     * Only sets is sent to the server. noticeType, mode and enabled are passed back to the view on
     * both success and failure, so the view knows which notice setting the result belongs to.
     */
    fun submitNotice(
        noticeType: Int,
        mode: Int,
        enabled: Boolean,
        sets: HashMap<String, Any>
    ) {
        mView?.showLoading()
        apiStore.updateUserSetting(sets)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(value: EmptyEntity?) {
                        mView?.setNoticeSuccess(noticeType, mode, enabled)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.setNoticeFailed(noticeType, mode, enabled)
                    }
                })
    }
}
