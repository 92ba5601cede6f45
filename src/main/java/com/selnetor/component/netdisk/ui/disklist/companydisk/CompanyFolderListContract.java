/*
 * Groups the company folder list view type, which adds nothing to
 * MineCompanyFolderContract.MineCompanyView.
 */
package com.selnetor.component.netdisk.ui.disklist.companydisk;

import com.selnetor.component.netdisk.ui.disklist.base.MineCompanyFolderContract;

public interface CompanyFolderListContract {
  interface CompanyView extends MineCompanyFolderContract.MineCompanyView {}
}
