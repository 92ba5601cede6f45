/*
 * Lists email addresses as text rows, each with a delete icon. A tap on that icon does not change
 * the list. It reports the row's position at tap time and its address to the listener set through
 * setDeleteListener, which must then remove the entry itself.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.scrm.R;

public class CcAddressListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private OnDeleteListener deleteListener;

    //------------ ADAPTER -----------------------------------

    public CcAddressListAdapter() {
        super(R.layout.item_email_cclist);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindAddress(helper, item);
    }

    protected void bindAddress(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_address, item);
        // The click listener is replaced on every bind, so the lambda always refers to the address
        // currently shown in this recycled row.
        helper.getView(R.id.iv_delete).setOnClickListener(view -> onDeleteClicked(helper, item, view));
    }

    //------------ ACTION -----------------------------------

    private void onDeleteClicked(BaseViewHolder helper, String item, View view) {
        if (deleteListener != null) {
            // The position is read at click time, so it reflects any moves since binding;
            // RecyclerView returns -1 here if the row is being removed.
            deleteListener.onDelete(helper.getAdapterPosition(), item);
        }
    }

    //------------ LISTENER -----------------------------------

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {

        /**
         * position is the adapter position at tap time and may be -1, as noted above.
         */
        void onDelete(int position, String address);

    }

}
