/*
 * Reports the outcome of a load check: a CheckStatus in one case, or an error code and message in
 * the other.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.load;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.CheckStatus;

public interface LoadWindowView extends IView {
    void checkLoadS(CheckStatus status);
    void checkLoadF(long code, String message);
}
