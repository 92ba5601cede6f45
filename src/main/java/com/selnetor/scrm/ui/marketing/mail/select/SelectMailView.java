/*
 * A loading-capable view with one callback for when a mail is selected.
 */
package com.selnetor.scrm.ui.marketing.mail.select;

import com.selnetor.scrm.ui.base.LoadingView;

public interface SelectMailView extends LoadingView {

    void mailSelect();
}
