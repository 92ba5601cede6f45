/*
 * Abstract bottom action bar for email batch editing: a subclass fills the bar through
 * populateMenu and an overflow popup through populatePopup, and each item carries a view id that
 * routes its click to the subclass's onClick. showFolder stores the folder and rebuilds the bar,
 * so it must run before the popup is shown, because both populate methods read the folder. Popup
 * clicks dismiss the popup and then reach the same onClick as bar items. The confirm methods show
 * a dialog whose callback hands the folder and uids to the shared presenter, which holds the view
 * reference.
 */
package com.selnetor.scrm.ui.email.ui.batchEditMenu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selnetor.goengine.base.BaseActivity;
import com.selnetor.goengine.base.BaseApplication;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.utils.DialogUtils;

public abstract class BatchEditMenu<MVPView extends BatchEditMenuContract.View> implements View.OnClickListener {
	/**
	 * One params object is reused by every bar item; zero width with weight 1 makes the items
	 * split the bar width equally, so four items each take a quarter.
	 */
	private LinearLayout.LayoutParams  itemLayoutParams;
	protected BatchEditMenuPresenter<MVPView> presenter;
	LinearLayout container;

	private PopupWindow  popupWindow;
	private LinearLayout popupContainer;
	/**
	 * Dismisses before forwarding, so popup choices are handled by the same onClick switch as bar
	 * items and the popup does not stay open.
	 */
	private View.OnClickListener popupItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			popupWindow.dismiss();
			BatchEditMenu.this.onClick(view);
		}
	};

	Folder folder;

	public BatchEditMenu(MVPView mvpView, LinearLayout container) {
		presenter = new BatchEditMenuPresenter<>(mvpView);
		this.container = container;
		itemLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		itemLayoutParams.weight = 1;
		// The popup is built only when a container exists; showPopup uses both the popup and the
		// container.
		if (this.container != null) {
			initPopup();
		}
	}

	private void initPopup() {
		popupContainer = new LinearLayout(presenter.currentView().getBaseActivity());
		popupContainer.setOrientation(LinearLayout.VERTICAL);
		popupContainer.setGravity(Gravity.CENTER);

		CardView cardView = new CardView(presenter.currentView().getBaseActivity());
		cardView.addView(popupContainer);
		cardView.setUseCompatPadding(true);

		popupWindow = new PopupWindow(cardView);
		// Focusable with a non-null transparent background so that outside touches and back
		// dismiss the popup while the CardView draws the visible card; the width is fixed at 200dp
		// here and the height is set on every show.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setWidth(SizeUtils.dp2px(200f));
	}

	public BatchEditMenuPresenter getPresenter() {
		return presenter;
	}

	public void showFolder(Folder folder) {
		this.folder = folder;
		// Old items are cleared first so repeated calls do not stack items; the bar is made
		// visible only if populateMenu added something, otherwise its visibility stays as it was.
		container.removeAllViews();
		populateMenu();
		if (container.getChildCount() > 0) {
			container.setVisibility(View.VISIBLE);
		}
	}

	public void hideMenu() {
		container.setVisibility(View.GONE);
	}

	protected View createMenuItem(int viewId, int icon, int text) {
		View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.item_batch_edit_menu, null);
		((ImageView)view.findViewById(R.id.iv_icon)).setImageResource(icon);
		((TextView)view.findViewById(R.id.tv_text)).setText(text);
		view.setId(viewId);
		view.setLayoutParams(itemLayoutParams);
		view.setOnClickListener(this);
		return view;
	}

	protected void showPopup() {
		popupContainer.removeAllViews();
		populatePopup(popupContainer);
		// The height is 24dp of padding plus 48dp per item, matching the fixed item height set in
		// createPopMenuItem; six items give 24 + 288 = 312dp.
		final int height = SizeUtils.dp2px(24f) + popupContainer.getChildCount() * SizeUtils.dp2px(48f);
		popupWindow.setHeight(height);
		// When the container starts at the screen's left edge, the x offset makes the popup end
		// 8dp before the screen's right edge; the negative y offset moves it up by its own height
		// plus 64dp, so its bottom sits 64dp above the container's bottom and it opens upward over
		// the bar.
		popupWindow.showAsDropDown(container, SizeUtils.getScreenWidth() - popupWindow.getWidth() - SizeUtils.dp2px(8f), -(height + SizeUtils.dp2px(64f)));
	}

	protected View createPopMenuItem(int viewId, int icon, int text) {
		View view = LayoutInflater.from(presenter.currentView().getBaseActivity()).inflate(R.layout.item_batch_edit_pop_menu, null);
		((ImageView)view.findViewById(R.id.iv_icon)).setImageResource(icon);
		((TextView)view.findViewById(R.id.tv_text)).setText(text);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(48f)));
		view.setId(viewId);
		view.setOnClickListener(popupItemClickListener);
		return view;
	}

	protected abstract void populateMenu();

	protected abstract void populatePopup(LinearLayout popupContainer);

	public void detach() {
		presenter.detachView();
	}

	/**
	 * The uids varargs reach the presenter unchanged through the dialog callback, which uses only
	 * folder and uids and triggers deleteEmails.
	 */
	public void confirmDelete(int title, int content, String folder, long... uids) {
		BaseActivity activity = presenter.currentView().getBaseActivity();
		DialogUtils.showResAskTipDialog(activity
				, title
				, content
				, R.string.batch_edit_delete_tip
				, (dialog, which) -> doDelete(folder, uids, dialog, which));
	}

	private void doDelete(String folder, long[] uids, MaterialDialog dialog, DialogAction which) {
		presenter.deleteEmails(folder, uids);
	}

	public void confirmDeleteForever(int title, int content, String folder, long... uids) {
		BaseActivity activity = presenter.currentView().getBaseActivity();
		DialogUtils.showResAskTipDialog(activity
                , title
                , content
                , R.string.batch_edit_delete_forever_tip
                , (dialog, which) -> doDeleteForever(folder, uids, dialog, which));
    }

    private void doDeleteForever(String folder, long[] uids, MaterialDialog dialog, DialogAction which) {
        presenter.deleteForever(folder, uids);
    }

    /**
     * Unlike the two delete variants, this uses the plain confirm dialog with no extra tip text.
     */
    public void confirmTrash(int title, int content, String folder, long... uids) {
        BaseActivity activity = presenter.currentView().getBaseActivity();
        DialogUtils.showResConfirmDialog(activity
                , title
                , content
                , (dialog, which) -> doTrash(folder, uids, dialog, which));
    }

    private void doTrash(String folder, long[] uids, MaterialDialog dialog, DialogAction which) {
        presenter.moveToTrash(folder, uids);
    }
}
