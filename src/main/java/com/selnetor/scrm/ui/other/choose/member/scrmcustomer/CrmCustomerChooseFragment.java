/*
 * Creates the presenter behind the customer choose screen, a CrmCustomerChoosePresenter that loads
 * customers, and hands it the fragment's chooseOption.
 */
package com.selnetor.scrm.ui.other.choose.member.scrmcustomer;

import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

public class CrmCustomerChooseFragment extends ChooseFragment {
    @Override
    protected ChoosePresenter createPresenter() {
        return clearPreviousChoice();
    }

    /**
     * Builds and configures the presenter. If chooseOption is still null here, loadChoices later
     * sends 0 as the salesman id.
     */
    protected ChoosePresenter clearPreviousChoice() {
        CrmCustomerChoosePresenter crmCustomerChoosePresenter = new CrmCustomerChoosePresenter(this);
        crmCustomerChoosePresenter.setChooseOption(chooseOption);
        return crmCustomerChoosePresenter;
    }
}
