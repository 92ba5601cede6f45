package com.selnetor.gores.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A path of crumbs ("全部 > 销售部 > 华东组") in a horizontal scroller. A tap on a crumb goes to the
 * listener with its position; when the listener answers true, the crumbs after it are dropped, so
 * the path ends at the level shown.
 */
public class BreadcrumbView extends HorizontalScrollView {

    public interface OnItemClickListener {
        /**
         * @return true to drop the crumbs after this one
         */
        boolean onClick(View view, int position);
    }

    private final LinearLayout crumbLayout;
    private final List<String> crumbs = new ArrayList<>();
    private OnItemClickListener listener;

    public BreadcrumbView(Context context) {
        this(context, null);
    }

    public BreadcrumbView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        crumbLayout = new LinearLayout(context);
        crumbLayout.setOrientation(LinearLayout.HORIZONTAL);
        crumbLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(crumbLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Adds a crumb at the end of the path. */
    public void addCrumb(String name) {
        crumbs.add(name);
        render();
    }

    /** Same as addCrumb. */
    public void addItem(String name) {
        addCrumb(name);
    }

    /** Replaces the whole path. */
    public void setData(List<String> names) {
        crumbs.clear();
        if (names != null) {
            crumbs.addAll(names);
        }
        render();
    }

    public List<String> getCrumbs() {
        return new ArrayList<>(crumbs);
    }

    private void render() {
        crumbLayout.removeAllViews();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < crumbs.size(); i++) {
            if (i > 0) {
                TextView arrow = new TextView(getContext());
                arrow.setText(">");
                crumbLayout.addView(arrow);
            }
            final int position = i;
            TextView crumb = new TextView(getContext());
            crumb.setText(crumbs.get(i));
            crumb.setPadding(padding, padding, padding, padding);
            // The last crumb is where the page is; only the ones before it lead somewhere.
            crumb.setEnabled(i < crumbs.size() - 1);
            crumb.setOnClickListener(v -> onCrumbClick(v, position));
            crumbLayout.addView(crumb);
        }
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private void onCrumbClick(View view, int position) {
        if (listener != null && listener.onClick(view, position)) {
            while (crumbs.size() > position + 1) {
                crumbs.remove(crumbs.size() - 1);
            }
            render();
        }
    }
}
