/*
 * Contract between the batch-edit menus and their hosts: a base view supplies the activity and
 * receives result callbacks carrying the affected uids, and two sub-views add the current
 * selection, either the checked emails of a list or the single email being shown.
 */
package com.selnetor.scrm.ui.email.ui.batchEditMenu;

import com.selnetor.goengine.base.BaseActivity;
import com.selnetor.scrm.ui.base.LoadingView;
import com.selnetor.scrm.ui.email.entity.Email;

import java.util.List;

public interface BatchEditMenuContract {
	interface View extends LoadingView {
		BaseActivity getBaseActivity();

		void deleteSuccess(long... ids);

		void deleteForeverSuccess(long... ids);

		void setReadSuccess(boolean read, long... ids);

		void setTrashSuccess(long... ids);

		void setStarSuccess(boolean star, long... ids);

		void moveSuccess(String srcFolder, String destFolder, long... ids);

	}

	interface ListView extends View {
		List<Email> getCheckedEmails();
		long[] getCheckedEmailIds();
	}

	interface DetailView extends View {
		Email getEmail();
	}
}
