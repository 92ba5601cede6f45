/*
 * Builds and drives the bottom action bar shown while emails in a folder list are multi-selected.
 * The base class supplies the container, folder and presenter. populateMenu fills the bar with a
 * fixed set of items chosen by the folder type, and populatePopup fills the overflow popup. Each
 * item reports clicks to onClick, which reads the currently checked emails and forwards them to
 * confirmation dialogs or presenter calls. updateReadItems turns the read item into an unread item
 * and back by rewriting its view id, so onClick's switch follows the item's current meaning.
 */
package com.selnetor.scrm.ui.email.ui.batchEditMenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.ui.home.MoveToDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListMenu extends BatchEditMenu<BatchEditMenuContract.ListView> {

    public ListMenu(BatchEditMenuContract.ListView presenter, LinearLayout container) {
        super(presenter, container);
    }

    /**
     * Tracks the enabled state last applied by setItemsEnabled, so repeated calls with the same
     * value skip the view walk.
     */
    private boolean menuEnabled;

    /**
     * Resets menuEnabled to true on every fill because newly created items start enabled, keeping
     * the flag in step with the views.
     */
    @Override
    protected void populateMenu() {
        menuEnabled = true;
        // Folder types not listed here, such as custom folders, get the inbox set; "sent" and
        // "sent_sale" share one set.
        switch (folder.getFolderType()) {
            case "inbox":
                addInboxItems();
                break;
            case "spam":
                addSpamItems();
                break;
            case "sent":
            case "sent_sale":
                addSentItems();
                break;
            case "draft":
                addDraftItems();
                break;
            case "star":
                addStarItems();
                break;
            case "trash":
                addTrashItems();
                break;
            default:
                addInboxItems();
                break;
        }
    }

    /**
     * Enables or disables every item and each of its direct children, so the icon and label grey
     * out together with the clickable row.
     */
    public void setItemsEnabled(boolean enabled) {
        if (enabled == menuEnabled) {
            return;
        }
        menuEnabled = enabled;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Assumes each child of the container is a ViewGroup item built by createMenuItem; any
            // other child view would fail this cast.
            ViewGroup item = (ViewGroup) container.getChildAt(i);
            item.setEnabled(enabled);
            for (int j = 0, children = item.getChildCount(); j < children; j++) {
                item.getChildAt(j).setEnabled(enabled);
            }
        }
    }

    private void addInboxItems() {
        container.addView(createMenuItem(R.id.email_menu_delete, R.drawable.batch_edit_action_delete,
                R.string.email_menu_delete));
        container.addView(createMenuItem(R.id.email_menu_move, R.drawable.batch_edit_action_move,
                R.string.string_move));
        container.addView(createMenuItem(R.id.email_menu_read, R.drawable.batch_edit_action_read,
                R.string.batch_edit_menu_read));
        container.addView(createMenuItem(R.id.email_menu_more, R.drawable.batch_edit_action_more,
                R.string.more));
    }

    private void addSentItems() {
        container.addView(createMenuItem(R.id.email_menu_delete, R.drawable.batch_edit_action_delete,
                R.string.email_menu_delete));
        container.addView(createMenuItem(R.id.email_menu_delete_forever,
                R.drawable.batch_edit_action_delete_forever, R.string.batch_edit_menu_delete_forever));
        container.addView(createMenuItem(R.id.email_menu_move, R.drawable.batch_edit_action_move,
                R.string.string_move));
        container.addView(createMenuItem(R.id.email_menu_trash, R.drawable.batch_edit_action_trash
                , R.string.batch_edit_menu_trash));
    }

    private void addDraftItems() {
        container.addView(createMenuItem(R.id.email_menu_delete_forever,
                R.drawable.batch_edit_action_delete_forever, R.string.batch_edit_menu_delete_forever));
    }

    private void addSpamItems() {
        container.addView(createMenuItem(R.id.email_menu_delete_forever,
                R.drawable.batch_edit_action_delete_forever, R.string.batch_edit_menu_delete_forever));
        container.addView(createMenuItem(R.id.email_menu_move, R.drawable.batch_edit_action_move,
                R.string.string_move));
        container.addView(createMenuItem(R.id.email_menu_read, R.drawable.batch_edit_action_read,
                R.string.batch_edit_menu_read));
    }

    private void addTrashItems() {
        container.addView(createMenuItem(R.id.email_menu_delete_forever,
                R.drawable.batch_edit_action_delete_forever, R.string.batch_edit_menu_delete_forever));
        container.addView(createMenuItem(R.id.email_menu_move, R.drawable.batch_edit_action_move,
                R.string.string_move));
        container.addView(createMenuItem(R.id.email_menu_read, R.drawable.batch_edit_action_read,
                R.string.batch_edit_menu_read));
    }

    private void addStarItems() {
        container.addView(createMenuItem(R.id.email_menu_unstar, R.drawable.batch_edit_action_un_star,
                R.string.batch_edit_menu_unstar));
    }

    /**
     * Passing true (the selection is read) turns the read item into an unread item, and passing
     * false turns it back; folders whose set has no read item, such as draft or star, are left
     * unchanged.
     */
    public void updateReadItems(boolean read) {
        if (read) {
            updateMenuItem(R.id.email_menu_read, R.id.email_menu_unread,
                    R.drawable.batch_edit_action_un_read, R.string.batch_edit_menu_unread);
        } else {
            updateMenuItem(R.id.email_menu_unread, R.id.email_menu_read,
                    R.drawable.batch_edit_action_read, R.string.batch_edit_menu_read);
        }
    }

    /**
     * Finds the item by its current id, swaps its icon and text, then gives it the new id; if no
     * view carries oldIdRes the call does nothing, so swapping twice in the same direction is
     * harmless.
     */
    private void updateMenuItem(int oldIdRes, int idRes, int drawableRes, int stringRes) {
        View oldItem = container.findViewById(oldIdRes);
        if (oldItem != null) {
            ((ImageView) oldItem.findViewById(R.id.iv_icon)).setImageResource(drawableRes);
            ((TextView) oldItem.findViewById(R.id.tv_text)).setText(stringRes);
            // The id is what onClick switches on, so changing it is what changes the action the
            // item performs.
            oldItem.setId(idRes);
            oldItem.setOnClickListener(this);
        }
    }

    /**
     * Only inbox folders, and other folders whose getIdDiy() is 1, get popup entries; every other
     * folder gets an empty popup.
     */
    @Override
    protected void populatePopup(LinearLayout container) {
        switch (folder.getFolderType()) {
            case "inbox":
                addForeverAndTrashItems(container);
                break;
            default:
                if (folder.getIdDiy() == 1) {
                    addForeverAndTrashItems(container);
                }
                break;
        }
    }

    private void addForeverAndTrashItems(LinearLayout container) {
        container.addView(createPopMenuItem(R.id.email_menu_delete_forever,
                R.drawable.icon_delate_forever_green_menus, R.string.batch_edit_menu_delete_forever));
        container.addView(createPopMenuItem(R.id.email_menu_trash,
                R.drawable.icon_rubbish_mail_green_menus, R.string.batch_edit_menu_trash));
    }

    /**
     * The current folder is passed as the source, and the confirmation dialog is shown by the base
     * class before anything is deleted.
     */
    public void deleteEmails(long... emailIds) {
        confirmDelete(R.string.batch_edit_delete_title, R.string.batch_edit_delete_ask,
                folder.getFolder(), emailIds);
    }

    public void deleteForeverEmails(long... emailIds) {
        confirmDeleteForever(R.string.batch_edit_delete_forever_title, R.string.batch_edit_delete_forever_ask,
                folder.getFolder(), emailIds);
    }

    public void trashEmails(long... emailIds) {
        confirmTrash(R.string.batch_edit_trash_title, R.string.batch_edit_trash_ask,
                folder.getFolder(), emailIds);
    }

    @Override
    public void onClick(View view) {
        // Reads the selection once per click, so every branch below works on the emails checked at
        // the moment of the tap.
        long[] emailIds = presenter.currentView().getCheckedEmailIds();
        switch (view.getId()) {
            case R.id.email_menu_delete:
                deleteEmails(emailIds);
                break;
            case R.id.email_menu_delete_forever:
                deleteForeverEmails(emailIds);
                break;
            case R.id.email_menu_trash:
                trashEmails(emailIds);
                break;
            case R.id.email_menu_move:
                // The lambda captures emailIds from this click, so the move applies to that
                // selection even if the checks change while the dialog is open.
                MoveToDialog.newInstance(folder.getFolder(), (id, name) -> moveEmails(emailIds, id, name))
                        .show(presenter.currentView().getBaseActivity().getSupportFragmentManager(), null);
                break;
            case R.id.email_menu_read:
                presenter.markRead(true, folder.getFolder(), emailIds);
                break;
            case R.id.email_menu_unread:
                presenter.markRead(false, folder.getFolder(), emailIds);
                break;
            case R.id.email_menu_unstar:
                // Unstar is sent once per source folder of the checked emails
                List<Email> emails = presenter.currentView().getCheckedEmails();
                // Groups the checked emails by their own folder, because starred emails can come
                // from many folders; for example, A and C in inbox and B in sent give two
                // setStarred calls, inbox with [A, C] and sent with [B], in HashMap order.
                Map<String, List<Email>> emailListMap = new HashMap<>();
                for (Email email : emails) {
                    if (!emailListMap.containsKey(email.getFolder())) {
                        emailListMap.put(email.getFolder(), new ArrayList<>());
                    }
                    emailListMap.get(email.getFolder()).add(email);
                }
                for (Map.Entry<String, List<Email>> entry : emailListMap.entrySet()) {
                    long[] eids = new long[entry.getValue().size()];
                    for (int i = 0; i < eids.length; i++) {
                        // Uses each email's mail UID, not the ids from getCheckedEmailIds, when
                        // building the list for that folder.
                        eids[i] = entry.getValue().get(i).getMailUid();
                    }
                    presenter.setStarred(false, entry.getKey(), eids);
                }
                break;
            // Opens the popup that populatePopup filled; the "more" item is added only for
            // inbox-type menus.
            case R.id.email_menu_more:
                showPopup();
                break;
            default:
                break;
        }
    }

    private void moveEmails(long[] emailIds, String folderId, String folderName) {
        presenter.moveTo(folderId, folderName, emailIds);
    }

}
