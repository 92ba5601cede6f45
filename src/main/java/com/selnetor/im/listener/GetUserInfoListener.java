/*
 * Callback that gets loaded user info in one map keyed by user id.
 */
package com.selnetor.im.listener;

import com.selnetor.im.db.entity.UserInfo;

import java.util.Map;

public interface GetUserInfoListener {

    void onUserInfoLoaded(Map<String, UserInfo> data);
}
