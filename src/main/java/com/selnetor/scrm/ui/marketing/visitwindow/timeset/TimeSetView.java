/*
 * Marker view contract for the time-setting screen, adding nothing beyond IView.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.timeset;

import com.selnetor.goengine.mvp.IView;

public interface TimeSetView extends IView {
}
