/*
 * Declares the callbacks the announcement presenter uses to hand its view either a loaded page or
 * a failure code with a message.
 */
package com.selnetor.scrm.ui.message.announcement;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.AnnounceEntity;

import java.util.List;

public interface AnnounceContract {
    interface View extends IView {

        void onGetAnnounceListSuccess(List<AnnounceEntity> list);

        void onGetAnnounceListFailed(long code, String msg);
    }
}
