/*
 * Compound tab view that inflates an icon-plus-title layout into itself and offers setters for the
 * icon, the title text and the title color.
 */
package com.selnetor.component.netdisk.widgets;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.component.netdisk.R;

public class TabItem extends LinearLayout {

    private ImageView mImageView;
    private TextView  mTextView;

    public TabItem(Context context) {
        // Delegates to the attribute constructor so both paths run init.
        this(context, null);
    }

    public TabItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's views under this LinearLayout, so
        // findViewById finds them right after.
        inflate(context, R.layout.netdisk_layout_tab_item, this);
        mImageView = findViewById(R.id.iv_icon);
        mTextView = findViewById(R.id.tv_title);
    }

    public void setIcon(@DrawableRes int resId) {
        // A resource id of 0 means no icon, so the image view is hidden instead of loaded.
        if (resId == 0) {
            mImageView.setVisibility(GONE);
        } else if (mImageView != null) {
            mImageView.setImageDrawable(getContext().getResources().getDrawable(resId));
        }
    }

    public void setTitle(String title) {
        if (mTextView != null) {
            mTextView.setText(title);
        }
    }

    public void setTitleColor(int color) {
        mTextView.setTextColor(color);
    }
}
