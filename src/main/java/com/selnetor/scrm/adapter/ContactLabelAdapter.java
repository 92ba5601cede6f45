/*
 * Binds labels to rows showing the label name. The name text is registered as a child click
 * target, so taps arrive through the adapter's item-child listener, not the item click listener.
 */
package com.selnetor.scrm.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.LabelEntity;

import java.util.List;

/**
 * 联系人/客户的标签：每个标签一行文字，点击标签报子项点击（去编辑标签）
 */
public class ContactLabelAdapter extends BaseQuickAdapter<LabelEntity, BaseViewHolder> {

    public ContactLabelAdapter(@Nullable List<LabelEntity> data) {
        super(R.layout.item_rv_contact_label, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelEntity item) {
        helper.setText(R.id.tv_label_name, item.getName())
                .addOnClickListener(R.id.tv_label_name);
    }
}
