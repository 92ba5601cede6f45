package com.selnetor.goengine.utils.assist;

import android.support.v4.util.ArraySet;

import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SSLUtil {

  /**
   * 不安全加密证书校验类
   */
  public static class UnSafeHostnameVerifier implements HostnameVerifier {

    private Set<String> hosts = new ArraySet<>();

    public UnSafeHostnameVerifier(String host) {
      this.hosts.add(host);
    }

    public UnSafeHostnameVerifier(List<String> hosts) {
      this.hosts.addAll(hosts);
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
      // Only a case-insensitive exact match against the stored hosts passes. An empty set rejects
      // every host, a null hostname never matches, and the session's certificate must match the hostname.
      if (hosts != null && !hosts.isEmpty()) {
        for (String verifyHost : hosts) {
          if (hostname != null && hostname.equalsIgnoreCase(verifyHost)) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
          }
        }
        return false;
      }
      return false;
    }
  }
}
