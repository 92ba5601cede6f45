package com.selnetor.scrm.ui.email.ui.folder;

import com.selnetor.goengine.mvp.IView;

/**
 * Result callbacks of the folder dialog: a folder was renamed, or a folder of the given name was
 * created.
 */
public interface CreateFolderView extends IView {
    void onFolderRenamed();

    void onFolderCreated(String folderName);
}
