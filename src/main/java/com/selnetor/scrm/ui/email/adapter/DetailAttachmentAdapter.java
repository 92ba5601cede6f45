/*
 * Shows items in rows of the browser-style attachment layout, with no list given at construction
 * and nothing bound into each row.
 */
package com.selnetor.scrm.ui.email.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;

public class DetailAttachmentAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public DetailAttachmentAdapter() {
        super(R.layout.item_rv_attach_list_browser);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
    }
}
