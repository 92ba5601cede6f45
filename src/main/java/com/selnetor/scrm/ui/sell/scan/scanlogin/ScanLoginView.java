/*
 * Scan-login callbacks: success with no data, or failure with code and message.
 */
package com.selnetor.scrm.ui.sell.scan.scanlogin;

import com.selnetor.goengine.mvp.IView;

public interface ScanLoginView extends IView {
    void onScanLoginSuccess();

    void onScanLoginFailed(long code, String message);
}
