/*
 * Decides whether the current user may see the online service list and, if so, loads it into an
 * adapter. checkSuperManager first requests the super-manager record. A matching member id goes
 * straight to loadServices, while a mismatch or a failed request falls back to checkPermission,
 * which loads only for permission levels 1 and 2. loadServices tells the view to show the list,
 * then fetches the services and replaces the adapter's data.
 */
package com.selnetor.scrm.ui.marketing.onlineService.home

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.adapter.OnlineServiceAdapter
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.ServiceList
import com.selnetor.scrm.entity.SuperManager
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.utils.PermissionUtils

class OnlineServicePresenter(view: OnlineServiceActivity) : BasePresenter<OnlineServiceActivity>(view) {

    private var apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    /**
     * Created on first access; loadServices replaces its data on each successful fetch.
     */
    val serviceAdapter by lazy { OnlineServiceAdapter() }

    /**
     * 当前用户是超级管理员时直接加载客服列表，否则按权限判断
     */
    fun checkSuperManager() {
        apiStore.superManager
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<SuperManager>() {
                    override fun onSuccess(o: SuperManager?) {
                        handleSuperManager(o)
                    }

                    private fun handleSuperManager(data: SuperManager?) {
                        // The elvis operator binds before ==, so a null response compares the
                        // user's memberId with 0L rather than with null.
                        if (GlobalVariables.getInstance().user.memberId == data?.memberId ?: 0L) {
                            loadServices()
                        } else {
                            checkPermission()
                        }
                    }

                    override fun onFail(code: Long, message: String?) {
                        // A failed lookup is treated like a non-matching member, so the user can
                        // still reach the list through permission levels.
                        checkPermission()
                    }

                    override fun finish() {
                    }

                })

    }

    private fun checkPermission() {
        // Any level other than 1 or 2 loads nothing and leaves the view untouched.
        when (PermissionUtils.getPermissionLevel(GlobalVariables.getInstance().user)) {
            1, 2 -> {
                loadServices()
            }
        }
    }

    fun loadServices() {
        mView?.showServiceList()
        apiStore.imServiceList
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ArrayList<ServiceList>>() {
                    override fun onSuccess(t: ArrayList<ServiceList>?) {
                        // A null list leaves the adapter's current data unchanged.
                        t?.let { serviceAdapter.setNewData(it as List<Any>) }
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.showMessage("$message")
                    }

                    override fun finish() {
                    }
                })
    }


}
