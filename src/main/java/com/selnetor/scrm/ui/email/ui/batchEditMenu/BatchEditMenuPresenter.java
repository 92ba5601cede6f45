/*
 * Runs the server-side mail actions behind the batch-edit menus and mirrors them in the local
 * email tables. Each action shows loading, joins the uids into a comma-separated string, and sends
 * one EmailApi request whose subscription goes to addDispose. Its callback hides loading, and on
 * success it updates the local tables first and then notifies the view. A failure only shows a
 * toast with the server message. The view reference is shared with the menu through currentView.
 */
package com.selnetor.scrm.ui.email.ui.batchEditMenu;

import android.text.TextUtils;

import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.db.EmailIdTb;
import com.selnetor.scrm.db.EmailTb;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.ui.email.ui.base.EmailUtil;
import com.orhanobut.hawk.Hawk;

import java.util.List;

public class BatchEditMenuPresenter<MVPView extends BatchEditMenuContract.View> extends BasePresenter<MVPView> {
	private EmailApi emailApi;

	public BatchEditMenuPresenter(MVPView mvpView) {
		super(mvpView);
		// One EmailApi instance per presenter, created once at construction and reused by every
		// action.
		emailApi = GoHttp.newRetrofitRequest().create(EmailApi.class);
	}

	public MVPView currentView() {
		return mView;
	}

	public void markRead(final boolean read, final String folder, final long... uids) {
		mView.showLoading();
		// The third argument is the mark flag: read sends 1 and unread sends 0, while setStarred
		// reuses the same call with 2 and 3.
		emailApi.markMail(joinIds(uids), folder, read ? 1 : 0)
				.doOnSubscribe(BatchEditMenuPresenter.this::addDispose)
				.compose(ApiTransformer.create())
				.subscribe(new AppCallBack<EmptyEntity>() {
					@Override
					protected void finish() {
						// Callbacks run after the request completes, so mView is checked again
						// here; in onSuccess the local table update runs even when the view is
						// null.
						if (mView != null) {
							mView.hideLoading();
						}
					}

					@Override
					public void onSuccess(EmptyEntity entity) {
						EmailIdTb.getInstance().markRead(read, folder, uids);
						if (mView != null) {
							mView.setReadSuccess(read, uids);
						}
					}

					@Override
					public void onFail(long flag, String message) {
						if (mView != null) {
							ToastUtils.show(mView.getBaseActivity(), message);
						}
					}
				});
	}

	/**
	 * Removes the mails from both local tables under the given folder; the two delete actions,
	 * moveToTrash and moveTo all call it, since in each case the mails leave that folder.
	 */
	private void deleteLocal(String folder, long... uids) {
		EmailIdTb.getInstance().deleteByFolderAndUids(folder, uids);
		EmailTb.getInstance().deleteByFolderAndUids(folder, uids);
	}

	public void deleteEmails(final String folder, final long... uids) {
		mView.showLoading();
		// The last argument 0 is the only difference from deleteForever, which sends 1 to the same
		// endpoint.
		emailApi.deleteMails(folder, joinIds(uids), 0)
				.doOnSubscribe(BatchEditMenuPresenter.this::addDispose)
				.compose(ApiTransformer.create())
				.subscribe(new AppCallBack<EmptyEntity>() {
					@Override
					protected void finish() {
						if (mView != null) {
							mView.hideLoading();
						}
					}

					@Override
					public void onSuccess(EmptyEntity entity) {
						deleteLocal(folder, uids);
						if (mView != null) {
							mView.deleteSuccess(uids);
						}
					}

					@Override
					public void onFail(long flag, String message) {
						if (mView != null) {
							ToastUtils.show(mView.getBaseActivity(), message);
						}
					}
				});
	}

	public void deleteForever(final String folder, final long... uids) {
		mView.showLoading();
		emailApi.deleteMails(folder, joinIds(uids), 1)
				.doOnSubscribe(BatchEditMenuPresenter.this::addDispose)
				.compose(ApiTransformer.create())
				.subscribe(new AppCallBack<EmptyEntity>() {
					@Override
					protected void finish() {
						if (mView != null) {
							mView.hideLoading();
						}
					}

					@Override
					public void onSuccess(EmptyEntity entity) {
						deleteLocal(folder, uids);
						if (mView != null) {
							mView.deleteForeverSuccess(uids);
						}
					}

					@Override
					public void onFail(long flag, String message) {
						if (mView != null) {
							ToastUtils.show(mView.getBaseActivity(), message);
						}
					}
				});
	}

