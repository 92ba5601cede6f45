/*
 * Declares the view callbacks of the favorites folder list, adding one hook for a successful
 * unfavorite on top of the shared list view.
 */
package com.selnetor.component.netdisk.ui.disklist.collectiondisk;

import com.selnetor.component.netdisk.ui.disklist.base.NetDiskListCommonContract;

public interface CollectDiskFolderListContract {
    interface CollectView extends NetDiskListCommonContract.View {
        void onCancelCollectSuccess();
    }
}
