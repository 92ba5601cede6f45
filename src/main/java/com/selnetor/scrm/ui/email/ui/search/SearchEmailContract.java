/*
 * Defines the view side of the email search: a loading view that also receives the result list.
 */
package com.selnetor.scrm.ui.email.ui.search;

import com.selnetor.scrm.ui.base.LoadingView;
import com.selnetor.scrm.ui.email.entity.Email;

import java.util.List;

public interface SearchEmailContract {

    interface View extends LoadingView {
        /**
         * Called with the sorted, status-filled result list, or with an empty list when the search
         * fails.
         */
        void searchSuccess(List<Email> results);
    }
}
