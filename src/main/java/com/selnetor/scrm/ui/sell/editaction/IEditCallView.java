/*
 * Single callback with no arguments, telling the view an edit succeeded.
 */
package com.selnetor.scrm.ui.sell.editaction;

import com.selnetor.goengine.mvp.IView;

public interface IEditCallView extends IView {
    void editSuccess();
}
