/*
 * Decides where the launch screen goes. With no cached user it sends the view to login. Otherwise
 * it requests member info of type "scrm". On success it stores the user globally, signs the
 * profile in to analytics, starts SyncService and MessageService, and jumps home. A failure jumps
 * to login, except for one code, which shows the server message instead. Every callback returns
 * early when the view is gone.
 */
package com.selnetor.scrm.ui;

import android.content.Intent;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.service.MessageService;
import com.selnetor.scrm.service.SyncService;
import com.umeng.analytics.MobclickAgent;

public class FlashPresenter extends BasePresenter<FlashActivity> {
    /**
     * Retrofit API proxy, built once for each presenter instance.
     */
    private ApiStore apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);

    public FlashPresenter(FlashActivity mView) {
        super(mView);
    }

    public void checkUserStatus() {
        if (GlobalVariables.getInstance().getUser() == null) {
            // Presenter callbacks can run after the view is released, so a null view ends the call
            // quietly.
            if (mView == null) return;
            mView.jumpLogin();
        } else {
            // doOnSubscribe hands the subscription to addDispose, so the base presenter can cancel
            // the request. ApiTransformer is applied before subscribing.
            apiStore.getMemberInfoByType("scrm")
                    .doOnSubscribe(FlashPresenter.this::addDispose)
                    .compose(ApiTransformer.create())
                    .subscribe(new AppCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            // The callback is raw, so data arrives as Object and is cast to User.
                            onUserFetched((User) data);
                        }

                        public void onUserFetched(User user) {
                            if (mView == null) return;
                            // The fetched user replaces the cached one before the services start
                            // and before the jump home.
                            GlobalVariables.getInstance().setUser(user);
                            MobclickAgent.onProfileSignIn(user.getAccount());//友盟
                            mView.getActivity().startService(new Intent(Utils.getContext(), SyncService.class));
                            mView.getActivity().startService(new Intent(Utils.getContext(), MessageService.class));
                            mView.jumpHome();
                        }

                        @Override
                        protected void finish() {
                        }

                        @Override
                        public void onFail(long code, String message) {
                            if (mView == null) return;
                            // Only code 1010007005 keeps the user here and shows the message.
                            // Every other failure code goes to login.
                            if (code != 1010007005) {
                                mView.jumpLogin();
                            } else {
                                mView.showMessage(message);
                            }
                        }
                    });
        }
    }
}
