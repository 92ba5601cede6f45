/*
 * Shows a flat list of local files, each with a name, a type icon, a formatted size and a
 * checkbox. Ticking the box posts the LocalFile on the default EventBus and then flips its checked
 * flag. Tapping the row opens the file by URL.
 */
package com.selnetor.scrm.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.stetho.common.LogUtil;
import com.selnetor.goengine.utils.MimeUtils;
import com.selnetor.gores.util.FileTypeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.LocalFile;
import com.selnetor.scrm.utils.CacheFileUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MediaAdpter extends BaseQuickAdapter<LocalFile, BaseViewHolder> {
    public MediaAdpter(List<LocalFile> data) {
        super(R.layout.item_expandable_file, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalFile item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, final LocalFile item) {


        // Logs each file's title and raw size string under a fixed tag whenever a row binds.
        LogUtil.d("文件Size", item.getTitle() + "     " + item
                .getSize());
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setImageResource(R.id.iv_head, FileTypeUtils.getFileIconRes(item
                .getIconRes()));
        // The size must be a numeric string, because Double.parseDouble throws on null or on text.
        // The number is then formatted for display by CacheFileUtil.
        helper.setText(R.id.tv_size, CacheFileUtil.formatSize(Double.parseDouble
                (item.getSize())));
        final AppCompatCheckBox choose = helper.getView(R.id.acb_choose);
        choose.setChecked(item.isChecked());
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before the toggle, so a subscriber that runs during post sees the checked
                // value from before the click. The checkbox is then set from the flipped flag.
                EventBus.getDefault().post(item);
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                choose.setChecked(item.isChecked());
            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MimeUtils.openFile(item.getUrl(), mContext);
            }
        });
    }
}
