/*
 * Detail screen contract with one success callback and one failure callback for deleting a window.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.detail;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;

/**
 * 客服窗口详情页面View
 */

public interface ServerDetailView extends IView {
    //删除窗口
    void delWindowS(EmptyEntity data);

    /**
     * The failure side carries a numeric error code and a message.
     */
    void delWindowF(long errorCode, String errorMsg);
}
