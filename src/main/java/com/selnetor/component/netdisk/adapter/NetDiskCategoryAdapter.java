/*
 * Base adapter for the net-disk category lists. It keeps the checked document ids in a
 * LongSparseArray apart from the row objects, so a selection survives rebinds and reloads. A long
 * press outside edit mode tells the listener that selection started and then toggles that row;
 * subclasses read isEditMode and isItemChecked when they bind. Each change made through
 * toggleItem, setEditMode, setAllChecked, setNewData or addData ends in notifyCheckChanged, which
 * reports the checked count and whether it equals the loaded row count. Rows are looked up by
 * adapter position in mData, so positions must be valid for the current data.
 */
package com.selnetor.component.netdisk.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LongSparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 网盘分类文件列表的适配器基类
 */
public abstract class NetDiskCategoryAdapter extends
        BaseQuickAdapter<NetDiskFolderEntity.ListBean, BaseViewHolder> implements
        BaseQuickAdapter.OnItemLongClickListener {

    /**
     * setIdChecked stores only true and deletes the key on uncheck, so size() is the number of
     * checked ids.
     */
    protected LongSparseArray<Boolean> checkedIds;
    protected OnCheckChangedListener checkChangedListener;
    /**
     * Starts false; only setEditMode changes it.
     */
    private boolean editMode;

    public NetDiskCategoryAdapter(int layoutResId) {
        super(layoutResId);
        initChecked();
    }

    private void initChecked() {
        checkedIds = new LongSparseArray<>();
        // The adapter handles its own long presses, which is how a selection begins.
        setOnItemLongClickListener(this);
    }

    /**
     * @return true 如果正处于编辑状态
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 切换指定条目的选中状态
     */
    protected void toggleItem(int position) {
        // The state is flipped before notifying, so the listener sees the new count;
        // notifyItemChanged then rebinds just this row.
        setItemChecked(position, !isItemChecked(position));
        notifyCheckChanged();
        notifyItemChanged(position);
    }

    /**
     * 设置某个条目为指定的选中状态
     *
     * @param position 指定的条目索引
     * @param checked  true为选中状态，false则相反
     */
    protected void setItemChecked(int position, boolean checked) {
        // Maps a position to that row's document id.
        setIdChecked(mData.get(position).getDocumentsId(), checked);
    }

    protected void setIdChecked(long id, boolean checked) {
        if (checked) {
            checkedIds.put(id, true);
        } else {
            // Removing the key instead of storing false keeps size() equal to the checked count.
            checkedIds.delete(id);
        }
    }

    /**
     * 获取指定条目的选中状态
     */
    public boolean isItemChecked(int position) {
        return isIdChecked(mData.get(position).getDocumentsId());
    }

    public boolean isIdChecked(long id) {
        Boolean checked = checkedIds.get(id);
        // A missing key means unchecked, and the null check avoids unboxing a null Boolean.
        return checked == null ? false : checked;
    }

    /**
     * @param editMode true 将进入编辑模式，进入时清空已选项目
     */
    public void setEditMode(boolean editMode) {
        // Setting the current mode again returns early, so it neither clears nor notifies.
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        if (editMode) {
            // Only entering edit mode clears the ids; leaving it keeps them.
            checkedIds.clear();
        }
        notifyCheckChanged();
        notifyDataSetChanged();
    }

    /**
     * 调用此方法将选中/取消选中当前已加载的所有条目
     */
    public void setAllChecked(boolean checked) {
        final int size = mData.size();
        if (checked) {
            for (int i = 0; i < size; i++) {
                // Checks only the rows loaded now; rows added later by addData start unchecked,
                // and rows sharing an id collapse into one key.
                checkedIds.put(mData.get(i).getDocumentsId(), true);
            }
        } else {
            checkedIds.clear();
        }
        notifyCheckChanged();
        notifyDataSetChanged();
    }

    /**
     * 获取当前是否没有任何选中项目
     */
    public boolean isNothingChecked() {
        return checkedIds.size() == 0;
    }

    /**
     * @return 获取所有项目之中被选中的项目
     */
    public List<NetDiskFolderEntity.ListBean> getCheckedItems() {
        final List<NetDiskFolderEntity.ListBean> list = new ArrayList<>();
        for (NetDiskFolderEntity.ListBean listBean : mData) {
            long id = listBean.getDocumentsId();
            // Ids of zero or below are skipped, so such rows never appear here even when their id
            // is stored.
            if (id > 0 && isIdChecked(id)) {
                list.add(listBean);
            }
        }
        return list;
    }

    /**
     * 选中状态或数据发生变化时，都将触发此监听器
     */
    public void setOnCheckChangedListener(OnCheckChangedListener checkChangedListener) {
        this.checkChangedListener = checkChangedListener;
    }

    @Override
    public void setNewData(@Nullable List<NetDiskFolderEntity.ListBean> data) {
        super.setNewData(data);
        // Stored ids are kept across a reload only if their row is still loaded. The listener is
        // told again because checkAll depends on the new row count.
        final LongSparseArray<Boolean> kept = new LongSparseArray<>();
        for (NetDiskFolderEntity.ListBean listBean : mData) {
            long id = listBean.getDocumentsId();
            if (isIdChecked(id)) {
                kept.put(id, true);
            }
        }
        // Swapping in the new map drops ids that are no longer loaded; e.g. checked ids 3 and 7
        // with new rows 7 and 9 leave only 7 checked.
        checkedIds = kept;
        notifyCheckChanged();
    }

    @Override
    public void addData(@NonNull Collection<? extends NetDiskFolderEntity.ListBean> newData) {
        super.addData(newData);
        // No ids change here, but checkAll is reported again against the larger row count.
        notifyCheckChanged();
    }

    protected void notifyCheckChanged() {
        if (checkChangedListener != null) {
            final int count = checkedIds.size();
            // checkAll is count == mData.size(); with 5 of 5 checked it is true, and after addData
            // brings the list to 8 rows it becomes false.
            checkChangedListener.onCheckStateChanged(count, count == mData.size());
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning true marks the long press as handled, also in edit mode, where nothing else
        // happens.
        if (!isEditMode()) {
            if (checkChangedListener != null) {
                checkChangedListener.onSelectionStarted();
            }
            toggleItem(position);
        }
        return true;
    }

    /**
     * onSelectionStarted fires before the first toggle that a long press makes.
     */
    public interface OnCheckChangedListener {
        void onSelectionStarted();

        void onCheckStateChanged(int count, boolean checkAll);
    }
}
