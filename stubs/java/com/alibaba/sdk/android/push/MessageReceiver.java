package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun push SDK: the base of the app's push receiver. The push channel hands a
 * message or a notification to the app as a broadcast with {@link #ACTION_RECEIVE}, which the
 * manifest's receiver (an intent filter on that action) gets; this class turns it into
 * {@link #onMessage} or {@link #onNotification}. {@link #deliverMessage} and
 * {@link #deliverNotification} send such a broadcast, the way a push reaches the device.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";

    private static final String EXTRA_TYPE = "push_type";
    private static final String EXTRA_TITLE = "push_title";
    private static final String EXTRA_BODY = "push_body";
    private static final String EXTRA_EXTRAS = "push_extras";
    private static final String TYPE_MESSAGE = "message";
    private static final String TYPE_NOTIFICATION = "notification";

    /**
     * Pushes a message (handed silently to the app, no notification) with {@code content} as its
     * body.
     */
    public static void deliverMessage(Context context, String content) {
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, TYPE_MESSAGE);
        intent.putExtra(EXTRA_BODY, content);
        context.sendBroadcast(intent);
    }

    /**
     * Pushes a notification: a title, a summary and extra key-value pairs.
     */
    public static void deliverNotification(Context context, String title, String summary, Map<String, String> extras) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : extras.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, TYPE_NOTIFICATION);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_BODY, summary);
        intent.putExtra(EXTRA_EXTRAS, bundle);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String body = intent.getStringExtra(EXTRA_BODY);
        if (TYPE_MESSAGE.equals(intent.getStringExtra(EXTRA_TYPE))) {
            onMessage(context, new CPushMessage(body));
        } else if (TYPE_NOTIFICATION.equals(intent.getStringExtra(EXTRA_TYPE))) {
            Map<String, String> extras = new HashMap<>();
            Bundle bundle = intent.getBundleExtra(EXTRA_EXTRAS);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    extras.put(key, bundle.getString(key));
                }
            }
            onNotification(context, title, body, extras);
        }
    }

    protected abstract void onMessage(Context context, CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extras);
}
