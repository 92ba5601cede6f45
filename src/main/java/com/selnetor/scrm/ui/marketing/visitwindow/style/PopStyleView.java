/*
 * Marker view contract for the pop-up style screen, adding nothing beyond IView.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.style;

import com.selnetor.goengine.mvp.IView;

public interface PopStyleView extends IView {
}
