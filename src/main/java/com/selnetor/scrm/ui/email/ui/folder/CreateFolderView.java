package com.selnetor.scrm.ui.email.ui.folder;

import com.selnetor.goengine.mvp.IView;

/**
 * Result callbacks for folder creation: success, or failure with a message.
 */
public interface CreateFolderView extends IView {
    void onFolderCreated();

    void onCreateError(String message);
}
