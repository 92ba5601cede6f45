/*
 * Implements IM login, logout and user-profile loading on the Tencent IM SDK's TIMManager and
 * TIMFriendshipManager singletons. Login and profile loading are asynchronous. Login reports back
 * through the listener passed in, while loaded profiles go to the inherited userInfoListener
 * field. Logged-in state and the current user id are read straight from the SDK's login user, so
 * this class keeps no session state of its own.
 */
package com.selnetor.im.tencent;

import android.text.TextUtils;

import com.selnetor.im.IM;
import com.selnetor.im.db.entity.UserInfo;
import com.selnetor.im.listener.IMLoginListener;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIM extends IM {

    @Override
    public void login(final IMLoginListener listener, String... params) {
        TIMFactory.getInstance().release();
        TIMManager.getInstance().login(params[0], params[1], new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                listener.onFailure(new Exception(desc));
            }

            @Override
            public void onSuccess() {
                listener.onSuccess(null);
            }
        });
    }

    @Override
    public void logout() {
        // Both callbacks are empty, so the logout result is ignored and no listener is told.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        // A null or empty login user counts as logged out.
        return !TextUtils.isEmpty(getCurrentUserId());
    }

    @Override
    public String getCurrentUserId() {
        return TIMManager.getInstance().getLoginUser();
    }

    @Override
    public void loadUserInfo(Set<String> userIds) {
        // The set is copied into a list for the SDK. Each returned profile becomes a UserInfo
        // holding only face URL and nickname, keyed by its identifier, so a repeated identifier
        // keeps the last profile.
        TIMFriendshipManager.getInstance().getUsersProfile(new ArrayList<>(userIds), new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onSuccess(List<TIMUserProfile> o) {
                Map<String, UserInfo> data = new HashMap<String, UserInfo>(o.size());
                for (TIMUserProfile profile : o) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAvator(profile.getFaceUrl());
                    userInfo.setNick(profile.getNickName());
                    data.put(profile.getIdentifier(), userInfo);
                }
                if (userInfoListener != null) {
                    userInfoListener.onUserInfoLoaded(data);
                }
            }

            // Errors are ignored, so userInfoListener is never called when the lookup fails.
            @Override
            public void onError(int i, String s) {
            }
        });
    }
}
