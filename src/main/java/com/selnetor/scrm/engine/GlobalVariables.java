/*
 * Holds the app's single login session in memory: the user and token, a request header map derived
 * from the token, global request parameters derived from the user, and company, SDK and permission
 * data. Only the user and token are persisted through Hawk. They are loaded in the constructor and
 * written by their setters, and each setter rebuilds its derived map, so the header and params
 * match the current values. reset() removes both stored values and clears the in-memory fields.
 */
package com.selnetor.scrm.engine;

import android.os.Build;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.selnetor.goengine.utils.Utils;
import com.selnetor.scrm.entity.CompanyInfo;
import com.selnetor.scrm.entity.CompanyManagersEntity;
import com.selnetor.scrm.entity.IsService;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局会话：当前用户、token、请求头与全局参数、IM 信息、公司信息与管理权限。
 * 用户与 token 缓存在 Hawk 中，重启应用后仍然有效，直到 {@link #reset()}。
 */
public class GlobalVariables {

    /**
     * 携带 token 的请求头
     */
    public static final String HEADER_TOKEN = "Authorization";
    private static final String KEY_USER = "global_user";
    private static final String KEY_TOKEN = "global_token";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile GlobalVariables instance;

    private User user;
    private String token;
    private final Map<String, String> header = new HashMap<>();
    private final Map<String, String> globalParams = new HashMap<>();
    private IsService.SdkInfo sdkInfo;
    private boolean isService;
    private CompanyInfo companyInfo;
    private CompanyManagersEntity userPermission;

    private GlobalVariables() {
        // If the store cannot be opened, user and token stay null and the header and params are
        // built as for a logged-out session.
        if (storeReady()) {
            user = Hawk.get(KEY_USER);
            token = Hawk.get(KEY_TOKEN);
        }
        applyToken();
        applyParams();
    }

    public static GlobalVariables getInstance() {
        if (instance == null) {
            synchronized (GlobalVariables.class) {
                if (instance == null) {
                    instance = new GlobalVariables();
                }
            }
        }
        return instance;
    }

    /**
     * Hawk 由 AppInit 初始化；在此之前读取时用应用 Context 先行初始化
     */
    private static boolean storeReady() {
        if (Hawk.isBuilt()) {
            return true;
        }
        // Initialization is attempted with the application context. A NullPointerException from it
        // is treated as storage being unavailable, so callers skip the read or write rather than
        // crash.
        try {
            Hawk.init(Utils.getContext()).build();
            return true;
        } catch (NullPointerException e) {
            return false;
        }
    }

    private static void store(String key, Object value) {
        if (!storeReady()) {
            return;
        }
        // A null value deletes the key, so clearing the user or token also removes it from
        // storage.
        if (value == null) {
            Hawk.delete(key);
        } else {
            Hawk.put(key, value);
        }
    }

    private void applyToken() {
        // A null or empty token removes the Authorization header entirely rather than sending an
        // empty value.
        if (TextUtils.isEmpty(token)) {
            header.remove(HEADER_TOKEN);
        } else {
            header.put(HEADER_TOKEN, token);
        }
    }

    private void applyParams() {
        // Rebuilt from scratch each time, so the member_id and company_id of a previous user do
        // not survive after the user is set to null.
        globalParams.clear();
        globalParams.put("platform", "android");
        globalParams.put("os_version", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        // Without a user, only platform and os_version are sent; a null RELEASE is sent as an
        // empty string.
        if (user != null) {
            globalParams.put("member_id", String.valueOf(user.getMemberId()));
            globalParams.put("company_id", String.valueOf(user.getCompanyId()));
        }
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        store(KEY_USER, user);
        applyParams();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        store(KEY_TOKEN, token);
        applyToken();
    }

    /**
     * 全局请求头（含 token），登录后交给 GoHttp 的全局配置
     */
    public Map<String, String> getHeader() {
        // Returns the live map, so anyone holding it sees later token changes without fetching it
        // again.
        return header;
    }

    /**
     * 每个请求附带的全局参数
     */
    public Map<String, String> getGlobalParams() {
        return globalParams;
    }

    public IsService.SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(IsService.SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public boolean isService() {
        return isService;
    }

    public void setService(boolean service) {
        isService = service;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    /**
     * 当前用户的公司管理权限（同步时取得）
     */
    public CompanyManagersEntity getUserPermission() {
        return userPermission;
    }

    public void setCompanyManagersEntity(CompanyManagersEntity companyManagersEntity) {
        this.userPermission = companyManagersEntity;
    }

    /**
     * 清空会话（登录前、退出、token 失效），包括缓存的用户与 token
     */
    public void reset() {
        // Going through the setters, rather than assigning null, deletes the stored user and token
        // and rebuilds the header and params. The remaining four fields are held only in memory.
        setUser(null);
        setToken(null);
        sdkInfo = null;
        isService = false;
        companyInfo = null;
        userPermission = null;
    }
}
