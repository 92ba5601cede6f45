/*
 * Sends label requests for LabelActivity and reports the results back through LabelView. Each
 * request shows loading, registers its subscription with addDispose and runs through
 * ApiTransformer. Each uses an AppCallBack whose finish hides loading, whose onSuccess forwards a
 * result and whose onFail forwards the code and message. changeLabel picks the request: a negative
 * record id skips the network and posts the value on EventBus instead. Otherwise the label type
 * chooses between the customer and contact tag updates.
 */
package com.selnetor.scrm.ui.sell.detail.info.label

import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.callback.AppCallBack
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goservice.app.bean.FlowItemMessage
import com.selnetor.goservice.app.bean.ItemInfo
import com.selnetor.scrm.entity.EmptyEntity
import com.selnetor.scrm.entity.LabelEntity
import com.selnetor.scrm.net.ApiStore
import org.greenrobot.eventbus.EventBus

class LabelPresenter(view: LabelView) : BasePresenter<LabelView>(view) {
    /**
     * Built once per presenter and shared by all three requests.
     */
    private val apiStore = GoHttp.newRetrofitRequest().create(ApiStore::class.java)

    fun loadLabels(type: Int) {
        mView?.showLoading()
        apiStore.getTags(type)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<MutableList<LabelEntity>?>() {
                    // The list may be null, and onGetLabelListS then leaves the current labels as
                    // they are.
                    override fun onSuccess(t: MutableList<LabelEntity>?) {
                        onLabelsLoaded(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.onGetLabelListF(code, msg)
                    }

                    fun onLabelsLoaded(labels: MutableList<LabelEntity>?) {
                        mView?.onGetLabelListS(labels)
                    }
                })
    }

    fun changeLabel(labelType: Int, dataId: Long, value: String) {
        // Negative ids skip the server: the id and value are posted as a FlowItemMessage, and
        // success is reported with null, so the activity closes without a success toast.
        if (dataId < 0) {
            val itemInfo = ItemInfo(dataId.toString())
            val message = FlowItemMessage<Any>(itemInfo, 0, value)
            EventBus.getDefault().post(message)
            mView?.onChangeLabelS(null)
            return
        }
        // Only types 0 and 1 are handled; any other type sends nothing and gets no callback, which
        // leaves the activity open.
        when (labelType) {
            0 -> bindLabels(dataId, value)
            1 -> unbindLabels(dataId, value)
        }
    }

    private fun bindLabels(dataId: Long, value: String) {
        mView?.showLoading()
        apiStore.updateCustomerTags(dataId.toString(), value)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<EmptyEntity?>() {
                    override fun onSuccess(t: EmptyEntity?) {
                        onChanged(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.onChangeLabelF(code, msg)
                    }

                    fun onChanged(t: EmptyEntity?) {
                        mView?.onChangeLabelS(t)
                    }
                })
    }

    private fun unbindLabels(dataId: Long, value: String) {
        mView?.showLoading()
        apiStore.setContactTags(dataId.toString(), value)
                .doOnSubscribe { addDispose(it) }
                .compose(ApiTransformer.create())
                .subscribe(object : AppCallBack<String?>() {
                    override fun onSuccess(t: String?) {
                        onUnbound(t)
                    }

                    override fun finish() {
                        mView?.hideLoading()
                    }

                    override fun onFail(code: Long, msg: String?) {
                        mView?.onChangeLabelF(code, msg)
                    }

                    // The server string is ignored, and a fresh EmptyEntity is passed so that the
                    // activity shows the success toast.
                    fun onUnbound(t: String?) {
                        mView?.onChangeLabelS(EmptyEntity())
                    }
                })
    }
}
