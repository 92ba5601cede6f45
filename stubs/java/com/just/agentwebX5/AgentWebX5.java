/*
 * Stand-in for AgentWebX5 (com.just.agentwebX5): AgentWebX5, puts an X5 WebView (with a progress line on top) into a
 * parent layout, applies the WebSettings, chains the middleware clients in front of DefaultWebClient (which hands
 * on to the app's WebViewClient), wraps the app's WebChromeClient (progress, permission interceptor), hands page
 * downloads to the platform DownloadManager (openParallelDownload), and loads the first url.
 */
package com.just.agentwebX5;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class AgentWebX5 {

    public enum SecurityType { default_check, strict }

    private final WebView webView;

    private AgentWebX5(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilderFragment with(Fragment fragment) {
        return new AgentBuilderFragment(fragment);
    }

    public WebView getWebView() {
        return webView;
    }

    /** Back goes back in the page history while there is one; returns whether the key was used. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public static final class AgentBuilderFragment {
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor = 0xFF1E88E5, indicatorHeightDp = 2;
        private WebSettings webSettings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private final List<MiddleWareWebClientBase> middleWares = new ArrayList<>();
        private PermissionInterceptor permissionInterceptor;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        private boolean interceptUnknownScheme, parallelDownload;
        private SecurityType securityType = SecurityType.default_check;
        private WebView webView;

        AgentBuilderFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public AgentBuilderFragment setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilderFragment setIndicatorColorWithHeight(int color, int heightDp) {
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilderFragment setWebSettings(WebSettings settings) {
            webSettings = settings;
            return this;
        }

        public AgentBuilderFragment setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentBuilderFragment setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public AgentBuilderFragment useMiddleWareWebClient(MiddleWareWebClientBase middleWare) {
            if (middleWare != null) {
                middleWares.add(middleWare);
            }
            return this;
        }

        public AgentBuilderFragment setPermissionInterceptor(PermissionInterceptor interceptor) {
            permissionInterceptor = interceptor;
            return this;
        }

        public AgentBuilderFragment setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        public AgentBuilderFragment interceptUnkownScheme() {
            interceptUnknownScheme = true;
            return this;
        }

        public AgentBuilderFragment openParallelDownload() {
            parallelDownload = true;
            return this;
        }

        public AgentBuilderFragment setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public AgentBuilderFragment setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            Activity activity = fragment.getActivity();
            Context context = activity != null ? activity : fragment.getContext();
            WebView view = webView != null ? webView : new WebView(context);
            FrameLayout frame = new FrameLayout(context);
            frame.addView(view, new FrameLayout.LayoutParams(-1, -1));
            final View indicator = new View(context);
            indicator.setBackgroundColor(indicatorColor);
            indicator.setPivotX(0);
            indicator.setScaleX(0);
            int height = (int) (indicatorHeightDp * context.getResources().getDisplayMetrics().density + 0.5f);
            frame.addView(indicator, new FrameLayout.LayoutParams(-1, height));
            if (parent != null) {
                parent.addView(frame, layoutParams != null ? layoutParams : new ViewGroup.LayoutParams(-1, -1));
            }
            if (webSettings != null) {
                webSettings.toSetting(view);
            } else {
                view.getSettings().setJavaScriptEnabled(true);
                view.getSettings().setDomStorageEnabled(true);
            }
            if (securityType == SecurityType.strict) {
                view.removeJavascriptInterface("searchBoxJavaBridge_");
                view.removeJavascriptInterface("accessibility");
                view.removeJavascriptInterface("accessibilityTraversal");
            }
            WebViewClient chain = new DefaultWebClient(activity, webViewClient, openOtherPageWays, interceptUnknownScheme);
            for (int i = middleWares.size() - 1; i >= 0; i--) {
                middleWares.get(i).setNext(chain);
                chain = middleWares.get(i);
            }
            view.setWebViewClient(chain);
            view.setWebChromeClient(new ChromeClient(webChromeClient, indicator, permissionInterceptor));
            if (parallelDownload) {
                view.setDownloadListener((url, userAgent, contentDisposition, mimeType, length) -> {
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    if (manager != null) {
                        manager.enqueue(new DownloadManager.Request(Uri.parse(url)).setMimeType(mimeType)
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                        URLUtil.guessFileName(url, contentDisposition, mimeType)));
                    }
                });
            }
            return new PreAgentWeb(new AgentWebX5(view));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWebX5 agentWeb;

        PreAgentWeb(AgentWebX5 agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            return this;
        }

        public AgentWebX5 go(String url) {
            if (url != null && !url.isEmpty()) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }

    /** Shows the load progress and asks the interceptor before a page gets the location. */
    private static final class ChromeClient extends WebChromeClient {
        /**
         * Only the four callbacks overridden below reach this client; every other WebChromeClient
         * callback gets the base class's default, whereas AgentWebX5 passes the app's client on
         * for the rest too.
         */
        private final WebChromeClient client;
        private final View indicator;
        private final PermissionInterceptor interceptor;

        ChromeClient(WebChromeClient client, View indicator, PermissionInterceptor interceptor) {
            this.client = client == null ? new WebChromeClient() : client;
            this.indicator = indicator;
            this.interceptor = interceptor;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            indicator.setScaleX(newProgress >= 100 ? 0 : newProgress / 100f);
            client.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            client.onReceivedTitle(view, title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            if (interceptor != null && interceptor.intercept(origin,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, "location")) {
                callback.invoke(origin, false, false);
                return;
            }
            client.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            return client.onShowFileChooser(view, callback, params);
        }
    }
}
