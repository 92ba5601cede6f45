/*
 * Binds shortcut items to rows showing name and icon, using a fixed layout and no count text.
 */
package com.selnetor.scrm.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.WorkbenchConfig;

/**
 * 工作台的常用功能入口：图标与名称
 */
public class WorkbenchEntranceAdapter extends BaseQuickAdapter<WorkbenchConfig.Item, BaseViewHolder> {

    public WorkbenchEntranceAdapter() {
        super(R.layout.item_workbench_entrance);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkbenchConfig.Item item) {
        // When the item has no name, the label comes from the entrance string resource
        // WorkbenchConfig maps from its id. The icon always comes from the id.
        helper.setText(R.id.tv_workbench_name, TextUtils.isEmpty(item.getName())
                ? mContext.getString(WorkbenchConfig.getEntranceName(item.getId())) : item.getName())
                .setImageResource(R.id.iv_workbench_icon, WorkbenchConfig.getEntranceIcon(item.getId()));
    }
}
