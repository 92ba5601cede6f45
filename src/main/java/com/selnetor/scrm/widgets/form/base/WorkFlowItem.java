/*
 * Contract a form item offers its container: load a WidgetsData, return it as JSON with optional
 * validation, and report changes and errors.
 */
package com.selnetor.scrm.widgets.form.base;

import com.selnetor.scrm.entity.UploadMessage;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;

public interface WorkFlowItem {

    void setWidgetsData(WidgetsData widgetsData);

    String getData(boolean checkRule) throws WorkFlowException;

    UploadMessage getUploadData();

    void setError(WorkFlowException e);

    boolean dataIsChanged();

    String getInputError();
}
