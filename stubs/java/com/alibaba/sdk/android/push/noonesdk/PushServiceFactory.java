package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Stand-in for the Aliyun push SDK: set up once with a context, then hands out the push service.
 */
public class PushServiceFactory {
    private static CloudPushService service;

    public static synchronized void init(Context context) {
        if (service == null || service.getDeviceId() == null) {
            service = new CloudPushService(context.getApplicationContext());
        }
    }

    /**
     * Before {@link #init} the service has no device id and its calls fail.
     */
    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new CloudPushService(null);
        }
        return service;
    }
}
