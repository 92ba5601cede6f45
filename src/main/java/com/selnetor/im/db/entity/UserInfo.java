package com.selnetor.im.db.entity;

/**
 * A user's public profile: nick name and avatar URL.
 */
public class UserInfo {
    private String nick;
    // 头像地址
    private String avator;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
}
