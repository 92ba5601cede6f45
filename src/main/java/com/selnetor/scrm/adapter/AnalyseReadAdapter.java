/*
 * Binds read-receipt entries to rows showing the member name and a formatted read time. It uses
 * the same row layout as the unread-member list.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.AnnounceReadEntity;

import java.util.List;

/**
 * 公告已读人员：姓名与阅读时间
 */
public class AnalyseReadAdapter extends BaseQuickAdapter<AnnounceReadEntity.DataBean, BaseViewHolder> {

    public AnalyseReadAdapter(@Nullable List<AnnounceReadEntity.DataBean> data) {
        super(R.layout.item_rv_analyse_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnnounceReadEntity.DataBean item) {
        // The read time is multiplied by 1000 before formatting, so a stored 1600000000 reaches
        // TimeUtils as 1600000000000.
        helper.setText(R.id.tv_member_name, item.getMemberName())
                .setText(R.id.tv_member_time, TimeUtils.formatDateTime(item.getReadTime() * 1000));
    }
}
