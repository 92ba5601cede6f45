/*
 * Callbacks the email home screen implements so its presenter can hand over folder pages, starred
 * and draft lists, cached emails, the folder list, sync and refresh completion, and error states.
 */
package com.selnetor.scrm.ui.email.ui.home;

import com.selnetor.scrm.ui.base.LoadingView;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.Folder;

import java.util.List;

public interface EmailHomeContract {
    interface View extends LoadingView {
        void showEmails(String folder, List<Email> emails, int page);

        void showAllEmails(List<Email> emails);

        void showDrafts(List<Email> emails);

        /**
         * EmailHomePresenter.loadFolders passes its scrollToTop flag as reload and the position of
         * the folder to select as newFolderIndex.
         */
        void showFolders(List<Folder> folders, boolean reload, int newFolderIndex);

        void showErrorMessage(String message);

        void showSyncError(String message);

        void showLoadError(String message);

        void showPasswordError(boolean hasError);

        void onSyncComplete();

        void onFolderRefreshed(Folder skipFolder);

        void showCachedEmails(List<Email> cachedEmails);
    }
}
