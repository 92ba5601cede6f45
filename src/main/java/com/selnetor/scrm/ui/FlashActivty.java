/*
 * Splash screen that decides where the app opens. On the first launch it records in preferences
 * that the app has been opened and the current app version, then goes straight to login. On later
 * launches it fades in the splash image and, once the fade ends, checks the session. With no
 * cached user it opens login. Otherwise it fetches the user from the server, stores it globally,
 * starts the sync and message services and opens home.
 */
package com.selnetor.scrm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.goengine.utils.other.ActivityUtils;
import com.selnetor.goengine.utils.system.AppUtils;
import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.gosdk.net.ApiCallBack;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.service.MessageService;
import com.selnetor.scrm.service.SyncService;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.login.LoginActivity;

public class FlashActivty extends CrmBaseActivity {

    /**
     * Server API used only to refresh the logged-in user during the session check.
     */
    private ApiStore apiStore = GoHttp.getInstance().create(ApiStore.class);
    ImageView splashImage;

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        splashImage = findViewById(R.id.iv_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to true, so a missing key counts as a first launch; it is set to false
        // right away, so login-first happens only once.
        boolean isFirst = SPUtils.getInstance().getBoolean("frist_open", true);
        if (isFirst) {
            SPUtils.getInstance().put("frist_open", false);
            SPUtils.getInstance().put("version", AppUtils.getAppVersion(this));
            ActivityUtils.startActivity(this, LoginActivity.class);
            finish();
        } else {
            // The session check is deferred until the fade-in ends, so the image is fully shown
            // for 500 ms before any navigation starts.
            splashImage
                    .animate()
                    .alpha(1f)
                    .setDuration(500)
                    .withEndAction(this::checkUserSession);
        }
    }

    private void checkUserSession() {
        // No user held in memory means no session to refresh, so login opens without a network
        // call.
        if (GlobalVariables.getInstance().getUser() == null) {
            ActivityUtils.startActivity(this, LoginActivity.class);
        } else {
            apiStore
                    .getUserInfo("scrm")
                    .compose(ApiTransformer.create())
                    .subscribe(new ApiCallBack<User>() {
                        @Override
                        public void onSuccess(User data) {
                            onUserFetched(data);
                        }

                        // Order matters: the user is stored before the services and the home
                        // screen start, so they can read it from GlobalVariables.
                        public void onUserFetched(User user) {
                            GlobalVariables.getInstance().setUser(user);
                            startService(new Intent(Utils.getApp(), SyncService.class));
                            startService(new Intent(Utils.getApp(), MessageService.class));
                            ActivityUtils.startActivity(FlashActivty.this, HomeActivity.class);
                            // Qualified with the activity because the anonymous callback declares
                            // its own finish(), which a bare call would reach instead.
                            FlashActivty.this.finish();
                        }

                        // Empty override, so this callback adds no behaviour of its own at that
                        // hook.
                        @Override
                        protected void finish() {

                        }

                        @Override
                        public void onFail(long code, String msg) {
                            // Any failure code except this one sends the user to login; with this
                            // code the splash stays on screen. Neither path finishes the activity.
                            if (code != 1010007005) {
                                ActivityUtils.startActivity(FlashActivty.this, LoginActivity.class);
                            }
                        }
                    });
        }
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the splash from a non-activity context such as a
     * service or the application.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FlashActivty.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public int initContentView() {
        return R.layout.activity_flash;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter: all logic lives in the activity itself.
        return null;
    }

    @Override
    public boolean showChattingButton() {
        return false;
    }
}
