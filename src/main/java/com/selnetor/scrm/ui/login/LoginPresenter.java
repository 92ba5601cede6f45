/*
 * Runs the login sequence for LoginView screens. It sends a login request, stores the token and
 * rebuilds the API client with new headers, fetches the member profile, then hands the user to the
 * view and starts a sync. The sync outcome arrives later as a SyncSuccessEvent, which is received
 * only between onResume and onPause, while the presenter is registered on EventBus. Certain API
 * error codes divert the flow to company choice or password reset.
 */
package com.selnetor.scrm.ui.login;

import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.http.entity.TokenExpireEvent;
import com.selnetor.goengine.http.exception.ApiException;
import com.selnetor.goengine.http.interceptor.ParamsInterceptor;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.ActivityUtils;
import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.scrm.app.AppLifecyclesImpl;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.engine.event.SyncSuccessEvent;
import com.selnetor.scrm.net.ApiStore;
import com.orhanobut.hawk.Hawk;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPresenter extends BasePresenter<LoginView> {

    private ApiStore apiStore;

    public LoginPresenter(LoginView view) {
        super(view);
        // Replaced again inside login once the token header changes.
        apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
    }

    public void login(final String account, final String password) {
        // The plain login sends no company id.
        login(account, password, null);
    }

    public void login(final String account, final String password, String companyId) {
        GlobalVariables.getInstance().reset();
        if (mView != null) {
            mView.showLoginDialog();
        }
        // The same sp_remember_pass flag the login screen's checkbox writes; it is sent as 1 or 0
        // together with the push device id.
        boolean isCheckSavePwd = SPUtils.getInstance().getBoolean("sp_remember_pass");
        apiStore.login(account, password, companyId,
                isCheckSavePwd ? "1" : "0", PushServiceFactory.getCloudPushService().getDeviceId())
                .debounce(2, TimeUnit.MILLISECONDS)
                .doOnSubscribe(this::addDispose)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    // Runs on the main thread and only reacts to the error, which still reaches
                    // onFail below.
                    if (e instanceof ApiException) {
                        dealApiException((ApiException) e, companyId);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(entity -> {
                    // Keeps the part before the separator that precedes the account. With account
                    // bob and memory pass abc_bob, the index is 4, which gives abc. An account at
                    // index 0 or absent gives an empty string.
                    String tempPass = entity.getMemoryPass();
                    if (!TextUtils.isEmpty(tempPass)) {
                        int accountIndex = tempPass.indexOf(account);
                        tempPass = accountIndex > 0 ? tempPass.substring(0, accountIndex - 1) : "";
                    }
                    SPUtils.getInstance().putString("sp_user_pass", tempPass);
                    GlobalVariables.getInstance().setToken(entity.getToken());

                    // Headers are refreshed from the new token before the client is rebuilt, so
                    // the member-info request carries the token.
                    GoHttp.getGlobalConfig().setHeaders(GlobalVariables.getInstance().getHeader());

                    apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
                    return apiStore.getMemberInfoByType("scrm");
                })
                .map(user -> {
                    // 没有缓存用户或绑定邮箱与缓存用户不同时，清除邮箱缓存
                    User tempUser = GlobalVariables.getInstance().getUser();
                    // The mail caches in Hawk are dropped when there is no cached user or its
                    // bound email differs from the new user's.
                    if (tempUser == null || !("" + user.getBindEmail()).equals(tempUser.getBindEmail())) {
                        Hawk.delete("ACCOUNT");
                        Hawk.delete("emailFolder");
                    }
                    return user;
                })
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<User>() {

                    @Override
                    public void onSuccess(User entity) {
                        syncUser(entity);
                    }

                    public void syncUser(final User user) {
                        sync(user, account);
                    }

                    // Overridden with no body, so loading stays visible until onFail or getEvent
                    // hides it.
                    @Override
                    protected void finish() {
                    }

                    @Override
                    public void onFail(long errorCode, String msg) {
                        mView.hideLoading();
                        loginFailed(errorCode, msg);
                    }
                });
    }

    private void sync(User user, String userName) {
        MobclickAgent.onProfileSignIn(user.getAccount());
        GlobalVariables.getInstance().setUser(user);
        if (mView != null) {
            // The language falls back to zh_cn when the user has no setting or no language.
            mView.loginSuccess(user.getMemberId(), userName, user.getAvatar(), getLanguage(user));
        }
        ParamsInterceptor interceptor = AppLifecyclesImpl.Companion.getParamsInterceptor();
        if (interceptor != null) {
            interceptor.setParams(GlobalVariables.getInstance().getGlobalParams());
        }
        // The sync result comes back through getEvent.
        mView.startSync();
        mView.showSyncing();
    }


    private void loginFailed(long code, String msg) {
        if (mView != null) {
            mView.loginFail(code, msg);
        }
    }

    private String getLanguage(User user) {
        String defaultLanguage = "zh_cn";
        if (user != null) {
            User.SettingBean setting = user.getSetting();
            if (setting != null) {
                String language = setting.getLanguage();
                return language != null ? language : defaultLanguage;
            } else {
                return defaultLanguage;
            }
        }
        return defaultLanguage;
    }

    private void dealApiException(ApiException e, String userName) {
        if (mView == null) {
            return;
        }
        // One code sends the error data and the current credentials to chooseCompany. Another
        // sends resetPassword the companyId when one was given, else the error data.
        if (e.getCode() == 1005304010L) {
            mView.chooseCompany(e.getData(), mView.getUserName(), mView.getPaw());
        } else if (e.getCode() == 1005304021L) {
            //重置密码
            mView.resetPassword((TextUtils.isEmpty(userName) ? e.getData() : userName), mView.getUserName());
        }
    }

    public void onResume() {
        // Must be paired with onPause; EventBus throws when an already registered subscriber
        // registers again.
        EventBus.getDefault().register(this);
    }

    public void onPause() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(SyncSuccessEvent event) {
        if (mView != null) {
            mView.hideLoading();
        }
        if (event.isSuccess()) {
            mView.jumpToHome();
        } else {
            // A failed sync clears the stored user and reports a fixed failure code with an empty
            // message.
            GlobalVariables.getInstance().setUser(null);
            mView.loginFail(1001000001L, "");
        }
    }

    /**
     * Delivered on the posting thread with priority 900, ahead of lower-priority subscribers. It
     * unregisters to stop further events and opens the login screen, which requires the view to be
     * an AbstractLoginActivity.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 900)
    public void tokenExpire(TokenExpireEvent event) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityUtils.startActivitySafely((AbstractLoginActivity) mView, LoginActivity.class);
    }

}
