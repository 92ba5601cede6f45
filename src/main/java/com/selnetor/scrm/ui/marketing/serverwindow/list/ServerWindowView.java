/*
 * Window list contract built from paired callbacks. Each of open, load and delete has an S method
 * taking the result on success and an F method taking an error code and message.
 */
package com.selnetor.scrm.ui.marketing.serverwindow.list;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.ServerWindow;

import java.util.List;

/**
 * 客服窗口
 *
 */

public interface ServerWindowView extends IView {

    //开启聊天窗口成功/失败
    void openWindowS(EmptyEntity data);

    void openWindowF(long errorCode, String errorMsg);

    //获取聊天窗口显示数据列表的成功/失败
    void getDataS(List<ServerWindow> list);

    /**
     * Loading fails with the same code-and-message pair as the other actions.
     */
    void getDataF(long errorCode, String errorMsg);

    //删除聊天窗口成功/失败
    void delWindowS(EmptyEntity data);

    void delWindowF(long errorCode, String errorMsg);

}
