/*
 * Hooks BaseActivity.onCreate calls in order: initVariables, initContentView (0 skips setting a
 * layout), then initViews and loadData with the saved state.
 */
package com.selnetor.goengine.base.delegate;

import android.os.Bundle;
import android.support.annotation.Nullable;

public interface IActivity {

    /**
     * 初始化视图
     */
    int initContentView();

    /**
     * 初试成员变量
     */
    void initVariables();

    /**
     * 初始化view
     */
    void initViews(@Nullable Bundle savedInstanceState);

    /**
     * 加载数据
     */
    void loadData(@Nullable Bundle savedInstanceState);

}
