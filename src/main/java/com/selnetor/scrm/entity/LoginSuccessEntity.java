/*
 * Gson model read from the login response. A field stays null when its key is absent, so
 * memoryPass is null unless the JSON contains memory_pass.
 */
package com.selnetor.scrm.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 登录结果：token 与记住密码时返回的加密密码
 */
public class LoginSuccessEntity {
    @SerializedName("token")
    private String token;
    @SerializedName("memory_pass")
    private String memoryPass;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMemoryPass() {
        return memoryPass;
    }

    public void setMemoryPass(String memoryPass) {
        this.memoryPass = memoryPass;
    }

}
