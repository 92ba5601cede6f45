/*
 * Shows net-disk pictures as a grid or a list. Rows whose documentsId is zero or below serve as
 * date section headers with their own layout. The item type is resolved per row from the id and
 * gridMode, so toggleGridMode needs only a full rebind to switch layouts. In edit mode a tap
 * toggles a row in the base class's id set; with groupByDate on, toggling a header applies to the
 * pictures after it, and toggling a picture updates its header's id. Outside edit mode a tap asks
 * the preview listener to show that position.
 */
package com.selnetor.component.netdisk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.app.AppLifecyclesImpl;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.ui.category.picture.PictureFragment;
import com.selnetor.goengine.loader.LoaderManager;
import com.selnetor.goengine.utils.other.FileUtils;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.zhihu.matisse.internal.ui.widget.CheckView;

/**
 * 用以显示图片列表的适配器
 */
public class PictureAdapter extends NetDiskCategoryAdapter implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts true; toggleGridMode flips it and rebinds.
     */
    private boolean gridMode;
    /**
     * Starts true; setGroupByDate only stores the flag, which is read on the next toggle or count
     * report.
     */
    private boolean groupByDate;
    private PreviewListener previewListener;

    public PictureAdapter() {
        super(R.layout.netdisk_item_rv_netdisk_category_document);
        gridMode = true;
        groupByDate = true;
        final MultiTypeDelegate<NetDiskFolderEntity.ListBean> multiTypeDelegate =
                new MultiTypeDelegate<NetDiskFolderEntity.ListBean>() {
                    @Override
                    protected int getItemType(NetDiskFolderEntity.ListBean bean) {
                        return resolveItemType(bean);
                    }
                };
        // Type 1 is a section header, 2 a list row and 3 a grid cell, matching the values
        // resolveItemType returns.
        multiTypeDelegate.registerItemType(1, R.layout.netdisk_item_rv_netdisk_category_picture_section)
                .registerItemType(2, R.layout.netdisk_item_rv_netdisk_category_picture_linear)
                .registerItemType(3, R.layout.netdisk_item_rv_netdisk_category_picture_grid);
        setMultiTypeDelegate(multiTypeDelegate);
        setOnItemClickListener(this);
    }

    protected int resolveItemType(NetDiskFolderEntity.ListBean item) {
        // Any id of zero or below gives type 1 regardless of gridMode.
        return item.getDocumentsId() <= 0
                // 分组标头
                ? 1
                // 正常显示条目
                : gridMode ? 3 : 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, NetDiskFolderEntity.ListBean item) {
        bindItemView(helper, item);
    }

    protected void bindItemView(BaseViewHolder p, NetDiskFolderEntity.ListBean item) {
        final long documentsId = item.getDocumentsId();
        if (documentsId <= 0) {
            p.setText(R.id.tv_section, item.getDocumentsName());
        } else {
            if (gridMode) {
                // Grid cells are squared to a third of the screen width, e.g. 1080 px gives 360 by
                // 360.
                final int size = (int) (SizeUtils.getScreenWidth(mContext) / 3.0f);
                p.itemView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                LoaderManager.getLoader().loadUrl((ImageView) p.getView(R.id.iv_picture),
                        mContext.getString(R.string.netdisk_image_path, AppLifecyclesImpl.baseUrl, item.getFileId()), null);
            } else {
                p.setText(R.id.tv_name, item.getDocumentsName());
                p.setText(R.id.tv_size, FileUtils.formatFileSize(item.getFileSize()));
            }
        }
        // The selector is shown only in edit mode.
        p.setGone(R.id.rl_cb_selector, isEditMode());
        View cb = p.getView(R.id.cb_state);
        // cb_state may be a CheckView or another checkable view; either way it shows checked only
        // in edit mode when the base class holds this row's id.
        if (cb instanceof CheckView) {
            ((CheckView) cb).setChecked(isEditMode() && isItemChecked(p.getAdapterPosition()));
        } else {
            p.setChecked(R.id.cb_state, isEditMode() && isItemChecked(p.getAdapterPosition()));
        }
    }

    public boolean isGroupByDate() {
        return groupByDate;
    }

    public void setGroupByDate(boolean groupByDate) {
        this.groupByDate = groupByDate;
    }

    public boolean isGridMode() {
        return gridMode;
    }

    public void toggleGridMode() {
        gridMode = !gridMode;
        // A full rebind is needed because the item type of every picture row changes.
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // In edit mode a plain tap toggles the row as well as the base class's long press.
        if (isEditMode()) {
            toggleItem(position);
        } else {
            if (previewListener != null) {
                previewListener.onPreview(position);
            }
        }
    }

    @Override
    protected void toggleItem(int position) {
        // Unlike the base toggle this rebinds every row, since a header change can affect many.
        setItemChecked(position, !isItemChecked(position));
        if (isGroupByDate()) {
            NetDiskFolderEntity.ListBean item = mData.get(position);
            long documentsId = item.getDocumentsId();
            if (documentsId <= 0) {//选择日期头，日期头下所有文件一起选择
                // The header id's absolute value is split as year*100+month; for id -201 that
                // gives year 2 and month 1.
                final long uniqueId = Math.abs(documentsId);
                int year = (int) (uniqueId / 100);
                int month = (int) (uniqueId % 100);
                final boolean checked = isItemChecked(position);
                // Walks forward from the header and stops at the first row of a different year or
                // month, so only pictures directly following it are set.
                for (int index = position + 1, size = mData.size(); index < size; index++) {
                    final NetDiskFolderEntity.ListBean bean = mData.get(index);
                    if (bean.getShootYear() != year || bean.getShootMonth() != month) {
                        break;
                    }
                    setItemChecked(index, checked);
                }
            } else {//选择文件
                final boolean checked = isItemChecked(position);
                // Builds this picture's section id from its shoot year and month.
                final long sectionUniqueId = PictureFragment.getSectionId(item.getShootYear(),
                        item.getShootMonth());
                if (checked) {
                    // Checking a picture checks its section id only when no row of that year and
                    // month is left unchecked; unchecking a picture unchecks the section id.
                    boolean none = true;
                    for (NetDiskFolderEntity.ListBean bean : mData) {
                        long itemUniqueId = PictureFragment.getSectionId(bean.getShootYear(),
                                bean.getShootMonth());
                        if (sectionUniqueId == itemUniqueId && !isIdChecked(bean.getDocumentsId())) {
                            none = false;
                            break;
                        }
                    }
                    setIdChecked(sectionUniqueId, none);
                } else {
                    setIdChecked(sectionUniqueId, false);
                }
            }
        }
        notifyCheckChanged();
        notifyDataSetChanged();
    }

    @Override
    protected void notifyCheckChanged() {
        if (checkChangedListener != null) {
            int count = checkedIds.size();
            final boolean dateMode = isGroupByDate();
            int fromDateCount = 0;
            if (dateMode) {
                for (int index = 0; index < count; index++) {
                    // Header ids are zero or below, so in date mode they are left out of the
                    // count; 5 stored ids with 1 header report 4.
                    if (checkedIds.keyAt(index) <= 0) {
                        fromDateCount++;
                    }
                }
            }
            // 日期头也计入全选判断，但不计入选中数量
            checkChangedListener.onCheckStateChanged(count - fromDateCount, count == mData.size());
        }
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public interface PreviewListener {
        void onPreview(int position);
    }
}
