/*
 * Lets a controller read the current page URL and the entered script from the screen. It then
 * pushes back the matching script, the install outcome, a loading state and a copy confirmation.
 */
package com.selnetor.scrm.ui.marketing.websiteinject;

import com.selnetor.goengine.mvp.IView;

public interface IWebsiteInjectView extends IView {
    /**
     * 获取webview当前网址
     */
    String getWebsiteUrl();

    /**
     * 获取填写的代码
     */
    String getScript();

    /**
     * 显示网址对应的代码
     */
    void showScript(String script);

    /**
     * 网址对应的代码加载成功回调
     */
    void installSuccess();

    /**
     * 网址对应的代码加载失败回调
     */
    void installFail();

    /**
     * 加载中状态
     */
    void showLoading(int state);

    /**
     * 复制成功回调
     */
    void copySuccess();
}
