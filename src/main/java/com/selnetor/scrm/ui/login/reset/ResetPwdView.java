/*
 * Callbacks reporting the password change's success, or failure with code and message.
 */
package com.selnetor.scrm.ui.login.reset;

import com.selnetor.goengine.mvp.IView;

interface ResetPwdView extends IView {
    void onSetPwdSuccess();

    void onSetPwdFailed(long code, String error);
}
