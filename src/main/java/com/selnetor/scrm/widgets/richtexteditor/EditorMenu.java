/*
 * A two-row toolbar for a rich text editor. The bottom row holds root buttons and is always shown;
 * the top row shows one group's child buttons on demand. Callers register root buttons with
 * addRootView and child buttons with addChildItem, keyed by the int constants, then call buildRoot
 * to put the root row on screen. A root button's listener can call bulidItem to open its group.
 * Tapping a child runs its callback and hides the child row again. Both maps keep insertion order,
 * which becomes the on-screen button order.
 */
package com.selnetor.scrm.widgets.richtexteditor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.utils.DisplayUtil;
import com.selnetor.scrm.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class EditorMenu extends LinearLayout {


    /**
     * Group and button keys. Only keys registered through addRootView or addChildItem have
     * buttons, and each key holds at most one root button.
     */
    public static final int INSERT_IMAGE = 1;
    public static final int MORE = 3;
    public static final int UNDO = 4;
    public static final int REDO = 5;
    public static final int BOLD = 6;
    public static final int STRIKE_THROUGH = 8;
    public static final int BLOCK_QUOTE = 9;
    public static final int H1 = 10;
    public static final int H2 = 11;
    public static final int H3 = 12;
    public static final int H4 = 13;
    public static final int HALVING_LINE = 14;
    public static final int LINK = 15;
    public static final int A = 18;
    public static final int BIG = 23;
    public static final int MEDIUM = 24;
    public static final int SMALL = 25;
    public static final int COLOR = 33;
    public static final int RED = 34;
    public static final int GRAY = 35;
    public static final int BLUE = 36;
    public static final int BLACK = 37;
    public static final int CENTERED = 49;
    private ArrayList<ImageButton> rootViewList = new ArrayList<>();
    /**
     * Field initializers run after the LinearLayout constructor, so getContext() already works
     * here and init() can use both rows.
     */
    private LinearLayout rootLayout = new LinearLayout(getContext());
    private LinearLayout childLayout = new LinearLayout(getContext());
    /**
     * Maps a group key to its child buttons, in the order they were registered.
     */
    private LinkedHashMap<Integer, ArrayList<ImageButton>> childList = new LinkedHashMap<>();
    /**
     * Maps a key to its single root button; registering the same key again replaces the earlier
     * button.
     */
    private LinkedHashMap<Integer, ImageButton> rootItem = new LinkedHashMap<>();

    public EditorMenu(Context context) {
        super(context);
        init();
    }

    public EditorMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditorMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setOrientation(VERTICAL);
        setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
        // Draws dividers between the two rows and below the root row.
        setShowDividers(SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END);

        // Both rows share one full-width, 45dp-high params object.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 45));
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(HORIZONTAL);

        childLayout.setLayoutParams(layoutParams);
        childLayout.setOrientation(HORIZONTAL);

        // The child row is added first, so it sits above the root row, and it starts hidden.
        addView(childLayout);
        hideChild();
        addView(rootLayout);
    }


    /**
     * Builds one toolbar button with weight 1 and a borderless ripple background taken from the
     * theme. The TypedArray is recycled right after index 0 is read.
     */
    public ImageButton createView(int resId, View.OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        Drawable drawable = typedArray.getDrawable(0);
        button.setBackgroundDrawable(drawable);
        typedArray.recycle();
        button.setImageResource(resId);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        button.setLayoutParams(params);
        button.setOnClickListener(listener);
        return button;
    }


    /**
     * Only records the button; it is not shown until buildRoot runs.
     */
    public EditorMenu addRootView(int groupId, int resId, View.OnClickListener listener) {
        ImageButton item = createView(resId, listener);
        rootItem.put(groupId, item);
        return this;
    }

    /**
     * Copies the group's existing list, appends the new button and stores the copy back. The
     * wrapped listener hides the child row after the callback, so picking an option closes the
     * group.
     */
    public EditorMenu addChildItem(int groupId, int imgId, IChildButtonClick click) {
        ArrayList<ImageButton> views = new ArrayList<>();
        if (childList.containsKey(groupId)) {
            views.addAll(childList.get(groupId));
        }
        views.add(createView(imgId, view -> {
            click.onClick();
            hideChild();
        }));
        childList.put(groupId, views);
        return this;
    }


    /**
     * Replaces the child row's buttons with the given group's and shows the row. The group needs
     * at least one addChildItem call first, because its list is read without a check.
     */
    public void bulidItem(int groupId) {
        childLayout.removeAllViews();
        for (ImageButton childView : childList.get(groupId)) {
            childLayout.addView(childView);
        }
        childLayout.setVisibility(VISIBLE);
    }

    public void buildRoot() {
        // Clearing first lets buildRoot run again after more root buttons are added, without
        // adding the same views twice.
        rootLayout.removeAllViews();
        // The weight sum equals the button count and each button has weight 1, so the row splits
        // evenly: with six buttons, each takes a sixth of the width.
        rootLayout.setWeightSum(rootItem.size());
        for (ImageButton value : rootItem.values()) {
            rootLayout.addView(value);
        }
    }

    public void hideChild() {
        childLayout.setVisibility(GONE);
    }


    /**
     * Black marks a root button as active and gray as inactive. id must have a registered root
     * button, or the lookup returns null.
     */
    public void setColorFilter(int id, boolean isSelect) {
        ImageButton imageView = rootItem.get(id);
        if (isSelect) {
            imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        } else {
            imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        }

    }

    /**
     * Tints the COLOR root button with the chosen text colour. groupId is not read; the COLOR key
     * is always used.
     */
    public void setColorButtonFilter(int groupId, int color) {
        ImageButton imageView = rootItem.get(COLOR);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Callback for a child button; it runs before the child row hides.
     */
    public interface IChildButtonClick {
        void onClick();
    }

}
