/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge): CallBackFunction, answers a call from the page with data. */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
