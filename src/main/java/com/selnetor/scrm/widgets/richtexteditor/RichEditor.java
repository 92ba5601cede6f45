package com.selnetor.scrm.widgets.richtexteditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 富文本编辑器：WebView 加载 assets 中的编辑页（editor.html / editor_mail.html，带 rich_editor.js），
 * 通过 javascript: 调用页面里的 RE 函数编辑内容。页面在内容变化时跳转到 re-callback://&lt;内容&gt;，
 * 在选区样式变化时跳转到 re-state://&lt;样式列表&gt;，两者都在这里截获：前者更新 getHtml() 的结果，
 * 后者通知 OnDecorationStateListener。
 */
public class RichEditor extends WebView {

    public enum Type {
        BOLD, ITALIC, UNDERLINE, JUSTIFYCENTER, JUSTIFYLEFT, BLOCKQUOTE
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(String text, List<Type> types);
    }

    private static final String CALLBACK_SCHEME = "re-callback://";
    private static final String STATE_SCHEME = "re-state://";

    private boolean pageReady;
    private final List<String> pendingScripts = new ArrayList<>();
    private String contents;
    private OnDecorationStateListener decorationStateListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new EditorClient());
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        this.decorationStateListener = listener;
    }

    /** Whether a drag inside the editor scrolls the editor (true) or is left to the page around it. */
    public void setMoveEnable(boolean moveEnable) {
        requestDisallowInterceptTouchEvent(moveEnable);
    }

    public void setHtml(String html) {
        if (html == null) {
            html = "";
        }
        contents = html;
        try {
            exec("javascript:RE.setHtml('" + java.net.URLEncoder.encode(html, "UTF-8").replace("+", "%20") + "');");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
    }

    public String getHtml() {
        return contents;
    }

    public void setInputEnabled(boolean enabled) {
        exec("javascript:RE.setInputEnabled(" + enabled + ");");
    }

    public void setEditorFontSize(float px) {
        exec("javascript:RE.setBaseFontSize('" + px + "px');");
    }

    public void setEditorFontColor(int color) {
        exec("javascript:RE.setBaseTextColor('" + cssColor(color) + "');");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        exec("javascript:RE.setPadding('" + left + "px', '" + top + "px', '" + right + "px', '" + bottom + "px');");
    }

    public void insertImage(String url) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertImage('" + url + "');");
    }

    public void insertLink(String href, String title) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.insertLink('" + href + "', '" + title + "');");
    }

    public void setBold() {
        exec("javascript:RE.setBold();");
    }

    public void setAlignLeft() {
        exec("javascript:RE.setJustifyLeft();");
    }

    public void setAlignCenter() {
        exec("javascript:RE.setJustifyCenter();");
    }

    public void setBlockquote() {
        exec("javascript:RE.setBlockquote();");
    }

    public void cancelBlockquote() {
        exec("javascript:RE.cancelBlockquote();");
    }

    /** size is the HTML font size, 1 to 7. */
    public void setFontSize(int size) {
        exec("javascript:RE.setFontSize(" + size + ");");
    }

    public void setTextColor(int color) {
        exec("javascript:RE.prepareInsert();");
        exec("javascript:RE.setTextColor('" + cssColor(color) + "');");
    }

    private static String cssColor(int color) {
        return String.format(Locale.US, "#%06X", 0xFFFFFF & color) + (Color.alpha(color) == 0 ? "00" : "");
    }

    /** Runs a script once the editor page has loaded; earlier calls wait for it. */
    private void exec(String script) {
        if (pageReady) {
            loadUrl(script);
        } else {
            pendingScripts.add(script);
        }
    }

    private void onContentChanged(String url) {
        try {
            contents = URLDecoder.decode(url.substring(CALLBACK_SCHEME.length()), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            contents = url.substring(CALLBACK_SCHEME.length());
        }
    }

    private void onStateChanged(String url) {
        String state = url.substring(STATE_SCHEME.length()).toUpperCase(Locale.ENGLISH);
        List<Type> types = new ArrayList<>();
        for (Type type : Type.values()) {
            if (state.contains(type.name())) {
                types.add(type);
            }
        }
        if (decorationStateListener != null) {
            decorationStateListener.onStateChangeListener(state, types);
        }
    }

    private class EditorClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            pageReady = url.startsWith("file:///android_asset/");
            if (pageReady) {
                for (String script : pendingScripts) {
                    loadUrl(script);
                }
                pendingScripts.clear();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(CALLBACK_SCHEME)) {
                onContentChanged(url);
                return true;
            }
            if (url.startsWith(STATE_SCHEME)) {
                onStateChanged(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
