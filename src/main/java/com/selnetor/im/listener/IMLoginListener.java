/*
 * Callback for a login attempt: onSuccess with a result object, or onFailure with the error.
 */
package com.selnetor.im.listener;

public interface IMLoginListener {

    void onSuccess(Object data);

    void onFailure(Throwable t);
}
