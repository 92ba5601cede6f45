/*
 * Reuses its parent's per-id counts and cap, but binds with a fixed to-do layout and with the
 * to-do names and icons from WorkbenchConfig.
 */
package com.selnetor.scrm.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.WorkbenchConfig;

/**
 * 工作台的待办：每项的图标、名称与待办数量（超过 99 显示 99+）
 */
public class WorkbenchToDoAdapter extends WorkbenchAdapter {

    public WorkbenchToDoAdapter() {
        super(R.layout.item_workbench_todo);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkbenchConfig.Item item) {
        // countText is inherited, so calling setCount and setMaxCount on this adapter drives the
        // number shown here.
        helper.setText(R.id.tv_workbench_name, TextUtils.isEmpty(item.getName())
                ? mContext.getString(WorkbenchConfig.getTodoName(item.getId())) : item.getName())
                .setImageResource(R.id.iv_workbench_icon, WorkbenchConfig.getTodoIcon(item.getId()))
                .setText(R.id.tv_workbench_count, countText(item.getId()));
    }
}
