/*
 * A menu popup that spans the screen's width and, when shown under an anchor view, reaches from
 * the anchor's bottom edge down to the bottom of the screen. The area below the menu is tinted a
 * translucent dark colour. Callers construct it, pass one click listener to setOnClickListener for
 * all five menu entries and the backdrop, then call showAsDropDown. The shared listener has to
 * tell the entries apart by view id.
 */
package com.selnetor.scrm.widgets.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;

public class BubbleListPopup extends PopupWindow {

    private View contentView;

    public BubbleListPopup(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.email_more_pop_menu, null, false);
        setContentView(contentView);
        setWidth(SizeUtils.getScreenWidth());
        setFocusable(true);
        // The translucent colour fills the whole popup height set in showAsDropDown, so the space
        // below the menu shows as a dimmed backdrop.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#40000000")));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.tv_batch_edit).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_create_folder).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_delete_folder).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_rename_folder).setOnClickListener(listener);
        contentView.findViewById(R.id.tv_setting).setOnClickListener(listener);
        // The root view gets the same listener, so a tap on the backdrop outside the menu items
        // also reaches it.
        contentView.setOnClickListener(listener);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void showAsDropDown(View anchor) {
        int[] locationOnScreen = new int[2];
        anchor.getLocationOnScreen(locationOnScreen);
        // The height runs from the anchor's bottom to the screen bottom: with a 1920 screen, an
        // anchor top of 200 and an anchor height of 100, the height is 1620.
        setHeight(SizeUtils.getScreenHeight() - locationOnScreen[1] - anchor.getHeight());
        super.showAsDropDown(anchor, 0, 0, Gravity.END);
    }
}
