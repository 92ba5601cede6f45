/*
 * Draws group headers and dividers for a RecyclerView list, taking each adapter position's group
 * from a GroupNameGetter. getItemOffsets reserves space above each item: the full header height
 * for the first item of a group, and the divider height for the rest. onDrawOver then paints into
 * that space. It keeps the header of the topmost visible group pinned to the top, and lets the
 * next group's header push it upward. setGroupTextSize must run before drawing, because it is the
 * only place the font metrics for the text baseline are computed.
 */
package com.selnetor.scrm.widgets;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;

// 分组头部装饰器
public class TextGroupDecoration extends RecyclerView.ItemDecoration {

    private int mGroupHeight;
    private int mGroupBackgroundColor;
    private int mGroupTextColor;
    private int mGroupTextSize;
    private int mMarginLeft;

    private GroupNameGetter mGroupNameGetter;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Null until setGroupTextSize runs; onDrawOver dereferences it for every header, so drawing a
     * header without a text size set throws NullPointerException.
     */
    private Paint.FontMetrics mFontMetrics;

    private int mDividerHeight;
    private int mDividerColor;

    /**
     * 构建联系人分组装饰
     */
    public static TextGroupDecoration newContactGroupDecoration(Resources resources, TextGroupDecoration.GroupNameGetter getter) {
        // Divider height and colour stay at 0, so items after the first in a group get no top
        // offset, and the divider drawn above them has zero height.
        TextGroupDecoration decoration = new TextGroupDecoration();
        decoration.setGroupHeight(SizeUtils.dp2px(40.0F));
        decoration.setGroupBackgroundColor(resources.getColor(R.color.background));
        decoration.setGroupTextColor(resources.getColor(R.color.res_colorTextMinor));
        decoration.setGroupTextSize(resources.getDimensionPixelSize(R.dimen.res_text_sp13));
        decoration.setMarginLeft(resources.getDimensionPixelSize(R.dimen.dp_10));
        decoration.setGroupNameGetter(getter);
        return decoration;
    }

    /**
     * 构建联系人分组装饰
     */
    public static TextGroupDecoration newContactGroupDecoration(Resources resources, int mDividerHeight, int mDividerColor, TextGroupDecoration.GroupNameGetter getter) {
        TextGroupDecoration decoration = new TextGroupDecoration();
        decoration.setGroupHeight(SizeUtils.dp2px(48.0F));
        decoration.setGroupBackgroundColor(resources.getColor(R.color.background));
        decoration.setGroupTextColor(resources.getColor(R.color.res_colorTextMain));
        decoration.setGroupTextSize(resources.getDimensionPixelSize(R.dimen.sp_14));
        decoration.setMarginLeft(resources.getDimensionPixelSize(R.dimen.dp_16));
        decoration.setDividerHeight(mDividerHeight);
        decoration.setDividerColor(mDividerColor);
        decoration.setGroupNameGetter(getter);
        return decoration;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        String groupName = getGroupName(position);
        // A null group name, which is also returned when no getter is set, leaves the offsets from
        // super unchanged, so the item gets neither header nor divider space.
        if (groupName == null)
            return;
        if (isFirstInGroup(position)) {
            outRect.top = mGroupHeight;
        } else {
            outRect.top = mDividerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        final int dataSize = state.getItemCount();
        final int childCount = parent.getChildCount();
        final int left = parent.getLeft() + parent.getPaddingLeft();
        final int right = parent.getRight() - parent.getPaddingRight();

        // Starting at null makes the first visible child with a non-null group always get a
        // header, even when it is not the first item of its group; this keeps the current group's
        // header on screen while scrolling.
        String preGroupName = null;
        String currentGroupName;

        for (int i = 0; i < childCount; i++) {
            View v = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(v);
            currentGroupName = getGroupName(position);
            if (currentGroupName != null && !TextUtils.equals(currentGroupName, preGroupName)) {
                // Clamping to mGroupHeight pins the header to the top: with a 120 px header and
                // the first child scrolled to top -50, y becomes 120 and the header fills 0 to
                // 120.
                float y = Math.max(mGroupHeight, v.getTop());
                //加入下一个标签的绘制
                if (position + 1 < dataSize) {
                    // When the next position belongs to another group and this child's bottom has
                    // scrolled above y, y follows the bottom so the coming header pushes this one
                    // up: bottom 80 draws the header from -40 to 80.
                    String nextGroupName = getGroupName(position + 1);
                    //下一个和当前不一样移动当前
                    if (!currentGroupName.equals(nextGroupName) && v.getBottom() < y) y = v.getBottom();
                }
                //绘制分割条
                mPaint.setColor(mGroupBackgroundColor);
                canvas.drawRect(left, y - mGroupHeight, right, y, mPaint);
                //分类文字
                mPaint.setColor(mGroupTextColor);
                // Centres the text vertically: with a 120 px header and font metrics top -30 and
                // bottom 8, the text box is 38 px tall, the spare 82 px splits 41 above and below,
                // and the baseline lands at y - 41 - 8 = y - 49.
                float textY = (y - (mGroupHeight - (mFontMetrics.bottom - mFontMetrics.top)) / 2 - mFontMetrics.bottom);
                canvas.drawText(currentGroupName, mMarginLeft + left, textY, mPaint);
            } else {
                //绘制分割条
                mPaint.setColor(mDividerColor);
                // Items that continue a group, and items with a null group, get a divider in the
                // top offset reserved by getItemOffsets.
                canvas.drawRect(left, v.getTop() - mDividerHeight, right, v.getTop(), mPaint);
            }
            // Remembering this child's group is what stops the following children of the same
            // group from drawing a second header.
            preGroupName = currentGroupName;
        }
    }


    /**
     * Position 0 always starts a group; any other item starts one when its name differs from the
     * previous position's, with TextUtils.equals treating two nulls as equal.
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            String preGroupName = getGroupName(pos - 1);
            String groupName = getGroupName(pos);
            return !TextUtils.equals(preGroupName, groupName);
        }
    }

    private String getGroupName(int position) {
        if (mGroupNameGetter != null)
            return mGroupNameGetter.getGroupName(position);
        else
            return null;
    }

    public void setGroupHeight(int groupHeight) {
        this.mGroupHeight = groupHeight;
    }

    public void setGroupBackgroundColor(int groupBackgroundColor) {
        this.mGroupBackgroundColor = groupBackgroundColor;
    }

    public void setGroupTextColor(int groupTextColor) {
        this.mGroupTextColor = groupTextColor;
    }

    public void setGroupTextSize(int groupTextSize) {
        this.mGroupTextSize = groupTextSize;
        // Font metrics depend on the paint's text size, so they are recomputed each time the size
        // changes.
        mPaint.setTextSize(mGroupTextSize);
        mFontMetrics = mPaint.getFontMetrics();

    }

    public void setMarginLeft(int marginLeft) {
        this.mMarginLeft = marginLeft;
    }

    public void setGroupNameGetter(GroupNameGetter groupNameGetter) {
        this.mGroupNameGetter = groupNameGetter;
    }

    public void setDividerHeight(int dividerHeight) {
        this.mDividerHeight = dividerHeight;
    }

    public void setDividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
    }

    public interface GroupNameGetter {
        String getGroupName(int position);
    }
}
