package com.selnetor.scrm.ui.user.info;

import com.selnetor.goengine.mvp.IView;

/**
 *
 * <p>个人信息页面 UI 接口</p>
 */
public interface UserInfoContract extends IView {
    /**
     * <p>出差地在哪里</p>
     *
     */
    void setTravelCity(String travelCityName);

    /**
     * <p>更新名字成功</p>
     *
     */
    void onChangeUserInfoSuccess(String key, String name);

    /**
     * <p>更新名字失败</p>
     *
     */
    void onChangeUserInfoFailed(String msg);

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
}
