/*
 * Reports an upload's outcome: the local path and returned FileData on success, or a message on
 * failure.
 */
package com.selnetor.scrm.ui.marketing.mail.template.edit;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.FileData;

public interface EditTemplateView extends IView {

    void uploadSuccess(String absolutePath, FileData fileData);

    void uploadFail(String msg);
}
