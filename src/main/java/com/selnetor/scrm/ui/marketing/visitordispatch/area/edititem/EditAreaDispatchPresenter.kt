/*
 * Posts a member's new area list to the server. submit takes the member id and the areas from the
 * view, converts each area to form data, turns the list into JSON with Gson and sends it through
 * updateVisitorDistribute. The subscription is registered with addDispose. Success calls
 * updateSuccess, failure shows the error text, and finish hides the loading indicator.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.area.edititem

import com.google.gson.Gson
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.AreaDataEntity
import com.selnetor.scrm.entity.AreaFormData
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class EditAreaDispatchPresenter(view: IEditAreaDispatchView) : BasePresenter<IEditAreaDispatchView>(view) {

    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    fun submit() {
        // If the view or its list is null, Gson writes the JSON text "null" in place of an array.
        apiStore.updateVisitorDistribute(mView?.getMemberId(), 0X02, "2", Gson().toJson(mView?.getAreas()?.toFormDataList()))
                .doOnSubscribe { disposable -> addDispose(disposable) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(emptyEntity: EmptyEntity) {
                        this@EditAreaDispatchPresenter.mView?.updateSuccess()
                    }

                    override fun onFail(errorCode: Long, errorMessage: String?) {
                        // When the server gives no message, the toast shows the text "null".
                        this@EditAreaDispatchPresenter.mView?.showMessage(errorMessage.toString())
                    }

                    override fun finish() {
                        this@EditAreaDispatchPresenter.mView?.hideLoading()
                    }
                })
    }

    /**
     * Each entity goes through convertToFormData in order, so the result has the same length and
     * order as the input.
     */
    private fun ArrayList<AreaDataEntity>.toFormDataList(): java.util.ArrayList<AreaFormData> {
        val list = ArrayList<AreaFormData>()
        forEach {
            list.add(it.convertToFormData())
        }
        return list
    }
}
