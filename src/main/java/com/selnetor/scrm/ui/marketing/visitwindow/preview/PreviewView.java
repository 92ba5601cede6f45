/*
 * Reports adding a visit window: the resulting VisitWindow, or an error code and message.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.preview;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.VisitWindow;

public interface PreviewView extends IView {
    void addVisitWindowS(VisitWindow window);

    void addVisitWindowF(long code, String message);
}
