/*
 * Package-private presenter for the company folder list that reuses MineCompanyFolderPresenter
 * unchanged and only hands it the view.
 */
package com.selnetor.component.netdisk.ui.disklist.companydisk;

import com.selnetor.component.netdisk.ui.disklist.base.MineCompanyFolderPresenter;

class CompanyFolderListPresenter extends MineCompanyFolderPresenter {
  CompanyFolderListPresenter(CompanyFolderListContract.CompanyView view) {
    super(view);
  }
}
