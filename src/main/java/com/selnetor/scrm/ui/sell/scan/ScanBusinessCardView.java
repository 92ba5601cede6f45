/*
 * Callbacks for scanning a business card: scan start, integer progress, and the
 * ORCResult.ResultList result.
 */
package com.selnetor.scrm.ui.sell.scan;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.ORCResult;

public interface ScanBusinessCardView extends IView {
    void showScanProgress(int progress);

    void onScanStart();

    void showScanResult(ORCResult.ResultList message);
}
