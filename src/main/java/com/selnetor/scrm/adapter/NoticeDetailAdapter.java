/*
 * Lists attachment files in one layout, showing each file's name, type icon, formatted size and a
 * status action. Clicks on the download area reach the host through the item child click listener.
 * The status label and icon switch between view and download forms according to the item's status.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.gores.util.FileTypeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.utils.CacheFileUtil;

import java.util.List;

public class NoticeDetailAdapter extends BaseQuickAdapter<UploadEntity, BaseViewHolder> {

    public NoticeDetailAdapter(@Nullable List<UploadEntity> data) {
        super(R.layout.item_announce_file, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadEntity item) {
        bindFile(helper, item);
    }

    protected void bindFile(BaseViewHolder helper, UploadEntity item) {
        helper.setText(R.id.tv_fileName, item.getName());
        helper.setImageResource(R.id.iv_fileImg, FileTypeUtils.getFileIconRes(item.getIconType()));
        helper.setText(R.id.tv_fileSize, CacheFileUtil.formatSize(item.getSize()));
        helper.addOnClickListener(R.id.ll_download);
        bindDownloadStatus(helper, item);
    }

    private void bindDownloadStatus(BaseViewHolder helper, UploadEntity item) {
        // Status 1 shows the view label and icon. Any other value, including 0, shows the download
        // form.
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_statusDownload, R.string.text_check);
            helper.setImageResource(R.id.iv_statusDownload, R.drawable.icon_see);
        } else {
            helper.setText(R.id.tv_statusDownload, R.string.text_download);
            helper.setImageResource(R.id.iv_statusDownload, R.drawable.icon_download);
        }
    }
}
