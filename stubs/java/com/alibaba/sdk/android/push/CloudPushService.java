package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Aliyun push SDK, whose real one needs Aliyun's push channel: the device's push
 * registration. Once the SDK is set up, the device id is made once and kept in the app's
 * preferences, as a device keeps its id, and registering or binding an account succeeds at once.
 * Before set-up there is no device id and every call fails. Messages reach the app through
 * {@link MessageReceiver#deliverMessage}.
 */
public final class CloudPushService {
    private static final String PREFS = "alicloud_push_standin";
    private static final String KEY_DEVICE_ID = "device_id";

    private final String deviceId;

    /**
     * @param context the application context, or null before the SDK is set up
     */
    public CloudPushService(Context context) {
        if (context == null) {
            deviceId = null;
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        deviceId = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Succeeds with the device id.
     */
    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("NOT_INIT", "PushServiceFactory.init was not called");
        } else {
            callback.onSuccess(deviceId);
        }
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("NOT_INIT", "PushServiceFactory.init was not called");
        } else {
            callback.onSuccess(account);
        }
    }

    public void unbindAccount(CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("NOT_INIT", "PushServiceFactory.init was not called");
        } else {
            callback.onSuccess(deviceId);
        }
    }
}
