/*
 * Stand-in for SmartRefreshHeader 1.x (com.scwang.smartrefresh.header): MaterialHeader, a refresh header showing a
 * Material progress circle that spins while refreshing.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.header.internal.MaterialProgressDrawable;
import com.scwang.smartrefresh.header.material.CircleImageView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final MaterialProgressDrawable progress;

    public MaterialHeader(Context context) {
        super(context);
        progress = new MaterialProgressDrawable(context, this);
        progress.setBackgroundColor(0xFFFAFAFA);
        CircleImageView circle = new CircleImageView(context, 0xFFFAFAFA);
        circle.setImageDrawable(progress);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.topMargin = pad;
        lp.bottomMargin = pad;
        addView(circle, lp);
    }

    /** The progress arc's colours. */
    public MaterialHeader setColorSchemeColors(int... colors) {
        progress.setColorSchemeColors(colors);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState,
                               RefreshState newState) {
        if (newState == RefreshState.Refreshing) {
            progress.start();
        } else if (newState == RefreshState.None) {
            progress.stop();
        }
    }
}
