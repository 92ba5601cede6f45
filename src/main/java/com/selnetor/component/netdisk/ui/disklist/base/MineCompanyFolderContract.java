/*
 * Declares the callbacks through which the presenter reports completed create, rename, delete,
 * copy, move, share-cancel and collect operations to its view.
 */
package com.selnetor.component.netdisk.ui.disklist.base;

/**
 * 我的文件和公司文件列表契约类
 */

public interface MineCompanyFolderContract {

    interface MineCompanyView extends NetDiskListCommonContract.View {
        void onFileCreated(long documentId);

        void onRenameSuccess();

        void onDeleteSuccess();

        void onCopySuccess();

        void onMoveSuccess();

        void onShareCancelled();

        void onCollectSuccess();
    }
}
