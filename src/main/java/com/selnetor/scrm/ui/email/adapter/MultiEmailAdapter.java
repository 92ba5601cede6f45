/*
 * Extends the mail list adapter for lists that mix emails from several folders. After the base
 * class builds the swipe menu, which follows the adapter-wide folder type, each row's name gets a
 * colored tag. The tag shows the email's own folder name, and its colors come from the email's own
 * folder type. Inbox mail uses one color pair and sent and sent_sale share a second. Draft, spam,
 * trash and any other type share a third.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.widgets.TextDrawable;

public class MultiEmailAdapter extends EmailAdapter {

    public MultiEmailAdapter(BatchEditListener listener) {
        super(listener);
    }

    @Override
    protected void bindMenu(ViewHolder helper, ViewGroup menu, @NonNull Email item) {
        // The base call must run first: it sets the name text, and this tag is then attached
        // beside it.
        super.bindMenu(helper, menu, item);
        // Switching on a String throws for null, so every email here needs a non-null folder type.
        switch (item.getFolderType()) {
            case "inbox":
                setFolderTag(helper, item.getFolderName(), R.color.colorAccent, R.color.e7f3ff);
                break;
            case "sent":
                setFolderTag(helper, item.getFolderName(), R.color.f29394, R.color.feeaee);
                break;
            case "sent_sale":
                setFolderTag(helper, item.getFolderName(), R.color.f29394, R.color.feeaee);
                break;
            case "draft":
                setFolderTag(helper, item.getFolderName(), R.color.white, R.color.color_device_tag_bg);
                break;
            case "spam":
                setFolderTag(helper, item.getFolderName(), R.color.white, R.color.color_device_tag_bg);
                break;
            case "trash":
                setFolderTag(helper, item.getFolderName(), R.color.white, R.color.color_device_tag_bg);
                break;
            default:
                setFolderTag(helper, item.getFolderName(), R.color.white, R.color.color_device_tag_bg);
                break;
        }
    }

    /**
     * Builds a text drawable of the folder name with 12sp text, passing two dp values, 4dp then
     * 2dp, as its last two arguments. It is placed at the name's right end, replacing any drawable
     * left there by a recycled row.
     */
    private void setFolderTag(ViewHolder helper, String folder, @ColorRes int textColorId, @ColorRes int bgColorId) {
        TextView textView = helper.getView(R.id.tv_email_name);
        // Set color text
        Resources resources = mContext.getResources();
        // Resources.getColor without a theme resolves the color resources into ARGB ints for the
        // drawable.
        int bgColor = resources.getColor(bgColorId);
        int textColor = resources.getColor(textColorId);
        Drawable drawable = new TextDrawable(folder,
                SizeUtils.sp2px(12),
                textColor,
                bgColor,
                SizeUtils.dp2px(4),
                SizeUtils.dp2px(2));

        textView.setCompoundDrawables(null, null, drawable, null);
    }

}
