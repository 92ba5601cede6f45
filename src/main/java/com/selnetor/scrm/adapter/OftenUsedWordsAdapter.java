/*
 * Lists saved phrases. Edit mode reveals edit and delete buttons on each row, and their clicks
 * reach the host through the item child click listener.
 */
package com.selnetor.scrm.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.OftenUsedWords;

/**
 * <b>功能描述：</b>常用语的adapter<br>
 */
public final class OftenUsedWordsAdapter extends BaseQuickAdapter<OftenUsedWords, BaseViewHolder> {

    public OftenUsedWordsAdapter() {
        super(R.layout.item_rv_often_used_words);
    }

    @Override
    public void convert(BaseViewHolder holder, OftenUsedWords words) {
        bindWords(holder, words);
    }

    /** 是否是编辑模式 */
    private boolean editMode = false;

    public final boolean isEditMode() {
        return editMode;
    }

    public final void setEditMode(final boolean editMode) {
        notifyDataSetChanged();
        this.editMode = editMode;
    }

    protected void bindWords(BaseViewHolder helper, OftenUsedWords item) {
        if (helper != null) {
            // A null item shows null text. With editMode true, setGone shows the edit and delete
            // buttons; with false, it removes them from the layout.
            helper.setText(R.id.tvWords, item != null ? item.getContent() : null).addOnClickListener(R.id.ivEdit).addOnClickListener(R.id.ivDelete).setGone(R.id.ivEdit, editMode)
                    .setGone(R.id.ivDelete, editMode);
        }
    }
}
