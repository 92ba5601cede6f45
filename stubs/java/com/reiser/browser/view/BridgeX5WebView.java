/*
 * Stand-in for the X5 bridge browser module (com.reiser.browser): BridgeX5WebView, an X5 WebView speaking the JS
 * bridge protocol with its page. The page's script (injected on page finish by BridgeX5WebViewClient) queues its
 * messages and signals "yy://__QUEUE_MESSAGE__/"; the view then fetches the queue, which arrives as
 * "yy://return/_fetchQueue/<messages>" (JSON, URL-encoded). A message {handlerName, data, callbackId} goes to the
 * handler registered under that name, whose answer returns as {responseId, responseData}; callHandler sends the
 * page such a message and gets its answer back the same way. handleBridgeUrl takes those URLs (the client passes
 * them; a test can too).
 */
package com.reiser.browser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeX5WebView extends WebView {

    public static final String QUEUE_MESSAGE = "yy://__QUEUE_MESSAGE__/";
    public static final String RETURN_FETCH_QUEUE = "yy://return/_fetchQueue/";

    /** The page side of the bridge: window.WebViewJavascriptBridge, then the WebViewJavascriptBridgeReady event. */
    public static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var q=[],hs={},cbs={},n=0,f=document.createElement('iframe');f.style.display='none';"
            + "document.documentElement.appendChild(f);"
            + "function send(m){q.push(m);f.src='" + QUEUE_MESSAGE + "';}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,h){hs[name]=h;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){var id='cb_'+(++n)+'_'+new Date().getTime();cbs[id]=cb;m.callbackId=id;}send(m);},"
            + "_fetchQueue:function(){var s=JSON.stringify(q);q=[];f.src='" + RETURN_FETCH_QUEUE + "'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=cbs[m.responseId];delete cbs[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var reply=m.callbackId?function(d){send({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var h=hs[m.handlerName];if(h)h(m.data,reply);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId;

    public BridgeX5WebView(Context context) {
        super(context);
    }

    public BridgeX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler handlerName with data; its answer goes to callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        try {
            JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data);
            if (callback != null) {
                String id = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
            send(message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The page's script is in: messages held until now go out. (BridgeX5WebViewClient, on page finish.) */
    public void onBridgeInjected() {
        List<JSONObject> held = startupMessages;
        startupMessages = null;
        if (held != null) {
            for (JSONObject message : held) {
                send(message);
            }
        }
    }

    /** Takes a bridge URL from the page; returns false for any other URL. */
    public boolean handleBridgeUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(RETURN_FETCH_QUEUE)) {
            try {
                JSONArray messages = new JSONArray(URLDecoder.decode(url.substring(RETURN_FETCH_QUEUE.length()), "UTF-8"));
                for (int i = 0; i < messages.length(); i++) {
                    dispatch(messages.getJSONObject(i));
                }
            } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
                android.util.Log.e("BridgeX5WebView", "bad bridge message " + url, e);
            }
            return true;
        }
        if (url.startsWith(QUEUE_MESSAGE)) {
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
            return true;
        }
        return false;
    }

    private void dispatch(JSONObject message) throws JSONException {
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            CallBackFunction callback = callbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(message.isNull("responseData") ? null : message.optString("responseData"));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        CallBackFunction answer = data -> {
            if (callbackId != null) {
                try {
                    send(new JSONObject().put("responseId", callbackId).put("responseData", data));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        if (handler != null) {
            handler.handler(message.isNull("data") ? null : message.optString("data"), answer);
        }
    }

    private void send(final JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
            return;
        }
        final String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            main.post(() -> loadUrl(js));
        }
    }
}
