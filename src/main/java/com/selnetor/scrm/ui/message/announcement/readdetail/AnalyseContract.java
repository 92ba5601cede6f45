/*
 * Callbacks for an announcement's read and not-read lists. Each kind either delivers a page of
 * results or reports its failure with an error code and a message.
 */
package com.selnetor.scrm.ui.message.announcement.readdetail;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.AnnounceNotReadEntity;
import com.selnetor.scrm.entity.AnnounceReadEntity;

public interface AnalyseContract {
    interface View extends IView {
        void showReadData(AnnounceReadEntity entity);

        void showNotReadData(AnnounceNotReadEntity entity);

        void onReadFailed(long code, String message);

        void onNotReadFailed(long code, String message);
    }
}
