/*
 * Handles failed API calls for subclasses. onError logs the exception, checks its code against the
 * login-related codes, then calls onComplete, which runs the subclass's finish(). Codes
 * 1005104100, 1005104102 and 1005104104 post a TokenExpireEvent on the default EventBus, so any
 * subscriber can react to the lost session.
 */
package com.selnetor.gosdk.net

import com.selnetor.goengine.http.callback.NetCallback
import com.selnetor.goengine.http.exception.ApiException
import com.selnetor.goengine.log.GoLog
import com.selnetor.goengine.http.entity.TokenExpireEvent

import org.greenrobot.eventbus.EventBus

abstract class ApiCallBack<T> : NetCallback<T>() {
    override fun onError(e: ApiException) {
        super.onError(e)
        GoLog.debug(e.toString())
        dealApiException(e)
        onComplete()
    }

    /**
     * 判断需要跳转登录的情况
     */
    private fun dealApiException(e: ApiException) {
        //是Token过期，或者被其他端登录
        if (isTokenExpried(e.code) || isLoginOnOther(e.code) || tokenOverdue(e.code)) {
            jumpLogin()
        }
    }

    /**
     * 发送Token失效事件，通知跳转登录
     */
    private fun jumpLogin() {
        EventBus.getDefault().post(TokenExpireEvent())
    }

    /**
     * 登录被挤掉
     */
    fun isLoginOnOther(code: Long): Boolean = code == 1005104104L

    /**
     * Token过期，或者无效
     */
    fun isTokenExpried(code: Long): Boolean = code == 1005104102L || code == 1005104100L

    /**
     * 系统维护中
     */
    fun inMaintain(code: Long): Boolean = code == 1010007005L

    /**
     * 登录被挤掉
     */
    fun tokenOverdue(code: Long): Boolean = code == 1005104104L


    override fun onComplete() {
        super.onComplete()
        // finish() runs at the end of this onComplete, including the call that onError makes, so
        // subclasses get one cleanup point for both success and failure.
        finish()
    }

    protected abstract fun finish()
}
