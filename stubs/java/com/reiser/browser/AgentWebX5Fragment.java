/*
 * Stand-in for the X5 bridge browser module (com.reiser.browser): AgentWebX5Fragment, a support Fragment whose
 * subclass builds its AgentWebX5 page into the view (a vertical LinearLayout). The url comes from the argument
 * "url_key"; back goes back in the page's history (onFragmentKeyDown); a page's file input picks a file with the
 * platform picker (the result comes through onActivityResult); the page may have the location (the permission
 * interceptor refuses nothing).
 */
package com.reiser.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.PermissionInterceptor;
import com.just.agentwebX5.WebSettings;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class AgentWebX5Fragment extends Fragment {

    public static final String URL_KEY = "url_key";
    private static final int REQUEST_FILE = 0x5601;

    protected AgentWebX5 mAgentWebX5;
    private ValueCallback<Uri[]> fileCallback;

    protected PermissionInterceptor mPermissionInterceptor = (url, permissions, action) -> false;

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
            try {
                startActivityForResult(intent, REQUEST_FILE);
            } catch (ActivityNotFoundException e) {
                fileCallback = null;
                return false;
            }
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return root;
    }

    /** The page to show: the argument "url_key" ("" without one). */
    public String getUrl() {
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(URL_KEY);
        return url == null ? "" : url;
    }

    /** The page's settings: JavaScript and DOM storage on. */
    public WebSettings getSettings() {
        return webView -> {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            return null;
        };
    }

    /** Back goes back in the page history; returns whether the key was used. */
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return mAgentWebX5 != null && mAgentWebX5.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && fileCallback != null) {
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            fileCallback = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAgentWebX5 != null) {
            mAgentWebX5.getWebView().onResume();
        }
    }

    @Override
    public void onPause() {
        if (mAgentWebX5 != null) {
            mAgentWebX5.getWebView().onPause();
        }
        super.onPause();
    }
}
