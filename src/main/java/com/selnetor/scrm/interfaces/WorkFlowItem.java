/*
 * Form field contract: it takes its widget data, reports whether the user edited it, and returns
 * its value as text.
 */
package com.selnetor.scrm.interfaces;

import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;

public interface WorkFlowItem {

    void setWidgetsData(WidgetsData widgetsData);

    boolean dataIsChanged();

    String getData(boolean isVisible)throws WorkFlowException;

}
