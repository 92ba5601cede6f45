/*
 * Floating card for one chip, built in code as a rounded blue panel with the chip's name, its
 * email and a delete button. It starts GONE; show makes it visible and raises it above its
 * siblings, and a tap on the card outside the button calls dismiss, which hides it and detaches it
 * from its parent. A caller therefore has to add it to a parent again before each show.
 * setChipOptions can recolour the panel and text after construction.
 */
package com.selnetor.library.widget.chips.chipview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.library.R;
import com.selnetor.library.widget.chips.BaseChip;
import com.selnetor.library.widget.chips.ChipOptions;
import com.selnetor.library.widget.chips.ChipsUtils;

/**
 * 点击标签时浮在其上方的详情：名字、邮箱与删除按钮；点在详情上关闭
 */
public class ChipDetailsView extends LinearLayout {

    private final TextView label;
    private final TextView email;
    private final Button delete;

    public ChipDetailsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = ChipsUtils.dpToPx(12);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#1E88E5"));
        background.setCornerRadius(ChipsUtils.dpToPx(8));
        // The background must stay this GradientDrawable: setChipOptions casts getBackground() to
        // it to recolour the card.
        setBackground(background);
        setElevation(ChipsUtils.dpToPx(4));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(16);
        email = new TextView(context);
        email.setTextColor(Color.WHITE);
        delete = new Button(context);
        delete.setText(R.string.chip_delete);
        addView(label);
        addView(email);
        addView(delete, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
        // The delete Button handles its own clicks, so pressing it does not dismiss the card
        // unless the delete listener does so.
        setOnClickListener(v -> dismiss());
    }

    public void setChipOptions(ChipOptions options) {
        if (options.detailsBackgroundColor != null) {
            ((GradientDrawable) getBackground()).setColor(options.detailsBackgroundColor.getDefaultColor());
        }
        if (options.detailsTextColor != null) {
            label.setTextColor(options.detailsTextColor);
            email.setTextColor(options.detailsTextColor);
        }
    }

    public void setChip(BaseChip chip) {
        // Falls back to the email when the chip has no label; the separate email line is hidden
        // only when the email itself is empty.
        label.setText(TextUtils.isEmpty(chip.getLabel()) ? chip.getEmail() : chip.getLabel());
        email.setText(chip.getEmail());
        email.setVisibility(TextUtils.isEmpty(chip.getEmail()) ? GONE : VISIBLE);
    }

    public void setOnDeleteClicked(View.OnClickListener listener) {
        delete.setOnClickListener(listener);
    }

    public void alignLeft() {
        // Gravity aligns the label, email and button to the start or end edge inside the card.
        setGravity(Gravity.START);
    }

    public void alignRight() {
        setGravity(Gravity.END);
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void dismiss() {
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
