/*
 * Plugs a mail-sender presenter into the shared choose screen: createPresenter delegates to
 * clearPreviousChoice, which builds a ChooseMailSenderPresenter bound to this fragment as its
 * view.
 */
package com.selnetor.scrm.ui.other.choose.member.mailsender;

import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

public class ChooseMailSenderFragment extends ChooseFragment {
    @Override
    protected ChoosePresenter createPresenter() {
        return clearPreviousChoice();
    }

    protected ChoosePresenter clearPreviousChoice() {
        return new ChooseMailSenderPresenter(this);
    }
}
