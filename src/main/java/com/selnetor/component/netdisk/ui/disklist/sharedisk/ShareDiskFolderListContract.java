/*
 * Extends the common disk-list contract with a callback for when shared items are saved to the
 * user's own disk.
 */
package com.selnetor.component.netdisk.ui.disklist.sharedisk;

import com.selnetor.component.netdisk.ui.disklist.base.NetDiskListCommonContract;

public interface ShareDiskFolderListContract extends NetDiskListCommonContract {

    interface ShareView extends NetDiskListCommonContract.View {

        void onAddToMyDiskSuccess();
    }
}
