/*
 * Shows sort options as text rows and highlights the selected one in the accent color. The first
 * entry starts out selected, and onItemSelected moves the selection and redraws the list. getTitle
 * and getDescription report the selected entry's name and type as text, or empty strings when no
 * entry is selected.
 */
package com.selnetor.component.netdisk.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.SortTypeEntity;

import java.util.List;

public class SortTypeAdapter extends BaseQuickAdapter<SortTypeEntity, BaseViewHolder> implements
    SelectionAdapter {

    private SortTypeEntity selectedEntity;

    public SortTypeAdapter(@Nullable List<SortTypeEntity> dataList) {
        super(R.layout.netdisk_item_rv_text_selector, dataList);

        if (!mData.isEmpty()) {
            selectedEntity = mData.get(0);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SortTypeEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, SortTypeEntity item) {
        TextView tv = helper.getView(R.id.tv_selection);
        tv.setText(item.getName());

        // Rows are matched by name, not by identity, so every entry sharing the selected name is
        // highlighted.
        if (selectedEntity != null && selectedEntity.getName().equals(item.getName()))
            tv.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
        else
            tv.setTextColor(mContext.getResources().getColor(R.color.res_colorTextMain));
    }

    @Override
    public void onItemSelected(int position) {
        // position must be a valid index into mData; the whole list is redrawn because both the
        // old and new highlighted rows change.
        selectedEntity = mData.get(position);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this;
    }

    @Override
    public String getTitle() {
        return selectedEntity == null ? "" : selectedEntity.getName();
    }

    @Override
    public String getDescription() {
        return selectedEntity == null ? "" : String.valueOf(selectedEntity.getType());
    }
}
