/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): OptionsPickerView, up to three independent wheels
 * of options in a BasePickerView dialog; submit hands the chosen indexes to the OnOptionsSelectListener. Custom
 * layouts name their wheels options1, options2, options3.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener optionsSelectListener;
    private final WheelView[] wheels;
    private final int[] selected;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        optionsSelectListener = builder.listener;
        selected = builder.selected;
        wheels = buildContent(builder.style, new String[]{"options1", "options2", "options3"});
        for (int i = 0; i < 3; i++) {
            wheels[i].setCyclic(builder.cyclic[i]);
            if (builder.labels != null) {
                wheels[i].setLabel(builder.labels[i]);
            }
        }
    }

    @Override
    protected void onSubmit() {
        if (optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wheels[0].getCurrentItem(), wheels[1].getCurrentItem(),
                    wheels[2].getCurrentItem(), clickView);
        }
    }

    /** The items of the three wheels (a null list hides its wheel). */
    public void setPicker(List<?> options1, List<?> options2, List<?> options3) {
        List<?>[] lists = {options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            wheels[i].setVisibility(lists[i] == null ? View.GONE : View.VISIBLE);
            if (lists[i] != null) {
                wheels[i].setAdapter(new Items(lists[i]));
                wheels[i].setCurrentItem(selected[i]);
            }
        }
    }

    private static final class Items implements WheelAdapter {
        private final List<?> items;

        Items(List<?> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(Object item) {
            return items.indexOf(item);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final Style style = new Style();
        private final boolean[] cyclic = {false, false, false};
        private final int[] selected = {0, 0, 0};
        private String[] labels;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        /** Submit/cancel text size (sp). */
        public Builder setSubCalSize(int size) {
            style.buttonSize = size;
            return this;
        }

        /** Title text size (sp). */
        public Builder setTitleSize(int size) {
            style.titleSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            style.outsideCancelable = cancelable;
            return this;
        }

        /** Per wheel. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic[0] = cyclic1;
            cyclic[1] = cyclic2;
            cyclic[2] = cyclic3;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        /** Background of the wheels. */
        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        /** The unit after each wheel's current value. */
        public Builder setLabels(String label1, String label2, String label3) {
            labels = new String[]{label1, label2, label3};
            return this;
        }

        /** The indexes shown first. */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            selected[0] = option1;
            selected[1] = option2;
            selected[2] = option3;
            return this;
        }

        /** Shown centred instead of at the bottom (always a bottom dialog here). */
        public Builder isDialog(boolean dialog) {
            return this;
        }

        /** A custom layout, handed to listener when inflated. */
        public Builder setLayoutRes(int layoutRes, CustomListener listener) {
            style.layoutRes = layoutRes;
            style.customListener = listener;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
