/*
 * Backs the home screen: it holds the five tab fragments for the pager and runs three network
 * requests whose results go to HomeView. Each request hands its subscription to addDispose when
 * subscribed, is composed with ApiTransformer.create(), and reports through an AppCallBack. That
 * callback forwards success or failure to mView, which may be null. The two API services are
 * created lazily, on the first request that needs each one. Loading mail accounts has a special
 * path: for one specific error code, it reports accounts cached in Hawk under "ACCOUNT" as a
 * success instead of a failure.
 */
package com.selnetor.scrm.ui.home

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.adapter.ViewPageAdapter
import com.selnetor.scrm.entity.IsService
import com.selnetor.scrm.entity.ReleaseNotesEntity
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.net.EmailApi
import com.selnetor.scrm.ui.bench.BenchHomeFragment
import com.selnetor.scrm.ui.email.entity.MailAccount
import com.selnetor.scrm.ui.email.ui.home.EmailHomeFragment
import com.selnetor.scrm.ui.marketing.MarketHomeFragment
import com.selnetor.scrm.ui.sell.SellHomeFragment
import com.selnetor.scrm.ui.statistics.StatisticsHomeFragment
import com.orhanobut.hawk.Hawk

class HomePresenter(mView: HomeView) : BasePresenter<HomeView>(mView) {
    /**
     * Built once, eagerly, with the presenter and in this tab order. Every adapter from
     * createPagerAdapter receives these same fragment instances.
     */
    private val fragments: ArrayList<Fragment> = arrayListOf(
            EmailHomeFragment(),
            SellHomeFragment.newInstance(),
            BenchHomeFragment.newInstance(),
            MarketHomeFragment.newInstance(),
            StatisticsHomeFragment.newInstance())
    /**
     * Each service comes from its own GoHttp.newRetrofitRequest() call.
     */
    private val apiStore by lazy { GoHttp.newRetrofitRequest().create(ApiStore::class.java) }
    private val emailApi by lazy { GoHttp.newRetrofitRequest().create(EmailApi::class.java) }

    fun createPagerAdapter(fragmentManager: FragmentManager,
                           mTitle: Array<String>): FragmentPagerAdapter {
        return ViewPageAdapter(fragmentManager, fragments, mTitle)
    }

    /**
     * 检测App更新

     * @param appVersionName 当前的versionName
     */
    fun checkAppUpdate(appVersionName: String) {
        // Both success data, which may be null, and failure code and message are forwarded to the
        // view unchanged.
        apiStore.getReleaseDetail(null, 3, appVersionName)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ReleaseNotesEntity>() {
                    override fun onSuccess(data: ReleaseNotesEntity?) {
                        mView?.onGetUpdateInfoSuccess(data)
                    }

                    override fun onFail(errorCode: Long, msg: String?) {
                        mView?.onGetUpdateInfoFailed(errorCode, msg)

                    }

                    override fun finish() {
                    }
                })
    }

    fun requestIsService() {
        // A null body shows a fixed message and skips setIsIMService. A failure shows its message
        // only when that message is non-null.
        apiStore.getServiceDistributeStatus("login")
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<IsService>() {
                    override fun onSuccess(data: IsService?) {
                        if (data == null) {
                            mView?.showMessage("get sdkinfo error")
                        }
                        // let runs only for non-null data, so exactly one of the two branches
                        // above acts.
                        data?.let { mView?.setIsIMService(it) }
                    }

                    override fun onFail(errorCode: Long, msg: String?) {
                        if (msg != null) {
                            mView?.showMessage(msg)
                        }
                    }

                    override fun finish() {
                    }
                })
    }

    fun loadMailAccounts() {
        // Paired with the log in finish, these two timestamps bracket the account list request.
        GoLog.log("ACCOUNT_LIST_REQUEST",
                System.currentTimeMillis().toString())
        emailApi.listAccounts()
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ArrayList<MailAccount>>() {
                    override fun onSuccess(data: ArrayList<MailAccount>?) {
                        // A null body reports nothing. An empty list (no mailbox bound) is
                        // reported as a verification without an account failure.
                        data?.let {
                            if (it.isNotEmpty()) {
                                mView?.verifySuccess(it)
                            } else {
                                mView?.verifyFailed(false)
                            }
                        }
                    }

                    override fun finish() {
                        // Logged in finish so the response time is recorded on both success and
                        // failure.
                        GoLog.log("ACCOUNT_LIST_RESPONSE", System.currentTimeMillis().toString())
                    }

                    override fun onFail(errorCode: Long, msg: String) {
                        // For this one code, cached accounts are reported as a success when
                        // present. If nothing is cached, the view is not called at all, because
                        // the else branch belongs only to other codes.
                        if (errorCode == 1003001000027L) {
                            val aliasAccounts = Hawk.get<ArrayList<MailAccount>>("ACCOUNT")
                            aliasAccounts?.let {
                                mView?.verifySuccess(aliasAccounts)
                                // The return only leaves onFail early, so no failure is reported
                                // once cached accounts were used.
                                return
                            }
                        } else {
                            // Any other failure code reports verifyFailed(true), unlike the
                            // empty-list case in onSuccess, which passes false.
                            mView?.verifyFailed(true)
                        }
                    }
                })
    }
}
