/*
 * Shows the extra images of a topic as a grid, binding each URL string to one cell. convert sets
 * the cell's image view height to a third of the current width and loads the string into it with
 * low priority, using a divider-colour placeholder and error image. It also registers the view as
 * a child click target. setWidth replaces the width that convert reads and rebinds every row, so
 * the owning view can pass in its measured width.
 */
package com.selnetor.scrm.widgets.topicimage;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;

public final class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts as the screen width, so cells have a height before setWidth is first called.
     */
    private int width = SizeUtils.getScreenWidth();

    public ImageAdapter() {
        super(R.layout.item_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = null != helper ? helper.getView(R.id.iv_image) : null;
        if (null != imageView) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (null != layoutParams) {
                // Each cell gets a third of the width left after subtracting SizeUtils.dp2px(8.0F), so
                // three cells fit per row; with width 1080 and that value 24, height is 352.
                layoutParams.height = (width - SizeUtils.dp2px(8.0F)) / 3;
            }
        }
        // With a null helper this still reaches Glide with a null target; the click registration
        // below is the only part guarded by that check.
        Glide.with(mContext)
                .load(item)
                .priority(Priority.LOW)
                .error(R.color.res_colorDivider)
                .crossFade()
                .placeholder(R.color.res_colorDivider)
                .into(imageView);
        if (null != helper) {
            helper.addOnClickListener(R.id.iv_image);
        }
    }

    /**
     * Rebinding all rows is what applies the new width, because heights are only written inside
     * convert.
     */
    public final void setWidth(final int width) {
        this.width = width;
        notifyDataSetChanged();
    }

}
