/*
 * Presenter for the my-disk list that adds nothing to MineCompanyFolderPresenter; it only passes
 * the view to the base constructor.
 */
package com.selnetor.component.netdisk.ui.disklist.mydisk;

import com.selnetor.component.netdisk.ui.disklist.base.MineCompanyFolderContract;
import com.selnetor.component.netdisk.ui.disklist.base.MineCompanyFolderPresenter;

/**
 * 处理我的网盘数据交互
 */

class MyDiskFolderListPresenter extends MineCompanyFolderPresenter {
    MyDiskFolderListPresenter(MineCompanyFolderContract.MineCompanyView view) {
        super(view);
    }

}
