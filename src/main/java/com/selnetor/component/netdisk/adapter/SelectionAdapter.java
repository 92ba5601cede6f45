package com.selnetor.component.netdisk.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 选择文件时使用的适配器
 */
public interface SelectionAdapter {

    /**
     * 获取标题
     */
    String getTitle();

    /**
     * 选中一项时会触发的监听
     *
     * @param position 所选项目的adapter索引
     */
    void onItemSelected(int position);

    /**
     * 获取简介文字
     */
    String getDescription();

    /**
     * 获取当前的适配器
     */
    RecyclerView.Adapter getAdapter();
}
