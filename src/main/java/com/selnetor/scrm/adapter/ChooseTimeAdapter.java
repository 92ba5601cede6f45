package com.selnetor.scrm.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.ChooseTimeEntity;

import java.util.List;

/**
 * The time ranges an H5 page offers (WebChooseTimeActivity), one of them chosen. The row is a
 * child click target, so the screen hears taps through its item-child listener.
 */
public class ChooseTimeAdapter extends BaseQuickAdapter<ChooseTimeEntity.DatasBean, BaseViewHolder> {

    private int selectedPosition;

    /**
     * @param selectedValue value of the range chosen before; the first range when none has it
     */
    public ChooseTimeAdapter(List<ChooseTimeEntity.DatasBean> data, int selectedValue) {
        super(R.layout.item_web_choose_time, data);
        selectedPosition = 0;
        for (int i = 0; data != null && i < data.size(); i++) {
            if (data.get(i).getValue() == selectedValue) {
                selectedPosition = i;
                break;
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseTimeEntity.DatasBean item) {
        helper.setText(R.id.tv_time_title, item.getTitle())
                .setVisible(R.id.iv_checked, helper.getAdapterPosition() == selectedPosition)
                .addOnClickListener(R.id.ll_time_item);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ChooseTimeEntity.DatasBean getSelectedItem() {
        return getItem(selectedPosition);
    }
}
