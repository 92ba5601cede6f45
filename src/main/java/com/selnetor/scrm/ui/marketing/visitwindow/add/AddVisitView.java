/*
 * Declares the one callback, getWindoSuccess, through which this screen is handed a VisitWindow.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.add;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.VisitWindow;

public interface AddVisitView extends IView {
    void getWindoSuccess(VisitWindow window);
}
