/*
 * Code-check callbacks: a result string, or a Long code and message.
 */
package com.selnetor.scrm.ui.sell.scan;

import com.selnetor.goengine.mvp.IView;

public interface QRCodeView extends IView {
    void checkCodeSuccess(String data);

    void checkCodeFailed(Long code, String message);
}
