package com.selnetor.scrm.ui.common.brower;

import com.just.agentwebX5.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The settings of the app's H5 pages: scripts (the JS bridge) and DOM storage on, pages laid out
 * at the device's width, text read as UTF-8.
 */
public class CustomSettings implements WebSettings {

    @Override
    public WebSettings toSetting(WebView webView) {
        com.tencent.smtt.sdk.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        return this;
    }
}
