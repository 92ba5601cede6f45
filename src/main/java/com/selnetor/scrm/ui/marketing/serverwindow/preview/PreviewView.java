/*
 * Preview screen contract: adding a window reports back either the created ServerWindow or an
 * error code with message.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.preview;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.ServerWindow;

public interface PreviewView extends IView {
    //添加新窗口成功/失败
    void addNewWindowS(ServerWindow data);

    void addNewWindowF(long errorCode, String errorMsg);
}
