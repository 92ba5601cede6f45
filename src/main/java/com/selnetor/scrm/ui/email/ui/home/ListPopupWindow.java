/*
 * Full-width drop-down popup that shows any RecyclerView adapter as a divided vertical list on top
 * of a translucent dark backdrop. Tapping the backdrop dismisses it. Showing it as a drop-down
 * resizes it to fill the screen from the anchor's bottom edge down.
 */
package com.selnetor.scrm.ui.email.ui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.utils.SimpleDivider;

public class ListPopupWindow extends PopupWindow implements View.OnClickListener {


    public ListPopupWindow(Context context, RecyclerView.Adapter adapter) {
        // Default height is WRAP_CONTENT, so the list is only as tall as its rows and the backdrop
        // covers the rest.
        this(context, adapter, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ListPopupWindow(Context context, RecyclerView.Adapter adapter, int contentHeight) {
        super(context);
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.addItemDecoration(new SimpleDivider(context.getResources().getDimensionPixelSize(R.dimen.dp_1),
                context.getResources().getColor(R.color.dividing)));
        view.setAdapter(adapter);
        view.setBackgroundColor(Color.WHITE);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The list sits at the top of a full-size frame. The frame's 25%-alpha black background is
        // the dimmed area below a short list.
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(Color.parseColor("#40000000"));
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        contentHeight);
        layout.addView(view, params);

        setContentView(layout);
        // The click listener is on the frame, not the list, so only taps on the backdrop around
        // the list dismiss the popup.
        layout.setOnClickListener(this);
        final int screenWidth = SizeUtils.getScreenWidth();
        setWidth(screenWidth);
        setFocusable(true);
        // A transparent drawable keeps the popup's own window background invisible, so only the
        // frame's backdrop colour shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Height is the space below the anchor's bottom edge. Example: screen height 1920, anchor
        // top at y=200 and anchor height 100 give 1920 − 200 − 100 = 1620. It is set before the
        // superclass call because the popup takes its size when shown.
        int heightSpace = SizeUtils.getScreenHeight() - location[1] - anchor.getHeight();
        setHeight(heightSpace);
        super.showAsDropDown(anchor);
    }
}
