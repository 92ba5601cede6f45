/*
 * Callbacks a settings screen receives after submitting settings or changing a notice option.
 */
package com.selnetor.scrm.ui.user.setting;

import com.selnetor.goengine.mvp.IView;

/**
 *
 * <p>系统设置 UI 接口</p>
 */
public interface SettingView extends IView {

    /**
     * <p>设置成功</p>
     *
     */
    void onSubmitSettingSuccess(String msg);

    /**
     * <p>设置失败</p>
     *
     */
    void onSubmitSettingFailed(String msg);


    /**
     * Empty default bodies mean only views that handle notice results need to override these two
     * methods.
     */
    default void setNoticeSuccess(int type, int size, boolean state) {}

    default void setNoticeFailed(int type, int size, boolean state) {}
}
