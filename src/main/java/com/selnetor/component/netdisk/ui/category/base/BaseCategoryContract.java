/*
 * Declares the two sides of the category screen's MVP pairing. The View receives loaded list pages
 * and one success and one failure callback for each batch action (move, copy, share, collect,
 * delete), with every failure carrying a code and a message. The Presenter supplies the current
 * sort type and the sort options to show.
 */
package com.selnetor.component.netdisk.ui.category.base;

import android.content.Context;

import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.entity.SortTypeEntity;
import com.selnetor.component.netdisk.mvp.BaseView;

import java.util.List;

public class BaseCategoryContract {
    public interface View extends BaseView {
        void onDataLoaded(NetDiskFolderEntity folderEntity);

        void onLoadFailed(long code, String msg);

        void onMoveSuccess();

        void onMoveFailed(long code, String msg);

        void onCopySuccess();

        void onCopyFailed(long code, String msg);

        void onShareSuccess();

        void onShareFailed(long code, String msg);

        void onCollectSuccess();

        void onCollectFailed(long code, String msg);

        void onDeleteSuccess();

        void onDeleteFailed(long code, String msg);
    }

    public interface Presenter {
        int getSortType();

        List<SortTypeEntity> getSortTypes(Context context);
    }
}
