/*
 * Callbacks for the release-notes list: the delivered ReleaseNotesEntity, toggles for load-more
 * and the empty view, a failure with code and message, and finish.
 */
package com.selnetor.scrm.ui.user.about;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.ReleaseNotesEntity;

/**
 * Crm 版本更新日志历史
 */

public interface AboutView extends IView {
    void onGetUpdateInfoSuccess(ReleaseNotesEntity versionUpdate);

    void setEnableLoadmore(boolean enable);

    void showEmptyView(boolean show);

    void onFailed(long errorCode, String message);

    void onFinish();
}
