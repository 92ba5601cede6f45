/*
 * Presenter for CompanyDiskContract.View that adds nothing to BasePresenter beyond passing the
 * view up.
 */
package com.selnetor.component.netdisk.ui.disklist.companydisk;

import com.selnetor.goengine.mvp.BasePresenter;

public class CompanyDiskPresenter extends BasePresenter<CompanyDiskContract.View> {

  public CompanyDiskPresenter(CompanyDiskContract.View view) {
    super(view);
  }
}
