/*
 * Hosts one WebX5Fragment in the container layout and hands it the URL from the intent extra.
 * After recreation it reuses the fragment that the FragmentManager restored, found by its
 * class-name tag, instead of adding a second one. Key events and activity results go to the
 * fragment first. EventBus title-change and jump-main events, posted from the JavaScript bridge,
 * update the title or act as a back press. loadData starts the presenter's member-info request.
 * Subclasses change the layout by overriding getContent.
 */
package com.selnetor.scrm.ui.common.brower;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selnetor.common.onlineservice.ChattingFloatButton;
import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.event.ChangeTitleEvent;
import com.selnetor.scrm.engine.event.JumpMainEvent;
import com.selnetor.scrm.ui.base.CrmBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowserActivity extends CrmBaseActivity<BrowserPresenter> implements IView {

    /**
     * Intent extra holding the URL to open.
     */
    public static final String KEY_URL = "URL";
    public static final String TYPE_KEY = "type_key";
    /**
     * Query parameter appended when start is called with jumpMain true.
     */
    private static final String mJumpMain = "jumpMain=1";

    private FragmentManager mFragmentManager;
    private ViewGroup mSuperContentView;
    private ChattingFloatButton mChattingFloatButton;
    protected WebX5Fragment mWebX5Fragment;

    public static void start(Context context, String url) {
        Intent starter = new Intent(context, BrowserActivity.class);
        starter.putExtra(KEY_URL, url);
        context.startActivity(starter);
    }

    public static void start(Context context, String url, boolean jumpMain) {
        Intent starter = new Intent(context, BrowserActivity.class);
        if (jumpMain) {
            if (url.contains("?")) {
                url += "&" + mJumpMain;
            } else {
                url += "?" + mJumpMain;
            }
        }
        starter.putExtra(KEY_URL, url);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber methods receive events
        // only while the activity exists.
        EventBus.getDefault().register(this);

        initView();

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        int type = getIntent().getIntExtra(TYPE_KEY, -1);
        String url = getIntent().getStringExtra(KEY_URL);

        mFragmentManager = getSupportFragmentManager();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // On recreation the FragmentManager has already restored the fragment. Looking it up by
        // tag keeps the reference and stops openFragment from adding a duplicate.
        if (savedInstanceState != null) {
            mWebX5Fragment = (WebX5Fragment) mFragmentManager.findFragmentByTag(WebX5Fragment.class.getName());
        }
        if (mWebX5Fragment == null) {
            openFragment(type, url);
        }
    }

    @Override
    protected BrowserPresenter createPresenter() {
        return new BrowserPresenter(this);
    }

    private void initView() {
        mSuperContentView = findViewById(android.R.id.content);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which setTitle needs whatever thread
     * posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvnt(ChangeTitleEvent event) {
        setTitle(event.getTitle());
    }

    /**
     * Handled as a back press. In BrowserWithTitleActivity that first steps back through the web
     * history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvnt(JumpMainEvent event) {
        onBackPressed();
    }

    /**
     * Adds the fragment under its class-name tag, the same tag onCreate uses to find it after
     * recreation.
     */
    private void openFragment(int type, String url) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        mWebX5Fragment = WebX5Fragment.getInstance(bundle);
        ft.add(R.id.container_framelayout, mWebX5Fragment, WebX5Fragment.class.getName());
        bundle.putString("url_key", url);
        ft.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment. This relies on onCreate having set
        // mWebX5Fragment, either by lookup or by openFragment.
        mWebX5Fragment.onActivityResult(requestCode, resultCode, data);
        Log.i("Info", "activity result");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the floating button from the content root and drops the reference, so a later
        // pause does not detach it again.
        if (mChattingFloatButton != null) {
            mChattingFloatButton.detach(mSuperContentView);
            mChattingFloatButton = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance at each key. When it returns true, the activity's
        // default handling (for example back) is skipped.
        if (mWebX5Fragment != null) {
            if (mWebX5Fragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public int initContentView() {
        // Goes through getContent so that subclasses can supply their own layout.
        return getContent();
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        mPresenter.checkLoginStatus();
    }

    public int getContent() {
        return R.layout.activity_brower;
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

    }
}
