/*
 * Email list adapter whose rows use the base class's deleted-mail binding and show the sender
 * (from) string in the address slot; everything else is inherited from EmailAdapter.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.view.ViewGroup;

import com.selnetor.scrm.ui.email.entity.Email;

public class DeletedEmailAdapter extends EmailAdapter {


    public DeletedEmailAdapter(BatchEditListener listener) {
        super(listener);
    }

    @Override
    protected void bindFolderViews(ViewHolder holder, ViewGroup parent, Email item) {
        bindDeletedViews(holder, parent, item);
    }

    @Override
    protected void bindAddress(ViewHolder holder, Email item) {
        setAddress(holder, item.getFromString());
    }
}
