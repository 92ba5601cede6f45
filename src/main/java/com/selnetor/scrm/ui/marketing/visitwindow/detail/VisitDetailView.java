/*
 * Callbacks for the visit-window detail screen. Fetching one window and deleting it each have two
 * callbacks: one that takes the result entity, and one that takes an error code and message.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.detail;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.VisitWindow;

public interface VisitDetailView extends IView {
    void getVisitWindowS(VisitWindow window);
    void getVisitWindowF(long code, String message);
    void delWindowS(EmptyEntity entity);
    void delWindowF(long code, String message);
}
