/*
 * Email list adapter whose rows use the starred-mail binding and show the sender (from) string in
 * the address slot; all other behaviour is inherited from EmailAdapter.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.view.ViewGroup;

import com.selnetor.scrm.ui.email.entity.Email;

public class StarEmailAdapter extends EmailAdapter {


    public StarEmailAdapter(BatchEditListener listener) {
        super(listener);
    }

    @Override
    protected void bindFolderViews(ViewHolder holder, ViewGroup parent, Email item) {
        bindStarredViews(holder, parent, item);
    }

    @Override
    protected void bindAddress(ViewHolder holder, Email item) {
        setAddress(holder, item.getFromString());
    }

}
