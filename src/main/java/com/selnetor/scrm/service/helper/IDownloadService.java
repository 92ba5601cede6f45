/*
 * Declares two no-argument callbacks, for service connection and disconnection.
 */
package com.selnetor.scrm.service.helper;

public interface IDownloadService {

    void onServiceDisconnected();

    void onServiceConnected();
}
