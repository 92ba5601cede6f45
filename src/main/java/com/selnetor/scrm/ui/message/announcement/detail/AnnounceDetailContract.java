/*
 * Callbacks that report two requests back to the screen: loading an announcement's detail and
 * marking messages read. Each reports success, or failure with a code and a message.
 */
package com.selnetor.scrm.ui.message.announcement.detail;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.AnnounceDetailEntity;

public interface AnnounceDetailContract {
    interface View extends IView {
        void onMarkReadMsgSuccess();

        void onMarkReadMsgFailed(long code, String message);

        void onGetAnnounceDetailSuccess(AnnounceDetailEntity entity);

        void onGetAnnounceDetailFailed(long code, String message);
    }
}
