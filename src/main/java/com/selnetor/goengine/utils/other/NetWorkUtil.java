/*
 * Reports the type of the active connected network, or NETWORK_NONE when there is no connectivity
 * service, no active network, or one that is not connected.
 */
package com.selnetor.goengine.utils.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class NetWorkUtil {

    /** 没有连接的网络 */
    public static final int NETWORK_NONE = -1;

    private NetWorkUtil() {
    }

    /**
     * 当前连接的网络类型：{@link ConnectivityManager#TYPE_MOBILE}（0）、{@link ConnectivityManager#TYPE_WIFI}（1）等，
     * 没有连接时为 {@link #NETWORK_NONE}
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network that is not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // getType returns a ConnectivityManager TYPE_ constant, so callers compare against those.
        return info.getType();
    }
}
