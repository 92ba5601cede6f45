/*
 * Declares calls to show and hide a loading indicator.
 */
package com.selnetor.scrm.ui.base;

public interface LoadingView {
    void showLoading();
    void hideLoading();
}
