/* Stand-in for JsBridge (com.github.lzyzsd.jsbridge): BridgeHandler, answers the page's calls to a named handler. */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
