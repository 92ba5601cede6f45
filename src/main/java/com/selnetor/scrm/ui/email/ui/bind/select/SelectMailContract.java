/*
 * MVP contract between SelectMailActivity and SelectMailPresenter for delivering mail configs or
 * an error message.
 */
package com.selnetor.scrm.ui.email.ui.bind.select;

import com.selnetor.scrm.ui.base.LoadingView;
import com.selnetor.scrm.ui.email.entity.MailConfig;

import java.util.ArrayList;

public interface SelectMailContract {

    interface View extends LoadingView {
        void configError(String msg);

        void setMailConfig(ArrayList<MailConfig> configs);

    }
}
