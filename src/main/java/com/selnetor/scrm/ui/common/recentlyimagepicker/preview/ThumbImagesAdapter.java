/*
 * Shows each path as a Glide-loaded thumbnail and outlines the one at selectedPosition with an
 * accent border, while the other items get a transparent background. setSelectedPosition redraws
 * the whole list, so the old and new highlights both update.
 */
package com.selnetor.scrm.ui.common.recentlyimagepicker.preview;

import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;

import java.util.List;

/**
 * ImageThumbAdapter
 */

public class ThumbImagesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectedPosition = 0;

    public ThumbImagesAdapter(@Nullable List<String> data) {
        super(R.layout.item_pic_preview_thumb, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindThumb(helper, item);
    }

    /**
     * 绑定缩略图的逻辑
     */
    protected void bindThumb(BaseViewHolder viewHolder, String path) {
        Glide.with(mContext)
                .load(path)
                .error(R.color.res_colorDivider)
                .into((ImageView) viewHolder.getView(R.id.iv_image));
        // Compares the holder's adapter position, so the highlight follows the index, not the
        // path; ColorDrawable(0) is fully transparent.
        if (viewHolder.getAdapterPosition() != selectedPosition)
            viewHolder.getView(R.id.fl_container).setBackground(new ColorDrawable(0));
        else
            viewHolder.getView(R.id.fl_container).setBackground(mContext.getResources().getDrawable(R.drawable.stoke_accent_rect));
        // Registers fl_container for the adapter's child-click listener, which the activity points
        // at its thumbnail handler.
        viewHolder.addOnClickListener(R.id.fl_container);
    }

    /**
     * 设置选中的item
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
