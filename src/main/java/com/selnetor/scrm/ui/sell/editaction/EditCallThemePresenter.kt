/*
 * Sends an action's new title to the server for EditCallThemeActivity and reports the outcome back
 * through IEditCallView.
 */
package com.selnetor.scrm.ui.sell.editaction

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.net.ApiStore

class EditCallThemePresenter(view: IEditCallView) : BasePresenter<IEditCallView>(view) {
    private val apiStore: ApiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)
    fun updateTheme(id: String, title: String) {
        mView?.showLoading()
        // The subscription is registered with addDispose so the presenter can release it. Loading
        // is hidden in finish, and on failure a null message is shown as the text "null" because
        // of toString().
        apiStore.updateActionTitle(id, title).doOnSubscribe { addDispose(it) }.compose(ApiTransformer.create()).subscribe(object : AppCallBack<EmptyEntity>() {

            override fun onSuccess(mode: EmptyEntity?) {
                mView?.editSuccess()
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
