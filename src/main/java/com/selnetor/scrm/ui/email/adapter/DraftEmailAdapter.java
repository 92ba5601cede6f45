/*
 * Email list adapter whose rows use the draft binding and show the recipient (to) string as the
 * address. Tapping a row reopens the message for editing.
 */
package com.selnetor.scrm.ui.email.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity;

public class DraftEmailAdapter extends EmailAdapter {


    public DraftEmailAdapter(BatchEditListener listener) {
        super(listener);
    }

    @Override
    protected void bindFolderViews(ViewHolder holder, ViewGroup parent, Email item) {
        bindDraftViews(holder, parent, item);
    }

    @Override
    protected void bindAddress(ViewHolder holder, Email item) {
        setAddress(holder, item.getToString());
    }

    /**
     * Overrides the inherited open so that a draft goes to the compose screen, identified by its
     * folder and mail UID.
     */
    @Override
    public void openEmail(Context context, Email item) {
        WriteEmailActivity.editDraft(context, item.getFolder(), item.getMailUid());
    }
}
