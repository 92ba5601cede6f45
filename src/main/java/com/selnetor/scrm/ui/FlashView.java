/*
 * Marker view contract for the launch screen, adding nothing to IView.
 */
package com.selnetor.scrm.ui;

import com.selnetor.goengine.mvp.IView;

public interface FlashView extends IView {
}
