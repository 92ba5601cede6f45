/*
 * Email list adapter whose rows use the sent-mail binding and show the recipient (to) string in
 * the address slot; all other behaviour is inherited from EmailAdapter.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.view.ViewGroup;

import com.selnetor.scrm.ui.email.entity.Email;

public class SendEmailAdapter extends EmailAdapter {


    public SendEmailAdapter(BatchEditListener listener) {
        super(listener);
    }

    @Override
    protected void bindFolderViews(ViewHolder holder, ViewGroup parent, Email item) {
        bindSentViews(holder, parent, item);
    }

    @Override
    protected void bindAddress(ViewHolder holder, Email item) {
        setAddress(holder, item.getToString());
    }
}
