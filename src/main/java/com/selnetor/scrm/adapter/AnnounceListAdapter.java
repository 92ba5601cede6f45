/*
 * Binds announcements to rows showing title, category, publisher and formatted push time, plus an
 * unread dot.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.AnnounceEntity;

import java.util.List;

/**
 * 公告列表：标题、分类、发布人与发布时间，未看过的有红点
 */
public class AnnounceListAdapter extends BaseQuickAdapter<AnnounceEntity, BaseViewHolder> {

    public AnnounceListAdapter(@Nullable List<AnnounceEntity> data) {
        super(R.layout.item_rv_announce, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AnnounceEntity item) {
        // Push time is scaled by 1000 before formatting. The dot shows only when isView is exactly
        // 0; any other value hides it, which also resets a recycled row.
        helper.setText(R.id.tv_announce_title, item.getTitle())
                .setText(R.id.tv_announce_category, item.getCategoryName())
                .setText(R.id.tv_announce_publisher, item.getPublisher())
                .setText(R.id.tv_announce_time, TimeUtils.formatDateTime(item.getPushTime() * 1000))
                .setVisible(R.id.iv_announce_unread, item.getIsView() == 0);
    }
}
