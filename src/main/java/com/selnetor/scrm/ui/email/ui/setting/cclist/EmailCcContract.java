/*
 * Contract through which the presenter shows a list of address strings.
 */
package com.selnetor.scrm.ui.email.ui.setting.cclist;

import com.selnetor.goengine.mvp.IView;

import java.util.List;

public interface EmailCcContract {

    interface View extends IView {
        void showList(List<String> list);
    }
}
