/*
 * Callbacks for the visit-window list screen. Loading the list, opening a window and deleting one
 * each have two callbacks: one that takes the result entity, and one that takes an error code and
 * message.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.list;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.VisitWindowEntity;

/**
 * 访客弹窗列表页的View
 */

public interface VisitWindowView extends IView {
    void getDataS(VisitWindowEntity entity);

    void getDataF(long code, String message);

    void openWindowS(EmptyEntity entity);

    void openWindowF(long code, String message);

    void delWindowS(EmptyEntity entity);
    void delWindowF(long code, String message);
}
