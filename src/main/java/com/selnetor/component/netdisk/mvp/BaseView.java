/*
 * Contract a disk page view implements to show and hide its loading indicator.
 */
package com.selnetor.component.netdisk.mvp;

/**
 * 网盘页面的基础视图：加载中的显示和隐藏
 */
public interface BaseView {
    void showLoading();

    void hideLoading();
}
