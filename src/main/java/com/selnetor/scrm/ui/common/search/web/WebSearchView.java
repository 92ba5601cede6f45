package com.selnetor.scrm.ui.common.search.web;

import com.selnetor.goengine.mvp.IView;

/**
 * Unlike SearchView.showError, load failures arrive here as text rather than as a resource id.
 */
public interface WebSearchView extends IView {
    /**
     * 加载web首页
     */
    void loadWebHtml(String url);

    /**
     * 页面加载失败
     *
     * @param string 错误信息
     */
    void loadWebFail(String string);

    /**
     * 切换url
     *
     * @param url url
     */
    void loadChangeUrl(String url);
}
