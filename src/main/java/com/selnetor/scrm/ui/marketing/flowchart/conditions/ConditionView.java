/*
 * Callbacks that let a presenter enable, disable or relabel the condition screen's next control.
 */
package com.selnetor.scrm.ui.marketing.flowchart.conditions;

import com.selnetor.goengine.mvp.IView;

public interface ConditionView extends IView {

    void nextCanUse();

    void nextCanNotUse();

    void nextTextSet(String string);
}
