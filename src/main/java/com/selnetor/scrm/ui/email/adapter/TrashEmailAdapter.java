/*
 * Email list adapter that uses the same deleted-mail row binding as DeletedEmailAdapter and shows
 * the sender (from) string as the address; the rest is inherited.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.view.ViewGroup;

import com.selnetor.scrm.ui.email.entity.Email;

public class TrashEmailAdapter extends EmailAdapter {


    public TrashEmailAdapter(BatchEditListener listener) {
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
