/*
 * Looks up the online state of contacts and passes the result to the implementer's
 * showOnlineStatus. loadOnlineStatus adds the SDK prefix to each member id and groups the ids into
 * JSON request bodies of at most 500 accounts each. queryOnlineStatus then posts each body with a
 * blocking OkHttp call inside an Rx map and merges every returned account-to-state pair into one
 * map. Implementers supply showOnlineStatus and addDispose, and both pipelines register their
 * subscription through addDispose.
 */
package com.selnetor.scrm.ui.user.contacts.onlinestatus

import com.selnetor.common.bean.ContactMultiEntity
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.http.mode.MediaTypes
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.entity.TIMOnlineStatus
import com.selnetor.scrm.entity.TIMStatusRequestBody

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

interface OnlineStatusPresenter {

    companion object

    fun showOnlineStatus(statusMap: HashMap<String, String>)

    /**
     * Gson turns the body into a string at call time, so the caller can clear and refill the same
     * list afterwards without changing JSON it already got.
     */
    private fun toRequestJson(list: ArrayList<String>): String {

        val body = TIMStatusRequestBody()

        body.setToAccount(list)

        return GsonUtil.getInstance().toJson(body)
    }


    fun addDispose(d: Disposable)

    /**
     * POST请求获取在线状态
     */
    private fun queryOnlineStatus(ids: ArrayList<String>) {
        // Each element of ids is a whole JSON request body, not an account id, and each one
        // becomes one POST.
        Observable.just(ids).map {

            val result = hashMapOf<String, String>()

            val client = OkHttpClient()

            ids.forEach {
                val body = RequestBody.create(MediaTypes.APPLICATION_JSON_TYPE, it)
                // The base host can be overridden with the system property scrm.imrest.url, and
                // the path and query string stay fixed.
                val urlString = System.getProperty("scrm.imrest.url", "https://console.tim.qq.com") + "/v4/openim/querystate?usersig=YOUR_USER_SIG&identifier=admin&sdkappid=YOUR_SDK_APP_ID&contenttype=json"
                // A response with no body gives an empty string here instead of null.
                val json = client.newCall(Request.Builder()
                        .url(urlString)
                        .post(body).build())
                        .execute().body()?.string().orEmpty()

                // If an account appears in more than one response, the later value overwrites the
                // earlier one, and accounts absent from queryResult get no entry.
                GsonUtil.getInstance().fromJson(json, TIMOnlineStatus::class.java).queryResult?.forEach {
                    result[it.account] = it.state
                }
            }
            return@map result
        }.doOnSubscribe {
            addDispose(it)
        }.compose(ApiTransformer.create()).subscribe({
            showOnlineStatus(it)
        }, {})
    }


    /**
     * Example: 1203 contacts give batches of 500, 500 and 203, so three JSON strings go to
     * queryOnlineStatus.
     */
    fun loadOnlineStatus(list: List<ContactMultiEntity>) {

        Observable.just(list).map {

            val statusCodeList = arrayListOf<String>()

            val currentList = arrayListOf<String>()

            it.forEach {
                // The account string sent to the service is the SDK prefix followed by the member
                // id.
                currentList.add(GlobalVariables.getInstance().sdkInfo.prefix + it.getMemberId())
                // 每次请求发送后台500个成员Id的在线状态
                if (currentList.size == 500) {
                    statusCodeList.add(toRequestJson(currentList))
                    currentList.clear()
                }
            }

            // The remainder below 500 becomes the last batch; an empty contact list yields no
            // batches, and showOnlineStatus then gets an empty map.
            if (currentList.isNotEmpty()) {
                statusCodeList.add(toRequestJson(currentList))
                currentList.clear()
            }

            return@map statusCodeList
        }.doOnSubscribe {
            addDispose(it)
        }.subscribe(object : Observer<ArrayList<String>> {
            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {}

            // All batches arrive together in this one onNext, which starts the separate query
            // pipeline.
            override fun onNext(t: ArrayList<String>) {
                queryOnlineStatus(t)
            }

            override fun onError(e: Throwable) {}
        })

    }
}
