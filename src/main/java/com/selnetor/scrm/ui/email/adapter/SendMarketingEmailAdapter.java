/*
 * Email list adapter whose rows use the marketing-mail binding and show the recipient (to) string
 * in the address slot; all other behaviour is inherited from EmailAdapter.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.view.ViewGroup;

import com.selnetor.scrm.ui.email.entity.Email;

public class SendMarketingEmailAdapter extends EmailAdapter {


    public SendMarketingEmailAdapter(BatchEditListener listener) {
        super(listener);
    }

    @Override
    protected void bindFolderViews(ViewHolder holder, ViewGroup parent, Email item) {
        bindMarketingViews(holder, parent, item);
    }

    @Override
    protected void bindAddress(ViewHolder holder, Email item) {
        setAddress(holder, item.getToString());
    }
}
