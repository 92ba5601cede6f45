/*
 * Lists mail folders with their total and unread counts, read from EmailIdTb whenever the data or
 * counts are refreshed. It tracks one selected folder and reports changes through
 * OnFolderClickListener as (fromFolderAction, folderChanged). A new list either selects by index
 * or keeps the previous selection by equality. Taps on a row's container go to onItemClick, which
 * compares folder ids to decide whether the selection changed.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.EmailIdTb;
import com.selnetor.scrm.ui.email.entity.Folder;

import java.util.List;

public class FolderAdapter extends BaseQuickAdapter<Folder, BaseViewHolder> implements BaseQuickAdapter
        .OnItemClickListener {

    /**
     * Matched by equals against new lists and by getFolder() on taps, and replaced with the list's
     * own instance so it carries the latest counts.
     */
    private Folder selectedFolder;
    private OnFolderClickListener folderClickListener;

    //------------ ADAPTER -----------------------------------

    public FolderAdapter(OnFolderClickListener folderClickListener) {
        super(R.layout.item_rv_email_type);
        this.folderClickListener = folderClickListener;
        // Taps arrive as item-child clicks because bindFolder registers ll_item_container, so
        // onItemClick is attached as the child listener.
        setOnItemChildClickListener(this::onItemClick);
    }

    @Override
    public void setNewData(@Nullable List<Folder> data) {
        // Replacing the list through the standard entry point always tries to select the first
        // folder and reports it as changed.
        updateData(data, true, 0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Folder item) {
        bindFolder(helper, item);
    }

    public void updateData(@Nullable List<Folder> data, boolean valid, int selectedIndex) {
        // mData is read right after this call, so it must not be null afterwards.
        super.setNewData(data);

        // With an empty list, counts and selection are left untouched and no callback fires.
        if (mData.isEmpty()) {
            return;
        }

        // 刷新邮件数目信息
        EmailIdTb emailIdTb = EmailIdTb.getInstance();
        // Counts are stored on the Folder objects, so every new list needs this pass before rows
        // bind.
        for (Folder folder : mData) {
            folder.setCount(emailIdTb.countInFolder(folder));
            folder.setUnseenCount(emailIdTb.countUnread(folder));
        }

        // 原来选中的文件夹
        if (valid) {
            // For example, with 5 folders an index of 5 or -1 selects nothing and fires no
            // callback, leaving any earlier selection in place.
            if (selectedIndex > -1 && selectedIndex < mData.size()) {
                selectedFolder = mData.get(selectedIndex);
                folderClickListener.onFolderSelected(true, true);
            }
        } else {
            // When not choosing by index, the previous folder is looked up by equals. If it is
            // found, the list's instance replaces it and a non-user, unchanged callback fires;
            // otherwise nothing happens.
            int index = mData.indexOf(selectedFolder);
            if (index > -1) {
                // 刷新数据
                selectedFolder = mData.get(index);
                folderClickListener.onFolderSelected(false, false);
            }
        }
    }

    /**
     * 刷新 folder 中显示的邮件数量
     */
    public void refreshCounts() {
        // Counts are recomputed for every folder before the full redraw, so each row shows fresh
        // numbers.
        EmailIdTb emailIdTb = EmailIdTb.getInstance();
        for (Folder folder : mData) {
            folder.setCount(emailIdTb.countInFolder(folder));
            folder.setUnseenCount(emailIdTb.countUnread(folder));
        }

        // 刷新整个 view, 更新邮件数目
        notifyDataSetChanged();

        // The same equality lookup as in updateData re-points the selection to the list instance
        // and notifies without marking a change.
        final int index = mData.indexOf(selectedFolder);
        if (index > -1) {
            // 刷新数据
            selectedFolder = mData.get(index);
            folderClickListener.onFolderSelected(false, false);
        }
    }

    public void refreshFolder(Folder folder) {
        // Only a folder already in the list, by equals, is updated. The count query uses the
        // argument while the results go to the list's instance.
        final int index = mData.indexOf(folder);
        if (index > -1) {
            Folder targetFolder = mData.get(index);
            EmailIdTb emailIdTb = EmailIdTb.getInstance();
            // Only this row is redrawn, unlike refreshCounts.
            targetFolder.setCount(emailIdTb.countInFolder(folder));
            targetFolder.setUnseenCount(emailIdTb.countUnread(folder));

            // 刷新整个 item, 更新邮件数目
            notifyItemChanged(index);

            // The callback fires only when the refreshed folder equals the selected one.
            if (targetFolder.equals(selectedFolder)) {
                selectedFolder = targetFolder;
                folderClickListener.onFolderSelected(false, false);
            }
        }
    }

    protected void bindFolder(BaseViewHolder helper, Folder item) {
        // The container click is what reaches onItemClick through the item-child listener set in
        // the constructor.
        helper.addOnClickListener(R.id.ll_item_container);

        helper.setImageResource(2131296804, item.getIcon());
        helper.setText(2131298102, mContext.getResources().getString(R.string.folder_email_count,
                item.getFolderName(), item.getCount()));

        // 设置未读邮件数目
        long unseenCount = item.getUnseenCount();
        // Visibility uses the raw unseen count, before clamping.
        helper.setVisible(R.id.tv_unread_count, unseenCount > 0);
        // The shown unread number never exceeds the total: 12 unseen with a count of 10 displays
        // 10.
        unseenCount = unseenCount > item.getCount() ? item.getCount() : unseenCount;
        helper.setText(R.id.tv_unread_count, mContext.getResources().getString(R.string.email_type_unread_count,
                unseenCount));
    }

    /**
     * Null until updateData or onItemClick has selected something.
     */
    public Folder getSelectedFolder() {
        return selectedFolder;
    }


    //------------ ACTION -----------------------------------

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem returns null for a position outside the list, such as -1 during removal, so such
        // clicks are ignored.
        Folder folder = getItem(position);
        if (folder != null) {
            // selectedFolder must already be set, since its getFolder() is read here. A tap on the
            // already selected folder reports folderChanged false and keeps the selection.
            if (!TextUtils.equals(folder.getFolder(), selectedFolder.getFolder())) {
                selectedFolder = folder;
                folderClickListener.onFolderSelected(true, true);
            } else {
                folderClickListener.onFolderSelected(true, false);
            }
        }
    }


    //------------ LISTENER -----------------------------------

    public interface OnFolderClickListener {
        /**
         * fromFolderAction is true only for taps and for index-based selection in updateData;
         * refreshes pass false for both flags.
         */
        void onFolderSelected(boolean fromFolderAction, boolean folderChanged);
    }
}
