/*
 * Binds statistics entries to tiles showing a title and an image resource. The caller supplies the
 * layout, which must contain the tv_statistics_title and iv_statistics_image views.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.StatisticsItem;

import java.util.List;

/**
 * 统计首页的入口：图片与标题
 */
public class StatisticsHomeAdapter extends BaseQuickAdapter<StatisticsItem, BaseViewHolder> {

    public StatisticsHomeAdapter(int layoutResId, @Nullable List<StatisticsItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StatisticsItem item) {
        // Both views are set on every bind, so recycled tiles never keep old content.
        helper.setText(R.id.tv_statistics_title, item.getTitle())
                .setImageResource(R.id.iv_statistics_image, item.getImageResource());
    }
}
