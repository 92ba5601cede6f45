/*
 * Stand-in for the X5 bridge browser module (com.reiser.browser): BridgeX5WebViewClient, the AgentWebX5 middleware
 * that passes the page's bridge URLs to its BridgeX5WebView and injects the page side of the bridge when a page
 * finishes; everything else goes on down the chain.
 */
package com.reiser.browser.middle;

import com.just.agentwebX5.MiddleWareWebClientBase;
import com.reiser.browser.view.BridgeX5WebView;
import com.tencent.smtt.sdk.WebView;

public class BridgeX5WebViewClient extends MiddleWareWebClientBase {

    private final BridgeX5WebView bridgeWebView;

    public BridgeX5WebViewClient(BridgeX5WebView bridgeWebView) {
        this.bridgeWebView = bridgeWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return bridgeWebView.handleBridgeUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        bridgeWebView.loadUrl("javascript:" + BridgeX5WebView.BRIDGE_JS);
        bridgeWebView.onBridgeInjected();
        super.onPageFinished(view, url);
    }
}
