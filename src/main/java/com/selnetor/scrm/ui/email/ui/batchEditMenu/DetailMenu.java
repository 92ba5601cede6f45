/*
 * Bottom action bar for a single opened email: it picks bar and overflow items from the current
 * folder's type and turns every click into an action on that one email's uid. Reply, reply-all,
 * forward and re-edit open the compose screen for the given account. Delete, delete forever and
 * trash go through the base class's confirmation dialogs, while read state and moves call the
 * presenter directly. The email is fetched from the view on each click, so the menu acts on
 * whatever the view currently holds.
 */
package com.selnetor.scrm.ui.email.ui.batchEditMenu;

import android.view.View;
import android.widget.LinearLayout;

import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity;
import com.selnetor.scrm.ui.email.ui.home.MoveToDialog;

public class DetailMenu extends BatchEditMenu<BatchEditMenuContract.DetailView> {
	/**
	 * Account handed to the compose screen for reply, reply-all, forward and re-edit.
	 */
	private String account;

	public DetailMenu(BatchEditMenuContract.DetailView mvpView, LinearLayout container, String account) {
		super(mvpView, container);
		this.account = account;
	}

	@Override
	protected void populateMenu() {
		// The folder must have been set by showFolder and its type must be non-null, because a
		// switch on a null String throws. Only spam and trash get delete forever in the bar; every
		// other type, including unknown ones, gets the plain delete set.
		switch (folder.getFolderType()) {
			case "inbox":
			case "sent":
			case "sent_sale":
				addBasicMenu();
				break;
			case "spam":
			case "trash":
				addDeletedMenu();
				break;
			default:
				addBasicMenu();
				break;
		}
	}

	/**
	 * Four equally weighted items in order: reply, forward, delete and more.
	 */
	private void addBasicMenu() {
		container.addView(createMenuItem(R.id.email_menu_reply, R.drawable.btn_replay_foot, R.string.email_detail_reply_cn));
		container.addView(createMenuItem(R.id.email_menu_forward, R.drawable.btn_forward_foot, R.string.email_detail_forward_cn));
        container.addView(createMenuItem(R.id.email_menu_delete, R.drawable.btn_delate_foot, R.string.email_menu_delete));
        container.addView(createMenuItem(R.id.email_menu_more, R.drawable.btn_more_foot, R.string.more));
	}

	/**
	 * Same layout as the basic bar, with delete forever in the third slot in place of delete.
	 */
	private void addDeletedMenu() {
		container.addView(createMenuItem(R.id.email_menu_reply, R.drawable.btn_replay_foot, R.string.email_detail_reply_cn));
		container.addView(createMenuItem(R.id.email_menu_forward, R.drawable.btn_forward_foot, R.string.email_detail_forward_cn));
		container.addView(createMenuItem(R.id.email_menu_delete_forever, R.drawable.icon_menus_delate, R.string.batch_edit_menu_delete_forever));
		container.addView(createMenuItem(R.id.email_menu_more, R.drawable.btn_more_foot, R.string.more));
	}

	@Override
	protected void populatePopup(LinearLayout popupContainer) {
		// Unknown types fall back to the inbox popup. The item counts set the popup height: inbox
		// has 6 items (312dp), sent has 5 (264dp), and spam and trash have 4 each (216dp).
		switch (folder.getFolderType()) {
			case "inbox":
				populateInboxPopup(popupContainer);
				break;
			case "sent":
			case "sent_sale":
				populateSentPopup(popupContainer);
				break;
			case "spam":
				populateSpamPopup(popupContainer);
				break;
			case "trash":
				populateTrashPopup(popupContainer);
				break;
			default:
				populateInboxPopup(popupContainer);
				break;
		}
	}

	private void populateInboxPopup(LinearLayout popupContainer) {
		popupContainer.addView(createPopMenuItem(R.id.email_menu_reply_all, R.drawable.icon_menus_replayall, R.string.email_detail_reply_all));
		popupContainer.addView(createPopMenuItem(R.id.email_menu_reedit, R.drawable.icon_menus_re_edit, R.string.email_detail_reedit));
		popupContainer.addView(createPopMenuItem(R.id.email_menu_delete_forever, R.drawable.icon_menus_delate, R.string.batch_edit_menu_delete_forever));
		// Only one of read or unread is offered, chosen from the seen flag: a seen email offers
		// unread and an unseen one offers read.
		if (presenter.currentView().getEmail().isSeen()) {
			popupContainer.addView(createPopMenuItem(R.id.email_menu_unread, R.drawable.icon_menus_no_read, R.string.batch_edit_menu_unread));
		} else {
			popupContainer.addView(createPopMenuItem(R.id.email_menu_read, R.drawable.icon_menus_read_set, R.string.batch_edit_menu_read));
		}
		popupContainer.addView(createPopMenuItem(R.id.email_menu_move, R.drawable.icon_menus_move, R.string.string_move));
		popupContainer.addView(createPopMenuItem(R.id.email_menu_trash, R.drawable.icon_menus_rubbish_mail, R.string.batch_edit_menu_trash));
	}

