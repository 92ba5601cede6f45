/*
 * Home screen view contract, adding update-info success, update-info failure with code and
 * message, and the IM-service flag to the base view callbacks.
 */
package com.selnetor.scrm.ui.home;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.IsService;
import com.selnetor.scrm.entity.ReleaseNotesEntity;
import com.selnetor.scrm.ui.email.ui.bind.VerifyResult;

public interface HomeView extends IView, VerifyResult {
    void onGetUpdateInfoSuccess(ReleaseNotesEntity releaseNotes);

    void onGetUpdateInfoFailed(long errorCode, String msg);

    void setIsIMService(IsService entity);
}
