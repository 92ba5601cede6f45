/*
 * Declares the view side shared by the network-disk list screens: showing a folder list or an
 * empty state, supplying request parameters and the adapter, and three separate error reporters.
 */
package com.selnetor.component.netdisk.ui.disklist.base;

import com.selnetor.component.netdisk.adapter.NetDiskFolderAdapter;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.entity.NetDiskListPostParams;
import com.selnetor.component.netdisk.mvp.BaseView;

import java.util.List;

/**
 * 网盘页面公共接口
 */

public interface NetDiskListCommonContract {

    interface View extends BaseView {

        void showFolderList(List<NetDiskFolderEntity.ListBean> list, String fileFullName, int level);

        void showEmptyView();

        void hideEmptyView();

        NetDiskListPostParams getPostParams();

        NetDiskFolderAdapter getAdapter();

        /**
         * MineCompanyFolderPresenter reports every operation failure through this method.
         */
        void showError(long code, String message);

        void showLoadError(long error, String message);

        void showActionError(long error, String message);
    }
}
