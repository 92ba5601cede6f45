/*
 * Extends NetCallback with app-wide error handling. onError first lets the parent call onFail,
 * then logs the error and turns certain server codes into EventBus events. Finally it calls
 * onComplete, which calls finish, so subclasses get finish after either success completion or
 * failure.
 */
package com.selnetor.goengine.http.callback;

import com.selnetor.goengine.http.entity.MaintainExpireEvent;
import com.selnetor.goengine.http.entity.TokenExpireEvent;
import com.selnetor.goengine.http.exception.ApiException;
import com.selnetor.goengine.log.GoLog;

import org.greenrobot.eventbus.EventBus;

public abstract class AppCallBack<T> extends NetCallback<T>
{
    @Override
    public void onError(ApiException e)
    {
        super.onError(e);
        GoLog.error(e.toString());
        // Runs after onFail, so the subclass sees the failure before any global event is posted.
        dealApiException(e);
        onComplete();
    }

    private void dealApiException(ApiException e)
    {
        // The three checks are joined by OR, so at most one TokenExpireEvent is posted even though
        // code 1005104104 matches two of them.
        if (isTokenExpried(e.getCode()) || isLoginOnOther(e.getCode()) || tokenOverdue(e.getCode()))
        {
            jumpLogin();
        }
        // Checked separately from the login codes, so a maintenance code posts its own event
        // carrying the server message.
        if (inMaintain(e.getCode()))
            showMaintain(e.getMessage());
    }

    /**
     * token过期
     */
    private void jumpLogin()
    {
        EventBus.getDefault().post(new TokenExpireEvent());
    }

    /**
     * 服务维护
     */
    private void showMaintain(String errorMsg)
    {
        EventBus.getDefault().post(new MaintainExpireEvent(errorMsg));
    }

    @Override
    public void onComplete()
    {
        super.onComplete();
        finish();
    }

    /**
     * Called from onComplete, and so also at the end of every onError.
     */
    protected abstract void finish();

    boolean isTokenExpried(Long code)
    {
        // The Long argument is unboxed for these comparisons, so a null code would throw a
        // NullPointerException.
        if (code == 1005104102L || code == 1005104100L)
            return true;
        return false;
    }

    boolean isLoginOnOther(Long code)
    {
        if (code==1005104104L)
            return true;
        return false;
    }

    boolean tokenOverdue(Long code)
    {
        if (code==1005104104L)
            return true;
        return false;
    }

    /**
     * 此系统是否在维护中...
     */
    boolean inMaintain(Long code)
    {
        if (code==1010007005L)
            return true;
        return false;
    }
}
