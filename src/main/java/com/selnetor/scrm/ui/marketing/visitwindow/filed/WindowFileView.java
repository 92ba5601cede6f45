/*
 * Marker view contract that adds no callbacks beyond those of IView.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.filed;

import com.selnetor.goengine.mvp.IView;

public interface WindowFileView extends IView {
}
