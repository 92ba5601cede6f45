/*
 * Holds one token string in a package-private field, reached through its getter and setter.
 */
package com.selnetor.component.netdisk.entity;

public class UploadFileTokenEntity {

    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
