/*
 * Lists document types and remembers one chosen entry, exposing its name as the title and its type
 * as the description. The first entry is chosen at construction, and onItemSelected replaces it.
 * With an empty list, both getters return empty strings.
 */
package com.selnetor.component.netdisk.adapter;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.DocumentTypeEntity;

import java.util.List;

public class DocumentTypeAdapter extends BaseQuickAdapter implements SelectionAdapter {
    private DocumentTypeEntity selected;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSelectionItem(helper, (DocumentTypeEntity) item);
    }

    public DocumentTypeAdapter(List data) {
        super(R.layout.netdisk_item_rv_text_selector, data);
        if (!mData.isEmpty()) {
            selected = (DocumentTypeEntity) mData.get(0);
        }
    }

    protected void bindSelectionItem(BaseViewHolder helper, DocumentTypeEntity item) {
        helper.setText(R.id.tv_selection, item.getName());
    }


    @Override
    public String getTitle() {
        return selected == null ? "" : selected.getName();
    }

    @Override
    public String getDescription() {
        return selected == null ? "" : selected.getType();
    }

    @Override
    public void onItemSelected(int position) {
        // Only the remembered entry changes and no rebind is requested. The position must be
        // within mData.
        selected = (DocumentTypeEntity) mData.get(position);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Returns itself so callers holding the SelectionAdapter can attach it to a RecyclerView.
        return this;
    }
}
