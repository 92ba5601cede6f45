/*
 * Builds a CrmContactChoosePresenter bound to this fragment and hands it the inherited
 * chooseOption before returning it, so the presenter's server search can be scoped by salesman.
 */
package com.selnetor.scrm.ui.other.choose.member.scrmcontact;

import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

public class CrmContactChooseFragment extends ChooseFragment {
    @Override
    protected ChoosePresenter createPresenter() {
        return clearPreviousChoice();
    }

    protected ChoosePresenter clearPreviousChoice() {
        final CrmContactChoosePresenter presenter = new CrmContactChoosePresenter(this);
        presenter.setChooseOption(chooseOption);
        return presenter;
    }
}
