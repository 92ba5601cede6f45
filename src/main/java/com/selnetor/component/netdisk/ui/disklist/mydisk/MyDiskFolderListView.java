/*
 * View contract for the my-disk list, adding nothing to MineCompanyView.
 */
package com.selnetor.component.netdisk.ui.disklist.mydisk;

import com.selnetor.component.netdisk.ui.disklist.base.MineCompanyFolderContract;

public interface MyDiskFolderListView extends MineCompanyFolderContract.MineCompanyView {
}
