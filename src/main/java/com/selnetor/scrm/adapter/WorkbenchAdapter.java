/*
 * Binds workbench items to rows showing name, icon and a count text, and keeps counts per item id
 * for subclasses to reuse. setCount records counts by id without refreshing. Each bind turns the
 * stored count into text, capped at maxCount.
 */
package com.selnetor.scrm.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.WorkbenchConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 工作台的业绩回顾：每项的图标、名称与数量；数量超过 maxCount 时显示 maxCount+
 */
public class WorkbenchAdapter extends BaseQuickAdapter<WorkbenchConfig.Item, BaseViewHolder> {
    /**
     * Maps item id to its latest count; a later setCount for the same id overwrites the earlier
     * one.
     */
    private final Map<String, Integer> counts = new HashMap<>();
    private int maxCount = 99;

    public WorkbenchAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        // A new cap takes effect at the next bind, since nothing is refreshed here.
        this.maxCount = maxCount;
    }

    /**
     * 记下某项的数量；调用方随后刷新列表
     */
    public void setCount(String id, int count) {
        counts.put(id, count);
    }

    /**
     * An id never counted shows "0". With maxCount 99, a count of 99 shows "99" and a count of 120
     * shows "99+".
     */
    protected String countText(String id) {
        Integer count = counts.get(id);
        if (count == null) {
            return "0";
        }
        return count > maxCount ? maxCount + "+" : String.valueOf(count);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkbenchConfig.Item item) {
        // An empty item name falls back to the string resource WorkbenchConfig maps from the id.
        helper.setText(R.id.tv_workbench_name, TextUtils.isEmpty(item.getName())
                ? mContext.getString(WorkbenchConfig.getReviewName(item.getId())) : item.getName())
                .setImageResource(R.id.iv_workbench_icon, WorkbenchConfig.getReviewIcon(item.getId()))
                .setText(R.id.tv_workbench_count, countText(item.getId()));
    }
}