	/**
	 * Sent mail gets no read toggle; the rest matches the inbox popup.
	 */
	private void populateSentPopup(LinearLayout popupContainer) {
		popupContainer.addView(createPopMenuItem(R.id.email_menu_reply_all, R.drawable.icon_menus_replayall, R.string.email_detail_reply_all));
		popupContainer.addView(createPopMenuItem(R.id.email_menu_reedit, R.drawable.icon_menus_re_edit, R.string.email_detail_reedit));
		popupContainer.addView(createPopMenuItem(R.id.email_menu_delete_forever, R.drawable.icon_menus_delate, R.string.batch_edit_menu_delete_forever));
		popupContainer.addView(createPopMenuItem(R.id.email_menu_move, R.drawable.icon_menus_move, R.string.string_move));
		popupContainer.addView(createPopMenuItem(R.id.email_menu_trash, R.drawable.icon_menus_rubbish_mail, R.string.batch_edit_menu_trash));
	}

	/**
	 * Same four items as populateTrashPopup, with no trash or delete-forever entry; for these
	 * types delete forever is already in the bar.
	 */
	private void populateSpamPopup(LinearLayout popupContainer) {
		popupContainer.addView(createPopMenuItem(R.id.email_menu_reply_all, R.drawable.icon_menus_replayall, R.string.email_detail_reply_all));
		popupContainer.addView(createPopMenuItem(R.id.email_menu_reedit, R.drawable.icon_menus_re_edit, R.string.email_detail_reedit));
		if (presenter.currentView().getEmail().isSeen()) {
			popupContainer.addView(createPopMenuItem(R.id.email_menu_unread, R.drawable.icon_menus_no_read, R.string.batch_edit_menu_unread));
		} else {
			popupContainer.addView(createPopMenuItem(R.id.email_menu_read, R.drawable.icon_menus_read_set, R.string.batch_edit_menu_read));
		}
		popupContainer.addView(createPopMenuItem(R.id.email_menu_move, R.drawable.icon_menus_move, R.string.string_move));
	}

	private void populateTrashPopup(LinearLayout popupContainer) {
		popupContainer.addView(createPopMenuItem(R.id.email_menu_reply_all, R.drawable.icon_menus_replayall, R.string.email_detail_reply_all));
		popupContainer.addView(createPopMenuItem(R.id.email_menu_reedit, R.drawable.icon_menus_re_edit, R.string.email_detail_reedit));
		if (presenter.currentView().getEmail().isSeen()) {
			popupContainer.addView(createPopMenuItem(R.id.email_menu_unread, R.drawable.icon_menus_no_read, R.string.batch_edit_menu_unread));
		} else {
			popupContainer.addView(createPopMenuItem(R.id.email_menu_read, R.drawable.icon_menus_read_set, R.string.batch_edit_menu_read));
		}
		popupContainer.addView(createPopMenuItem(R.id.email_menu_move, R.drawable.icon_menus_move, R.string.string_move));
	}


	/**
	 * Each ask method passes the folder's name, not its type, as the folder for the server action.
	 */
	public void askDelete(long... uids) {
		confirmDelete(R.string.email_menu_delete, R.string.email_menu_delete_ask, folder.getFolder(), uids);
	}

	public void askDeleteForever(long... uids) {
		confirmDeleteForever(R.string.batch_edit_menu_delete_forever, R.string.email_menu_delete_forever_ask, folder.getFolder(), uids);
	}

	public void askTrash(long... uids) {
		confirmTrash(R.string.batch_edit_trash_title, R.string.email_menu_trash_ask, folder.getFolder(), uids);
	}

	@Override
	public void onClick(View v) {
		// Both bar items and popup items land here, popup items after the popup has been
		// dismissed; every action uses this email's single uid.
		Email email = presenter.currentView().getEmail();
		long uid = email.getMailUid();
		switch (v.getId()) {
			case R.id.email_menu_delete:
				askDelete(uid);
				break;
			case R.id.email_menu_delete_forever:
				askDeleteForever(uid);
				break;
			case R.id.email_menu_forward:
				WriteEmailActivity.forward(presenter.currentView().getBaseActivity(), account, uid);
				break;
			case R.id.email_menu_more:
				// The popup items are rebuilt on every show, so the read toggle follows the
				// email's current seen state.
				showPopup();
				break;
			case R.id.email_menu_move:
				// The dialog starts from the current folder and reports the source and destination
				// names, which moveMailTo turns into a moveTo request for this uid.
				MoveToDialog.newInstance(folder.getFolder(), (String o, String n) -> moveMailTo(uid, o, n)).show(presenter.currentView().getBaseActivity().getSupportFragmentManager(), null);
				break;
			case R.id.email_menu_read:
				presenter.markRead(true, folder.getFolder(), uid);
				break;
			case R.id.email_menu_reedit:
				WriteEmailActivity.reEdit(presenter.currentView().getBaseActivity(), account, uid);
				break;
			case R.id.email_menu_reply:
				WriteEmailActivity.replay(presenter.currentView().getBaseActivity(), account, uid);
				break;
			case R.id.email_menu_reply_all:
				WriteEmailActivity.replay(presenter.currentView().getBaseActivity(), account, uid);
				break;
			case R.id.email_menu_trash:
				askTrash(uid);
				break;
			case R.id.email_menu_unread:
				presenter.markRead(false, folder.getFolder(), uid);
				break;
		}
	}

	private void moveMailTo(long uid, String oldFolder, String newFolder) {
		presenter.moveTo(oldFolder, newFolder, uid);
	}
}
