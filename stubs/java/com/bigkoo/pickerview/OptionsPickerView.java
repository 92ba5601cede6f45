/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): OptionsPickerView, up to three independent wheels
 * of options in a BasePickerView dialog; submit hands the chosen indexes to the OnOptionsSelectListener. Custom
 * layouts name their wheels options1, options2, options3. One-letter members are the names the app calls; each
 * comment gives the meaning.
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

    /** setPicker: the items of the three wheels (a null list hides its wheel) */
    public void a(List<?> options1, List<?> options2, List<?> options3) {
        List<?>[] lists = {options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            wheels[i].setVisibility(lists[i] == null ? View.GONE : View.VISIBLE);
            if (lists[i] != null) {
                wheels[i].setAdapter(new Items(lists[i]));
                wheels[i].setCurrentItem(selected[i]);
            }
        }
    }

    /** setKeyBackCancelable */
    public void a(boolean isCancelable) {
        setKeyBackCancelable(isCancelable);
    }

    /** createDialog: makes the dialog ahead of show */
    public void e() {
        createDialog();
    }

    /** show(withAnim) */
    public void b(boolean withAnim) {
        show(withAnim);
    }

    /** dismiss */
    public void g() {
        dismiss();
    }

    private static final class Items implements WheelAdapter {
        private final List<?> items;

        Items(List<?> items) {
            this.items = items;
        }

        @Override
        public int a() {
            return items.size();
        }

        @Override
        public Object a(int index) {
            return items.get(index);
        }

        @Override
        public int a(Object item) {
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

        /** setSubmitText */
        public Builder a(String text) {
            style.submitText = text;
            return this;
        }

        /** setCancelText */
        public Builder b(String text) {
            style.cancelText = text;
            return this;
        }

        /** setSubCalSize: submit/cancel text size (sp) */
        public Builder g(int size) {
            style.buttonSize = size;
            return this;
        }

        /** setTitleSize (sp) */
        public Builder f(int size) {
            style.titleSize = size;
            return this;
        }

        /** setOutSideCancelable */
        public Builder b(boolean cancelable) {
            style.outsideCancelable = cancelable;
            return this;
        }

        /** setCyclic, per wheel */
        public Builder a(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic[0] = cyclic1;
            cyclic[1] = cyclic2;
            cyclic[2] = cyclic3;
            return this;
        }

        /** setSubmitColor */
        public Builder a(int color) {
            style.submitColor = color;
            return this;
        }

        /** setCancelColor */
        public Builder b(int color) {
            style.cancelColor = color;
            return this;
        }

        /** setBgColor (wheels) */
        public Builder c(int color) {
            style.bgColor = color;
            return this;
        }

        /** setTitleBgColor */
        public Builder d(int color) {
            style.titleBgColor = color;
            return this;
        }

        /** setTitleColor */
        public Builder e(int color) {
            style.titleColor = color;
            return this;
        }

        /** setLabels: the unit after each wheel's current value */
        public Builder a(String label1, String label2, String label3) {
            labels = new String[]{label1, label2, label3};
            return this;
        }

        /** setSelectOptions: the indexes shown first */
        public Builder a(int option1, int option2, int option3) {
            selected[0] = option1;
            selected[1] = option2;
            selected[2] = option3;
            return this;
        }

        /** isDialog: shown centred instead of at the bottom (always a bottom dialog here) */
        public Builder a(boolean dialog) {
            return this;
        }

        /** setLayoutRes: a custom layout, handed to listener when inflated */
        public Builder a(int layoutRes, CustomListener listener) {
            style.layoutRes = layoutRes;
            style.customListener = listener;
            return this;
        }

        /** build */
        public OptionsPickerView a() {
            return new OptionsPickerView(this);
        }
    }
}
