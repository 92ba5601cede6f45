/*
 * Shows a web page in an X5 web view and links it to native code through a JS bridge registered
 * under one handler name. onViewCreated builds the bridge view, hands it to AgentWebX5 together
 * with the clients and settings below, loads getUrl(), registers the bridge handler and subscribes
 * to EventBus. The handler keeps the page's latest callback in mCallBackFunction, and a later
 * FlowItemMessage event answers that callback with the message as JSON. EventBus registration
 * lasts from onViewCreated to onDestroyView, and the web view is destroyed in onDestroy.
 */
package com.selnetor.scrm.ui.common.brower;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.event.ChangeTitleEvent;
import com.selnetor.scrm.entity.CallJs;
import com.selnetor.scrm.entity.ChooseTimeEntity;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.DefaultWebClient;
import com.just.agentwebX5.LogUtils;
import com.just.agentwebX5.MiddleWareWebClientBase;
import com.just.agentwebX5.WebSettings;
import com.reiser.browser.AgentWebX5Fragment;
import com.reiser.browser.middle.BridgeX5WebViewClient;
import com.reiser.browser.view.BridgeX5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebX5Fragment extends AgentWebX5Fragment {
    /**
     * Created in onViewCreated and used by AgentWebX5, the bridge middleware and CallJs, so those
     * calls need onViewCreated to have run first.
     */
    protected BridgeX5WebView mBridgeWebView;
    /**
     * Handler name the page uses to reach SelnetorJavaScriptInterface.
     */
    private static final String HANDLER_NAME = "selnetor";
    /**
     * Callback from the page's most recent bridge call, or null until the page has called once;
     * each new call replaces it.
     */
    private CallBackFunction mCallBackFunction;

    /**
     * The bundle becomes the fragment arguments.
     */
    public static WebX5Fragment getInstance(Bundle bundle) {
        WebX5Fragment fragment = new WebX5Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes the parent's URL through getAddBaseUrl so relative paths load from the H5 base.
     */
    @Override
    public String getUrl() {
        return getAddBaseUrl(super.getUrl());
    }

    protected String getAddBaseUrl(String url) {
        if (!url.startsWith("http")) {
            return System.getProperty("scrm.h5.url", "https://h5.webapp.example") + url;
        } else {
            return url;
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            mBridgeWebView = new BridgeX5WebView(this.getContext());
        }

        String url = getUrl();
        GoLog.log("webview", url);
        // The same bridge view goes to BridgeX5WebViewClient and setWebView, so bridge messages
        // and page loading share one view; the bridge middleware is added before the subclass hook
        // from getMiddlewareWebClient, and go(url) starts the load.
        mAgentWebX5 = AgentWebX5.with(this)//传入Activity or Fragment
                .setAgentWebParent((LinearLayout) view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWebX5的父控件。
                .setIndicatorColorWithHeight(getResources().getColor(R.color.colorPrimary), 2)//设置进度条颜色与高度。
                .setWebSettings(getSettings())//设置 WebSettings。
                .setWebViewClient(mWebViewClient)//WebViewClient
                .setWebChromeClient(mWebChromeClient) //WebChromeClient
                .useMiddleWareWebClient(new BridgeX5WebViewClient(mBridgeWebView))
                .useMiddleWareWebClient(getMiddlewareWebClient()) //设置WebViewClient中间件
                .setPermissionInterceptor(mPermissionInterceptor) //权限拦截
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownScheme() //拦截找不到相关页面的Scheme
                .openParallelDownload()//打开并行下载
                .setSecurityType(AgentWebX5.SecurityType.strict)//严格模式
                .setWebView(mBridgeWebView)
                .createAgentWeb()//创建AgentWebX5
                .ready()
                .go(url);

        SelnetorJavaScriptInterface handler = new SelnetorJavaScriptInterface(getActivity());

        // The callback is stored before delegating, so an event that arrives later replies to this
        // call.
        mBridgeWebView.registerHandler(HANDLER_NAME, (data, function) -> {
            mCallBackFunction = function;
            handler.function(data, function);
        });

        // Paired with unregister in onDestroyView, so events are received only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    /**
     * A field initializer, so it already exists when onViewCreated passes it to the builder.
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {

            super.onReceivedError(webView, request, error);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("Info", "mWebViewClient shouldOverrideUrlLoading:" + url);

            //拦截 intent:// 与 youku 开头的地址
            if (url.startsWith("intent://")) {
                return true;
            }

            if (url.startsWith("youku")) {
                return true;
            }

            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // An empty or null title posts nothing; the event is sticky so a subscriber that
            // registers later still gets the latest title.
            final String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                EventBus.getDefault().postSticky(new ChangeTitleEvent(title));
            }
        }

    };

    /**
     * Sends data to the page handler named by url; the page's reply goes to function.
     */
    public void CallJs(String url, String data, CallBackFunction function) {
        mBridgeWebView.callHandler(url, data, function);
    }

    /**
     * Destroys the web view before the parent teardown; the null check covers a view that was
     * never created.
     */
    @Override
    public void onDestroy() {
        if (mBridgeWebView != null) {
            mBridgeWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns a new CustomSettings on each call.
     */
    @Override
    public WebSettings getSettings() {
        return new CustomSettings();
    }

    /**
     * Subclasses can override this to hook page start and finish; the default only calls super.
     */
    protected MiddleWareWebClientBase getMiddlewareWebClient() {
        return new MiddleWareWebClientBase() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters after the parent view teardown, which matches the register call in
        // onViewCreated.
        EventBus.getDefault().unregister(this);
    }


    /**
     * POSTING runs on the poster's thread; BlankActivity posts from onActivityResult and
     * onBackPressed on the main thread. The stored callback is not cleared, so a second message
     * goes to the same page call.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(FlowItemMessage message) {
        if (mCallBackFunction != null) {
            mCallBackFunction.onCallBack(convertChooseFiles(message));
        }
    }

    /**
     * Delivered on the main thread. It calls the page's "selnetorJs" handler with a "setTime"
     * request, and the reply is passed to GoLog::log.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvnt(ChooseTimeEntity.DatasBean bean) {
        CallJs("selnetorJs", new Gson().toJson(new CallJs("setTime", bean)), GoLog::log);
    }

    /**
     * Gson serialises the whole message, including the list set with setDatas.
     */
    private String convertChooseFiles(FlowItemMessage message) {
        return new Gson().toJson(message);
    }

    /**
     * Returns null before onViewCreated has created the view.
     */
    public WebView getWebView() {
        return mBridgeWebView;
    }
}
