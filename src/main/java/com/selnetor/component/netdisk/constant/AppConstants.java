/*
 * Holds the auth token that AppLifecyclesImpl.onCreate copies from GoHttp.
 */
package com.selnetor.component.netdisk.constant;

public class AppConstants {

    public static String authToken = "";
}
