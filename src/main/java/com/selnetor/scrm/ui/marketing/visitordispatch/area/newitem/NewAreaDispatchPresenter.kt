/*
 * Sends the member and the areas held by the view to the server as a new visitor distribution, and
 * reports the outcome back to that view. submit pulls the data through the view interface when it
 * is called and turns each area into form data serialised with Gson. It routes success to
 * createSuccess, failure to showMessage and completion to hideLoading.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.area.newitem

import com.google.gson.Gson
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.AreaDataEntity
import com.selnetor.scrm.entity.AreaFormData
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class NewAreaDispatchPresenter(view:INewAreaDispatchView):BasePresenter<INewAreaDispatchView>(view){

    /**
     * One API client is built per presenter from GoHttp's Retrofit setup.
     */
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    fun submit( ) {
        // The areas go as a single JSON string of converted entries; the member id and the two
        // fixed values are passed through unchanged.
        apiStore.addVisitorDistribute(mView?.memberId,2,"2",Gson().toJson(mView?.areas?.convertAreas()))
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity>() {
                    override fun onSuccess(t: EmptyEntity) {
                        // Success closes the activity through createSuccess.
                        mView?.createSuccess()
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, message: String?) {
                        // A null message is shown as the text "null", because of toString.
                        mView?.showMessage(message.toString())
                    }
                })
    }

    /**
     * Builds a new list in the same order, with one AreaFormData per entity from
     * convertToFormData; an empty list gives an empty list.
     */
    private fun ArrayList<AreaDataEntity>.convertAreas():ArrayList<AreaFormData>{
        val list = arrayListOf<AreaFormData>()
        this.forEach{
            list.add(it.convertToFormData())
        }
        return list
    }
}
