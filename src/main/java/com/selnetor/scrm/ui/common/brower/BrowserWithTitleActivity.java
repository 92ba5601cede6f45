/*
 * Browser variant that uses a layout with a toolbar. The title from the intent extra is applied
 * once, on the first resume. setTitle writes to the toolbar, and it is also reached by the
 * parent's title-change event. It ignores any title equal to "scrm" in any letter case. Back steps
 * through the web history before leaving the screen.
 */
package com.selnetor.scrm.ui.common.brower;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.selnetor.scrm.R;
import com.tencent.smtt.sdk.WebView;

/**
 * BrowserWithTitleActivity is an Activity used to show a webview with toolbar.
 */
public class BrowserWithTitleActivity extends BrowserActivity {

    private static final String KEY_TITLE = "TITLE";
    /**
     * Keeps the intent title from being applied again on later resumes, where it would replace
     * titles the page has set since.
     */
    boolean mHadTitle = false;
    private View mFliterView;

    public static void start(Context context, String url) {
        Intent starter = new Intent(context, BrowserWithTitleActivity.class);
        starter.putExtra(KEY_URL, url);
        context.startActivity(starter);
    }

    public static void start(Context context, String url, String title) {
        Intent starter = new Intent(context, BrowserWithTitleActivity.class);
        starter.putExtra(KEY_URL, url);
        starter.putExtra(KEY_TITLE, title);
        context.startActivity(starter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mHadTitle) {
            String title = getIntent().getStringExtra(KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            // Set even when the extra is empty, so the extra is read only once.
            mHadTitle = true;
        }
    }

    /**
     * Overrides Activity.setTitle, so the parent's ChangeTitleEvent handler writes into the
     * toolbar.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (getMToolbar() != null) {
            // Compares in lower case, so "SCRM" and "Scrm" are skipped and the toolbar keeps its
            // current title.
            if (!title.toString().toLowerCase().equals("scrm")) {
                getMToolbar().setTitle(title);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebX5Fragment != null) {
            WebView mWebView = mWebX5Fragment.getWebView();
            // Goes back a page while the WebView has history. Only when there is no history does
            // the activity handle back.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getContent() {
        return R.layout.activity_browser_with_title;
    }
}
