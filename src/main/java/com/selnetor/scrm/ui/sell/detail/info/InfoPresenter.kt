/*
 * Runs the network requests behind a client or contact detail screen and reports their results to
 * InfoView. Every request follows the same path: it goes through one shared ApiStore, registers
 * its disposable with addDispose on subscribe, is composed with ApiTransformer, and ends in an
 * AppCallBack. That callback forwards success or failure to mView, which is null-checked on every
 * use. loadClientDetail picks one of two detail endpoints. assignClients and updateContacts call
 * showLoading before their request and call hideLoading from finish.
 */
package com.selnetor.scrm.ui.sell.detail.info

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.ClientDetail
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class InfoPresenter(view: InfoView) : BasePresenter<InfoView>(view) {
    /**
     * Built once per presenter and shared by every request below.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    /**
     * 根据是联系人还是客户加载详情
     *
     * @param typeOfDetail   客户的type有0，没有1
     * @param clientDetailId 客户详情Id
     */
    fun loadClientDetail(typeOfDetail: Int, clientDetailId: Long) {
        // A typeOfDetail of 0 calls getCustomerDetail, and any other value, such as 1 or 2, calls
        // getContactDetail. Both paths report through getClientDetailS, so the view cannot tell
        // which endpoint answered.
        if (typeOfDetail == 0) {
            requestClientDetail(clientDetailId)
        } else {
            requestClientInfo(clientDetailId)
        }
    }

    private fun requestClientDetail(clientDetailId: Long) {
        // The id is sent as a string, so 42L becomes "42". Registering the disposable with
        // addDispose lets the subscription be tracked by the presenter.
        apiStore.getCustomerDetail("$clientDetailId")
                .doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ClientDetail>() {

                    override fun onSuccess(clientDetail: ClientDetail) {
                        mView?.getClientDetailS(clientDetail)
                    }

                    override fun onFail(code: Long, message: String?) {
                        // A failed detail load is reported through editInfoF, not through a
                        // detail-specific callback.
                        mView?.editInfoF(code, message)
                    }

                    // Nothing to do here, because detail loads never call showLoading.
                    override fun finish() {

                    }
                })
    }

    private fun requestClientInfo(clientDetailId: Long) {
        apiStore.getContactDetail("$clientDetailId")
                .doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<ClientDetail>() {

                    override fun onSuccess(clientDetail: ClientDetail) {
                        mView?.getClientDetailS(clientDetail)
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.editInfoF(code, message)
                    }

                    override fun finish() {

                    }
                })
    }

    /***
     * 分配客户
     *
     * @param customerId  客户id
     * @param clientIds   ids,多个id用逗号分开
     */
    fun assignClients(customerId: String, clientIds: String, type: String) {
        // Shown before the request starts; the finish callback below calls hideLoading.
        mView?.showLoading()
        apiStore.updateRefCustomers(customerId, clientIds, type)
                .doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {

                    override fun onSuccess(entity: EmptyEntity) {
                        // A successful assignment reports through editInfoS, while a failed one
                        // reports through deleteInfoF.
                        mView?.editInfoS(entity)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.deleteInfoF(code, message)
                    }
                })
    }

    /***
     * 添加或删除联系人
     * @param clientId   客户id
     * @param contactIds 联系人ids
     * @param type 1:添加联系人 其他:删除联系人
     */
    fun updateContacts(clientId: String, contactIds: String, type: Int) {
        // Called once here for both branches, because addContacts and removeContacts do not show
        // loading themselves.
        mView?.showLoading()
        // Only a type of exactly 1 adds contacts; 0, 2 or any other value removes them.
        if (type == 1) { //添加联系人
            addContacts(clientId, contactIds)
        } else//删除联系人
        {
            removeContacts(clientId, contactIds)
        }
    }

    private fun removeContacts(customerId: String, selectStaff: String) {
        apiStore.clearCustomers(customerId, selectStaff)
                .doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {

                    override fun onSuccess(entity: EmptyEntity) {
                        // Removal reports success through deleteInfoS.
                        mView?.deleteInfoS(entity)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.deleteInfoF(code, message)
                    }
                })
    }

    private fun addContacts(customerId: String, selectStaff: String) {
        apiStore.setCustomers(customerId, selectStaff)
                .doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {

                    override fun onSuccess(entity: EmptyEntity) {
                        // Adding also reports success through deleteInfoS, so the view gets the
                        // same callback for either action.
                        mView?.deleteInfoS(entity)
                    }

                    override fun finish() {
                        // This hides the loading shown by updateContacts.
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        mView?.deleteInfoF(code, message)
                    }
                })
    }
}
