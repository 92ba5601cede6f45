/*
 * Binds document rows with a type icon, the name, the size with last-update time, and a selection
 * box. Any row tap toggles selection of that position, whether or not edit mode is on.
 */
package com.selnetor.component.netdisk.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.util.ChooseFileUtil;
import com.selnetor.goengine.utils.other.FileUtils;

public class DocumentAdapter extends NetDiskCategoryAdapter implements  BaseQuickAdapter.OnItemClickListener {

    @Override
    protected void convert(BaseViewHolder helper, NetDiskFolderEntity.ListBean item) {
        bindDocument(helper, item);
    }

    public DocumentAdapter() {
        super(R.layout.netdisk_item_rv_netdisk_category_document);
        setOnItemClickListener(this);
    }

    protected void bindDocument(BaseViewHolder helper, NetDiskFolderEntity.ListBean item) {
        // The icon comes from a type code that ChooseFileUtil derives from the document name.
        helper.setImageResource(R.id.iv_icon,
                ChooseFileUtil.getFileIconRes(
                        ChooseFileUtil.getFileTypeCode(item.getDocumentsName())

                ));
        helper.setText(R.id.tv_name, item.getDocumentsName());
        // 时间戳转换为时间
        long timeLong = item.getLastUpdateTime() * 1000L;

        // The same millisecond value feeds both %tF and %tT. The text is the size, two tabs, the
        // date as year-month-day, a tab, then hours:minutes:seconds. A stored 1 becomes 1000 ms,
        // one second past the epoch.
        helper.setText(R.id.tv_size_time, String.format("%s\t\t%tF\t%tT",
                FileUtils.formatFileSize(item.getFileSize()),
                timeLong, timeLong));
        helper.setGone(R.id.rl_cb_selector, isEditMode());
        helper.setChecked(R.id.cb_state, isItemChecked(helper.getAdapterPosition()));

    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        toggleItem(position);
    }


}
