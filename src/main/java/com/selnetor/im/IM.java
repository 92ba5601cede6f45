/*
 * Base type for an instant-messaging client. Subclasses implement login, logout, user-info loading
 * and session queries. The user-info listener is stored here for subclasses to reach.
 */
package com.selnetor.im;

import com.selnetor.im.listener.GetUserInfoListener;
import com.selnetor.im.listener.IMLoginListener;

import java.util.Set;

public abstract class IM {
    /**
     * Null until setUserInfoListener is called. A later call replaces the earlier listener.
     */
    protected GetUserInfoListener userInfoListener;

    public void setUserInfoListener(GetUserInfoListener listener) {
        this.userInfoListener = listener;
    }

    /**
     * The meaning of the varargs params is set by each implementation.
     */
    public abstract void login(IMLoginListener listener, String... params);

    public abstract void logout();

    public abstract void loadUserInfo(Set<String> ids);

    public abstract boolean isLoggedIn();

    public abstract String getCurrentUserId();
}
