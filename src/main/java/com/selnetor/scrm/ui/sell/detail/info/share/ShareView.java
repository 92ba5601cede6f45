/*
 * Callbacks for sharing: the fetched SharePerson list or a failure, and whether setting the share
 * succeeded or failed with code and message.
 */
package com.selnetor.scrm.ui.sell.detail.info.share;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.SharePerson;

import java.util.List;

public interface ShareView extends IView {
    void onGetShareListS(List<SharePerson> shareList);

    void onGetShareListF(long code, String message);

    void onSetShareS();

    void onSetShareF(long code, String message);
}
