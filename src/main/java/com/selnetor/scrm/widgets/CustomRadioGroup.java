/*
 * Lays out radio buttons in wrapping rows and reports the trimmed text of a clicked button to an
 * optional listener. onMeasure groups the children into RowView objects, starting a new row when
 * the next child plus horizontal spacing would exceed the content width. It then adds up the row
 * heights plus the vertical gaps. onLayout places every child from those stored rows, so it relies
 * on onMeasure having run first. RowView.addChidView also installs the click handler on each
 * child.
 */
package com.selnetor.scrm.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: CustomRadioGroup<br>
 * 描述：自动换行的自定义RadioGroup<br>
 */
public class CustomRadioGroup extends RadioGroup {
    private Context mContext;
    private int horizontalSpacing = 20;// 子view之间水平距离 默认20
    private int verticalSpacing = 10;// 子view之间垂直距离 默认10
    private List<RowView> rowViews;
    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        rowViews = new ArrayList<RowView>();
    }
    public CustomRadioGroup(Context context) {
        this(context, null);
    }
    /******
     * 描述：设置子view之间的水平距离<br>
     *
     * @param hSpace 水平距离
     */
    public void setHorizontalSpacing(int hSpace) {
        // The argument is in dp and the stored value is in pixels, so the defaults 20 and 10 count
        // as pixels until a setter runs.
        horizontalSpacing = dip2px(mContext, hSpace);
    }
    /******
     * 描述：设置子view之间的垂直距离<br>
     *
     * @param vSpace 垂直距离
     */
    public void setVerticalSpacing(int vSpace) {
        verticalSpacing = dip2px(mContext, vSpace);
    }
    /******
     * 描述：根据手机分辨率从 DP 的单位 转成为 PX(像素)<br>
     *
     * @param context 上下文
     * @param dpValue dp单位
     * @return 像素
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 7dp at density 1.5 gives 10.5 + 0.5 = 11.0, which becomes
        // 11.
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rows are rebuilt on every measure pass, so onLayout never sees rows from an earlier
        // pass.
        rowViews.clear();
        //设置总宽度
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int cWidth = totalWidth - getPaddingLeft() - getPaddingRight();
        RowView lView = null;
        //遍历所有的子类,然后根据属性信息调用各个子类的measure进行测量
        for (int i = 0; i < getChildCount(); i++) {
            View chidView = getChildAt(i);
            // Passing 0 gives UNSPECIFIED specs, so each child takes its natural size whatever the
            // group's width.
            chidView.measure(0, 0);
            if (lView == null)
                lView = new RowView();
            // A new row always accepts its first child, even one wider than the content width.
            if (lView.getRowViews().size() == 0) {
                lView.addChidView(chidView);
            } else {
                // With content width 300, a row 200 wide, spacing 20 and a child 90 wide, the
                // total 310 exceeds 300, so the child opens a new row.
                if (lView.getRowWidth() + horizontalSpacing + chidView.getMeasuredWidth() > cWidth) {
                    rowViews.add(lView);
                    lView = new RowView();
                    lView.addChidView(chidView);
                } else {
                    lView.addChidView(chidView);
                }
            }
            //最后一行，直接进行添加计算
            if (i == getChildCount() - 1) {
                rowViews.add(lView);
            }
        }
        int totalHeight = getPaddingTop() + getPaddingBottom();
        for (int j = 0; j < rowViews.size(); j++) {
            totalHeight += rowViews.get(j).getRowHeight();
        }

        // Spacing goes only between rows, so three rows add two gaps.
        totalHeight += (rowViews.size() - 1) * verticalSpacing;
        setMeasuredDimension(totalWidth, totalHeight);

        //如果本控件没有子类
        if(getChildCount() == 0) {
            setMeasuredDimension(0,0);
        }
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The positions the parent RadioGroup sets are overwritten below for every child that is
        // in a row.
        super.onLayout(changed, l, t, r, b);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < rowViews.size(); i++) {
            RowView rowView = rowViews.get(i);
            if (i > 0)
                paddingTop += rowViews.get(i - 1).getRowHeight() + verticalSpacing;
            List<View> chidViews = rowView.getRowViews();
            for (int j = 0; j < chidViews.size(); j++) {
                View chidView = chidViews.get(j);
                if (j == 0)
                    chidView.layout(paddingLeft, paddingTop, paddingLeft + chidView.getMeasuredWidth(),
                            paddingTop + chidView.getMeasuredHeight());
                else {
                    View preView = chidViews.get(j - 1);
                    int left = preView.getRight() + horizontalSpacing;
                    int right = left + chidView.getMeasuredWidth();
                    // Later children copy the previous child's top and bottom, so each one in a
                    // row takes the first child's height rather than its own.
                    int top = preView.getTop();
                    int bottom = preView.getBottom();
                    chidView.layout(left, top, right, bottom);
                }
            }
        }
    }
    /**
     * 描述: 行管理<br>
     */
    class RowView {
        private int rowWidth;// 行宽
        private int rowHeight;// 行高
        private List<View> lineViews;// 每行的所有子View
        public RowView() {
            lineViews = new ArrayList<View>();
        }
        public List<View> getRowViews() {
            return lineViews;
        }
        public int getRowWidth() {
            return this.rowWidth;
        }
        public int getRowHeight() {
            return this.rowHeight;
        }
        public void addChidView(final View child) {
            // A child already in this row is skipped entirely, so its width and height are never
            // counted twice.
            if (!lineViews.contains(child)) {
                // 设置行view点击事件
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The cast means every child must be a RadioButton, or a click throws
                            // ClassCastException.
                            listener.OnText(((RadioButton) v).getText().toString().trim());
                        }
                    }
                });
            } else {
                return;
            }
            if (lineViews.size() == 0) {
                rowWidth = child.getMeasuredWidth();
            } else {
                rowWidth += child.getMeasuredWidth() + horizontalSpacing;
            }
            // The row height is the height of its tallest child, which is what onMeasure and
            // onLayout add up.
            rowHeight = Math.max(child.getMeasuredHeight(), rowHeight);
            lineViews.add(child);
        }
    }
    public interface OnclickListener {
        void OnText(String str);
    }
    private OnclickListener listener;
    public void setListener(OnclickListener listener) {
        this.listener = listener;
    }
}
