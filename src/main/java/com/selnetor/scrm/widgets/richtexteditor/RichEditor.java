/*
 * Every command becomes a JavaScript call on the page's RE object and goes through exec. exec runs
 * it at once when ready is set and queues it otherwise. onPageFinished sets ready and replays the
 * queue in order. loadUrl clears ready, so calls made during a new load wait again. quote escapes
 * string arguments and color formats colors. The page reports back through Bridge: text changes
 * update the cached html, and format states are parsed into Type values and posted to the
 * listener.
 */
package com.selnetor.scrm.widgets.richtexteditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本编辑器：网页（assets/editor.html、editor_mail.html）里的可编辑区域，通过其中的 RE 脚本设置内容与格式；
 * 内容与格式状态由网页经 RichEditorBridge 报回。网页载入前的调用排队，载入后依次执行。
 */
public class RichEditor extends InnerWebView {

    public enum Type {
        BOLD, JUSTIFYCENTER, JUSTIFYLEFT, BLOCKQUOTE
    }

    public interface OnDecorationStateListener {
        void onStateChangeListener(String text, List<Type> types);
    }

    /**
     * Scripts waiting for the page; added to only while ready is false.
     */
    private final List<String> pending = new ArrayList<>();
    private boolean ready;
    /**
     * Last HTML set here or reported by the page; it is never read from the page on demand.
     */
    private String html = "";
    private OnDecorationStateListener decorationStateListener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // The page reaches Bridge under the name RichEditorBridge; only its @JavascriptInterface
        // methods are callable.
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ready = true;
                for (String script : pending) {
                    // super.loadUrl bypasses this class's loadUrl override, which would reset
                    // ready in the middle of the replay.
                    RichEditor.super.loadUrl("javascript:" + script);
                }
                pending.clear();
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // A new page clears ready so later commands wait until it finishes; scripts already queued
        // stay and run on that page.
        ready = false;
        super.loadUrl(url);
    }

    private void exec(String script) {
        if (pending == null) {
            // Called by the view's own constructor (padding), before this class is set up.
            return;
        }
        if (ready) {
            // Also goes through super.loadUrl so running a script does not reset ready.
            super.loadUrl("javascript:" + script);
        } else {
            pending.add(script);
        }
    }

    private static String quote(String text) {
        if (text == null) {
            return "''";
        }
        // Backslashes are escaped first so the ones added for quotes and line breaks are not
        // doubled; e.g. it's becomes 'it\'s'.
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r") + "'";
    }

    private static String color(int color) {
        // Drops the alpha byte and formats RGB as six hex digits, e.g. 0xFF336699 becomes
        // '#336699'.
        return quote(String.format("#%06X", 0xFFFFFF & color));
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        this.decorationStateListener = listener;
    }

    public void setHtml(String contents) {
        // Cached before the script runs, so getHtml returns it even while the command is still
        // queued.
        html = contents == null ? "" : contents;
        exec("RE.setHtml(" + quote(html) + ");");
    }

    /**
     * 当前内容（网页最近一次报回的，或最近一次设置的）
     */
    public String getHtml() {
        return html;
    }

    public void setInputEnabled(boolean enabled) {
        exec("RE.setInputEnabled(" + enabled + ");");
    }

    /**
     * @param size 基础字号（px）
     */
    public void setEditorFontSize(float size) {
        // E.g. 14f becomes RE.setBaseFontSize('14.0px'), since the float is turned into text with
        // its decimal point.
        exec("RE.setBaseFontSize(" + quote(size + "px") + ");");
    }

    public void setEditorFontColor(int color) {
        exec("RE.setBaseTextColor(" + color(color) + ");");
    }

    /**
     * 内容的内边距（网页中的 px）
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The view's own padding is set as well, and the same numbers go to the page unchanged.
        super.setPadding(left, top, right, bottom);
        exec("RE.setPadding(" + left + "," + top + "," + right + "," + bottom + ");");
    }

    public void setBold() {
        exec("RE.setBold();");
    }

    /**
     * @param size 1–7，与网页 font 的 size 相同
     */
    public void setFontSize(int size) {
        exec("RE.setFontSize(" + size + ");");
    }

    public void setTextColor(int color) {
        exec("RE.setTextColor(" + color(color) + ");");
    }

    public void setAlignLeft() {
        exec("RE.setJustifyLeft();");
    }

    public void setAlignCenter() {
        exec("RE.setJustifyCenter();");
    }

    public void setBlockquote() {
        exec("RE.setBlockquote();");
    }

    public void cancelBlockquote() {
        exec("RE.cancelBlockquote();");
    }

    public void insertImage(String url) {
        exec("RE.insertImage(" + quote(url) + ");");
    }

    public void insertLink(String href, String title) {
        exec("RE.insertLink(" + quote(href) + "," + quote(title) + ");");
    }

    /**
     * 网页报回内容与格式状态（在网页的线程上调用，状态回调转到主线程）
     */
    private class Bridge {
        @JavascriptInterface
        public void onTextChange(String contents) {
            // Only the cached copy is updated; no listener is told of text changes.
            html = contents;
        }

        @JavascriptInterface
        public void onState(String text) {
            final List<Type> types = new ArrayList<>();
            // Keeps names that exactly match a Type constant and drops the rest, e.g.
            // "BOLD,ITALIC" yields [BOLD]; the raw text still goes to the listener.
            for (String name : text.split(",")) {
                for (Type type : Type.values()) {
                    if (type.name().equals(name)) {
                        types.add(type);
                    }
                }
            }
            // The listener is read when the posted task runs, so one set after the report still
            // receives it.
            post(() -> {
                if (decorationStateListener != null) {
                    decorationStateListener.onStateChangeListener(text, types);
                }
            });
        }
    }
}
