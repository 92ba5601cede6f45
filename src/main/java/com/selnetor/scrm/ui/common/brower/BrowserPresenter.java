/*
 * Requests member info of type "scrm" through ApiTransformer. The subscription is registered with
 * addDispose so the base presenter can cancel it. The success, finish and failure callbacks are
 * all empty, so nothing in this class reacts to the result.
 */
package com.selnetor.scrm.ui.common.brower;

import android.annotation.SuppressLint;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.net.ApiStore;

public class BrowserPresenter extends BasePresenter<IView> {
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

    public BrowserPresenter(IView mView) {
        super(mView);
    }

    /**
     * Suppresses the lint warning about ignoring subscribe's return value, since addDispose
     * already keeps the disposable.
     */
    @SuppressLint("CheckResult")
    public void checkLoginStatus() {
        apiStore.getMemberInfoByType("scrm")
                .doOnSubscribe(BrowserPresenter.this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<User>() {
                    @Override
                    public void onSuccess(User user) {
                    }

                    @Override
                    protected void finish() {

                    }

                    @Override
                    public void onFail(long code, String message) {
                    }
                });
    }

}
