/*
 * Supplies the multi-choice screen with a presenter for unknown contacts: createPresenter
 * delegates to clearPreviousChoice, which returns a new UnknownContactPresenter bound to this
 * fragment.
 */
package com.selnetor.scrm.ui.other.choose.member.unknowncontact;

import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

/**
 * MultiChoice界面--从未知联系人中选择
 */
public class UnknownContactFragment extends ChooseFragment {

    @Override
    protected ChoosePresenter createPresenter() {
        return clearPreviousChoice();
    }

    /**
     * Protected hook, so a subclass can return another ChoosePresenter without overriding
     * createPresenter.
     */
    protected ChoosePresenter clearPreviousChoice() {
        return new UnknownContactPresenter(this);
    }

}