	// Moves the mails into the account's spam folder
	public void moveToTrash(final String folder, final long... uids) {
		mView.showLoading();
		String spamFolder = findSpamFolder();
		// When no spam folder is cached, the action ends silently: loading is hidden and no
		// request or toast follows.
		if (TextUtils.isEmpty(spamFolder)) {
			mView.hideLoading();
			return;
		}
		emailApi.moveMail(joinIds(uids), folder, spamFolder)
				.doOnSubscribe(BatchEditMenuPresenter.this::addDispose)
				.compose(ApiTransformer.create())
				.subscribe(new AppCallBack<EmptyEntity>() {
					@Override
					protected void finish() {
						if (mView != null) {
							mView.hideLoading();
						}
					}

					@Override
					public void onSuccess(EmptyEntity entity) {
						deleteLocal(folder, uids);
						if (mView != null) {
							mView.setTrashSuccess(uids);
						}
					}

					@Override
					public void onFail(long flag, String message) {
						if (mView != null) {
							ToastUtils.show(mView.getBaseActivity(), message);
						}
					}
				});
	}

	private String findSpamFolder() {
		// The folder list is read from the Hawk store under the key emailFolder; the first entry
		// of type spam wins and its folder name is returned, or null when the list is missing or
		// has no such entry.
		List<Folder> folders = Hawk.get("emailFolder");
		EmailUtil.getInstance().assignFolderIcons(folders);
		if (folders != null) {
			for (Folder folder : folders) {
				if (TextUtils.equals(folder.getFolderType(), "spam")) {
					return folder.getFolder();
				}
			}
		}
		return null;
	}

	public void moveTo(final String oldFolder, final String newFolder, final long... uids) {
		mView.showLoading();
		emailApi.moveMail(joinIds(uids), oldFolder, newFolder)
				.doOnSubscribe(BatchEditMenuPresenter.this::addDispose)
				.compose(ApiTransformer.create())
				.subscribe(new AppCallBack<EmptyEntity>() {
					@Override
					protected void finish() {
						if (mView != null) {
							mView.hideLoading();
						}
					}

					@Override
					public void onSuccess(EmptyEntity entity) {
						// Local rows are removed under the old folder only; nothing is written for
						// the new folder.
						deleteLocal(oldFolder, uids);
						if (mView != null) {
							mView.moveSuccess(oldFolder, newFolder, uids);
						}
					}

					@Override
					public void onFail(long flag, String message) {
						if (mView != null) {
							ToastUtils.show(mView.getBaseActivity(), message);
						}
					}
				});
	}

	public void setStarred(final boolean star, final String folder, long... uids) {
		mView.showLoading();
		emailApi.markMail(joinIds(uids), folder, star ? 2 : 3)
				.doOnSubscribe(BatchEditMenuPresenter.this::addDispose)
				.compose(ApiTransformer.create())
				.subscribe(new AppCallBack<EmptyEntity>() {
					@Override
					protected void finish() {
						if (mView != null) {
							mView.hideLoading();
						}
					}

					@Override
					public void onSuccess(EmptyEntity entity) {
						EmailIdTb.getInstance().markStarred(star, folder, uids);
						if (mView != null) {
							mView.setStarSuccess(star, uids);
						}
					}

					@Override
					public void onFail(long flag, String message) {
						if (mView != null) {
							ToastUtils.show(mView.getBaseActivity(), message);
						}
					}
				});
	}

	/**
	 * Builds the comma-separated id string sent to the API by adding a comma before every id
	 * except the first, so {5, 9, 12} gives 5,9,12; a null or empty array gives an empty string.
	 */
	private String joinIds(long... uids) {
		if (uids == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (long uid : uids) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(uid);
		}
		return builder.toString();
	}
}
