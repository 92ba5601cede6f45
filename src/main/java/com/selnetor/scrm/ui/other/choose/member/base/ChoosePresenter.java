/*
 * Abstract base presenter bound to a ChooseContract view; subclasses implement loadChoices with a
 * keyword and excluded ids.
 */
package com.selnetor.scrm.ui.other.choose.member.base;

import com.selnetor.goengine.mvp.BasePresenter;

public abstract class ChoosePresenter extends BasePresenter<ChooseContract.View> implements ChooseContract.Presenter
{
    public ChoosePresenter(ChooseContract.View iView)
    {
        super(iView);
    }
}
