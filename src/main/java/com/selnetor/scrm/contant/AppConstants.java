/*
 * Static helpers over global app state; the only one reads the auth token from the shared request
 * headers.
 */
package com.selnetor.scrm.contant;

import com.selnetor.scrm.engine.GlobalVariables;

/**
 * 应用常量
 */
public class AppConstants {

    /**
     * 当前登录用户请求头中的 token（未登录时为 null）
     */
    public static String getAuthorization() {
        // Reads the header map on each call, so it follows whatever token is currently there.
        return GlobalVariables.getInstance().getHeader().get(GlobalVariables.HEADER_TOKEN);
    }
}
