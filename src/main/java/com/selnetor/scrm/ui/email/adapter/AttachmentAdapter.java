/*
 * Adapts a list of items, which may be null, onto rows inflated from the attachment list layout;
 * the row binding writes nothing into each row.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;

import java.util.List;

public class AttachmentAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public AttachmentAdapter(@Nullable List<T> data) {
        super(R.layout.item_rv_attach_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
    }
}
