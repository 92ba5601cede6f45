/*
 * Draws a choice list in one of two styles fixed at construction. When multiChoice is true, each
 * row is a parent option whose selection or selected child is highlighted. When it is false, each
 * row shows a checkbox. Cell clicks are routed through the adapter's child-click listener on
 * rl_cell. setSelectedPosition moves a single selection by clearing the previously recorded row
 * and marking the new one, and it redraws only those two rows.
 */
package com.selnetor.scrm.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.WidgetsData;

import java.util.List;

public class FlowChoiceAdapter extends BaseQuickAdapter<WidgetsData.DataListBean, BaseViewHolder> {
    /**
     * Index of the highlighted parent row. It starts at -1 for none and is also updated during
     * binding when a selected row without a selected child is drawn.
     */
    private int selectedPosition = -1;
    private boolean multiChoice;

    public FlowChoiceAdapter(List<WidgetsData.DataListBean> data, boolean multiSelected) {
        super(R.layout.flow_choice_adapter_item, data);
        this.multiChoice = multiSelected;
    }

    @Override
    protected void convert(BaseViewHolder helper, WidgetsData.DataListBean item) {
        convertItem(helper, item);
    }

    /**
     * A true multiChoice flag binds the parent style and false binds the checkbox style.
     */
    protected void convertItem(BaseViewHolder helper, WidgetsData.DataListBean item) {
        if (multiChoice) {
            convertParent(helper, item);
        } else {
            convertLeaf(helper, item);

        }
    }


    /**
     * The checkbox mirrors item.isSelected on every bind. Toggling the flag is left to the rl_cell
     * click handler.
     */
    private void convertLeaf(BaseViewHolder helper, final WidgetsData.DataListBean item) {
        helper.setText(R.id.tv_name, item.getOption())
                .setVisible(R.id.cb_multi, true)
                .addOnClickListener(R.id.rl_cell);
        CheckBox checkBox = helper.getView(R.id.cb_multi);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(item.isSelected());
    }

    private void convertParent(BaseViewHolder helper, final WidgetsData.DataListBean item) {
        final List<WidgetsData.DataListBean> childList = item.getChild();
        helper.setText(R.id.tv_name, item.getOption())
                .setVisible(R.id.cb_multi, false)
                .addOnClickListener(R.id.rl_cell);
        TextView tv_name = helper.getView(R.id.tv_name);
        // Anchors the name to the parent's start edge because the checkbox is hidden in this
        // style.
        ConstraintLayout.LayoutParams params = (ConstraintLayout
                .LayoutParams) tv_name.getLayoutParams();
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        tv_name.setLayoutParams(params);
        //如果有子节点
        if (childList != null && childList.size() > 0) {
            // The first selected child wins and the loop stops there. For example, with children
            // A, B and C where B and C are selected, the cell shows B.
            WidgetsData.DataListBean selectedChild = null;
            for (WidgetsData.DataListBean childItem : childList) {
                //如果子节点中有选中的,停止循环,
                //否则父项中的ITem加右箭头类似于下拉框,默认为没有箭头
                if (childItem.isSelected()) {
                    selectedChild = childItem;
                    break;
                }
            }
            // A selected child highlights the parent and shows the child's option as a summary
            // beside the name.
            if (selectedChild != null) {
                setMoreIconVisible(helper, true);
                helper.setVisible(R.id.tv_child_item, true);
                helper.setText(R.id.tv_child_item, selectedChild.getOption());
                helper.setBackgroundColor(R.id.rl_cell, ContextCompat.getColor
                        (mContext, R.color.color_item_select));
            } else {
                helper.setVisible(R.id.tv_child_item, false);
                // Without a selected child the parent's own flag decides the highlight, and a
                // selected parent becomes selectedPosition.
                if (item.isSelected()) {
                    selectedPosition = helper.getAdapterPosition();
                    helper.setBackgroundColor(R.id.rl_cell, ContextCompat.getColor(mContext, R
                            .color.color_item_select));
                } else {
                    helper.setBackgroundColor(R.id.rl_cell, ContextCompat.getColor(mContext, R
                            .color.white));
                }
                // Any row that has children always shows the more icon.
                setMoreIconVisible(helper, true);
            }
        } else {
            // Rows without children only highlight by their own flag. The more icon ends up
            // hidden, because childList is null or empty in this branch.
            helper.setVisible(R.id.tv_child_item, false);
            if (item.isSelected()) {
                selectedPosition = helper.getAdapterPosition();
                helper.setBackgroundColor(R.id.rl_cell, ContextCompat.getColor(mContext, R.color
                        .color_item_select));
            } else {
                helper.setBackgroundColor(R.id.rl_cell, ContextCompat.getColor(mContext, R.color
                        .white));
            }
            if (childList != null && !childList.isEmpty()) {
                setMoreIconVisible(helper, true);
            } else {
                setMoreIconVisible(helper, false);
            }
        }

    }

    private void setMoreIconVisible(BaseViewHolder helper, boolean isShow) {
        if (isShow) {
            helper.setVisible(R.id.iv_more, true);
        } else {
            helper.setVisible(R.id.iv_more, false);
        }
    }

    /**
     * Example: with selectedPosition at 2, calling with 5 clears item 2, marks item 5, redraws
     * both rows and records 5. Calling with the already selected index clears it and then marks it
     * again.
     */
    public void setSelectedPosition(int pos) {
        WidgetsData.DataListBean selectedItem;
        //1先取消前一个选中
        if (selectedPosition > -1) {

            // getItem is null-checked before use, and a prior value of -1 skips the clearing step
            // entirely.
            selectedItem = getItem(selectedPosition);
            if (selectedItem != null) {
                selectedItem.setSelected(false);
                notifyItemChanged(selectedPosition);
            }
        }
        //2当前选中
        selectedItem = getItem(pos);
        if (selectedItem != null) {
            selectedItem.setSelected(true);
            notifyItemChanged(pos);
            selectedPosition = pos;
        }

    }

}
