/*
 * Callbacks for a password check: success passes a path, failure a numeric code and message.
 */
package com.selnetor.scrm.ui.user.security;

import com.selnetor.goengine.mvp.IView;

/**
 *
 * <p>验证密码页面</p>
 */
public interface VerifyPasswordView extends IView {
    void onVerifyPasswordSuccess(String path);

    void onVerifyPasswordFailed(long code, String msg);
}
