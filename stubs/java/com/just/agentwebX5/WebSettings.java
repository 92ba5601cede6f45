/* Stand-in for AgentWebX5 (com.just.agentwebX5): WebSettings, sets up a web view's settings. */
package com.just.agentwebX5;

import com.tencent.smtt.sdk.WebView;

public interface WebSettings {
    /** Applies these settings to webView. */
    WebSettings toSetting(WebView webView);
}
