/*
 * Launch screen that picks the next screen each time it resumes. On the first run (the stored
 * "frist_open" flag is absent or true) it clears the flag, saves the app version and opens login
 * at once. On later runs it fades in the main image over 500 ms. Only when the fade ends does it
 * ask FlashPresenter to check the user. The presenter then calls back jumpLogin or jumpHome, and
 * both finish this activity so it leaves the back stack.
 */
package com.selnetor.scrm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.ActivityUtils;
import com.selnetor.goengine.utils.system.AppUtils;
import com.selnetor.goengine.utils.ui.SPUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.home.HomeActivity;
import com.selnetor.scrm.ui.login.LoginActivity;

/**
 * 启动页Activity
 */
public class FlashActivity extends CrmBaseActivity implements FlashView {


    /**
     * Bound in initViews and animated in onResume, so initViews must have run before the first
     * onResume.
     */
    ImageView mainImageView;

    @Override
    protected BasePresenter createPresenter() {
        return createFlashPresenter();
    }

    @Override
    public void initVariables() {
        GoLog.log("APP_START_FLASH", "open:" + System.currentTimeMillis());
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        mainImageView = findViewById(R.id.iv_main);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        GoLog.log("APP_START", "onResume:" + String.valueOf(System.currentTimeMillis()));
        // The default of true makes a missing key count as a first open.
        if (SPUtils.getInstance().getBoolean("frist_open", true)) {
            GoLog.log("APP_START", "firstOpen:" + String.valueOf(System.currentTimeMillis()));
            // The flag is cleared before navigating, so every later launch takes the animated
            // branch below.
            SPUtils.getInstance().put("frist_open", false);
            SPUtils.getInstance().put("version", AppUtils.getAppVersion(this));
            ActivityUtils.startActivitySafely(FlashActivity.this, LoginActivity.class);
            finish();
        } else {
            GoLog.log("APP_START", "otherOpen:" + String.valueOf(System.currentTimeMillis()));
            // Animates alpha from its current value to 1.0 over 500 ms. The status check runs only
            // from the end action, so it starts after the fade finishes.
            mainImageView.animate().alpha(1.0f).setDuration(500).withEndAction(() -> {
                checkUserStatus();
            });
        }
    }

    @Override
    public boolean showChattingButton() {
        return false;
    }

    private void checkUserStatus() {
        ((FlashPresenter) mPresenter).checkUserStatus();
    }

    /**
     * createPresenter delegates here, and checkUserStatus casts mPresenter back to FlashPresenter,
     * so any override must return a FlashPresenter.
     */
    protected FlashPresenter createFlashPresenter() {
        return new FlashPresenter(this);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, FlashActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context such as a service or
        // the application.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public int initContentView() {
        return R.layout.activity_flash;
    }

    public void jumpLogin() {
        ActivityUtils.startActivitySafely(FlashActivity.this, LoginActivity.class);
        finish();
    }

    public void jumpHome() {
        ActivityUtils.startActivitySafely(FlashActivity.this, HomeActivity.class);
        finish();
    }

    /**
     * Empty, so the message the presenter sends for its special failure code is not shown.
     */
    @Override
    public void showMessage(@NonNull String message) {
    }

    /**
     * Lets the presenter start services from this activity.
     */
    public Activity getActivity() {
        return this;
    }

}
