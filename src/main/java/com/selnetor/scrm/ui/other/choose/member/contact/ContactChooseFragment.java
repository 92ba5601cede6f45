/*
 * A contact picker screen that gets its filters from a serializable ContactChoosePresenter.Builder
 * placed in the arguments Bundle by newInstance. createPresenter and initVariables both go through
 * clearPreviousChoice. Once initVariables has read the Builder, it swaps in a presenter built from
 * it. Without arguments or a Builder, the screen uses a presenter with no filters.
 */
package com.selnetor.scrm.ui.other.choose.member.contact;

import android.os.Bundle;

import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.ui.other.choose.member.base.ChooseFragment;
import com.selnetor.scrm.ui.other.choose.member.base.ChoosePresenter;

public class ContactChooseFragment extends ChooseFragment {

    private ContactChoosePresenter.Builder presenterBuilder;

    @Override
    protected ChoosePresenter createPresenter() {
        return clearPreviousChoice();
    }

    public static ContactChooseFragment newInstance(ContactChoosePresenter.Builder builder) {
        Bundle args = new Bundle();
        // The key, trailing space included, must match the one read in initVariables, or the
        // Builder is never found.
        args.putSerializable("BUILDER ", builder);
        ContactChooseFragment fragment = new ContactChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables() {
        super.initVariables();
        Bundle arguments = getArguments();
        if (arguments != null) {
            try {
                presenterBuilder = (ContactChoosePresenter.Builder) arguments.getSerializable("BUILDER ");
                // createPresenter ran before the arguments were read, so the filters apply now.
                mPresenter = clearPreviousChoice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected ChoosePresenter clearPreviousChoice() {
        // With no Builder, the plain constructor leaves all four id lists empty, so only active
        // contacts are filtered.
        return presenterBuilder != null ? presenterBuilder.build(this) : new ContactChoosePresenter(this);
    }
}
