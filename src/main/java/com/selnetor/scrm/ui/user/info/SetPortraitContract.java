/*
 * Callbacks a view receives when a portrait or logo update finishes: success passes the resulting
 * path, failure a message.
 */
package com.selnetor.scrm.ui.user.info;

import com.selnetor.goengine.mvp.IView;

/**
 *
 * <p>个人头像设置 UI 接口</p>
 */
public interface SetPortraitContract extends IView {
    /**
     * <p>设置成功</p>
     *
     */
    void onSetUserPortraitSuccess(String path);

    /**
     * <p>请求失败</p>
     *
     */
    void onSetUserPortraitFailed(String msg);

    void onSetScrmLogoSuccess(String path);
}
