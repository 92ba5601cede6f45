/*
 * Holds one token string with a final getter and setter and no other state.
 */
package com.selnetor.scrm.entity;

/**
 * 标准登录返回数据
 */

public final class Token {
    private String token;

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }
}
