/*
 * Shows the folders offered as move targets, binding only each folder's icon and name into rows of
 * the target folder layout. Unlike the folder list adapter, it loads no counts and tracks no
 * selection.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.entity.Folder;

import java.util.List;

public class MoveToAdapter extends BaseQuickAdapter<Folder, BaseViewHolder> {

    public MoveToAdapter(@Nullable List<Folder> data) {
        super(R.layout.item_rv_target_folder, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Folder item) {
        bindFolder(helper, item);
    }

    protected void bindFolder(BaseViewHolder helper, Folder item) {
        // The fixed view ids used for the icon and name are the same pair FolderAdapter binds.
        helper.setImageResource(2131296804, item.getIcon());
        helper.setText(2131298102, item.getFolderName());
    }
}
