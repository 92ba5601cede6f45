/*
 * Reports connectivity through the system ConnectivityManager service.
 */
package com.selnetor.goengine.utils.assist;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

  public static ConnectivityManager getConnectivityManager(Context context) {
    return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static boolean isNetworkConnected(Context context) {
    NetworkInfo activeNetwork = getConnectivityManager(context).getActiveNetworkInfo();
    // No active network counts as disconnected, and so does a network that exists but is not
    // connected.
    return activeNetwork != null && activeNetwork.isConnected();
  }
}
