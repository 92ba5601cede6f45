/*
 * Contract for the login screen: it supplies the typed user name and password, and is told to show
 * dialogs or sync progress, go home, report failure, ask for a company choice, or require a
 * password reset.
 */
package com.selnetor.scrm.ui.login;

import com.selnetor.goengine.mvp.IView;

/**
 * 登录View
 */
interface LoginView extends IView {

    void showLoginDialog();

    void startSync();

    void jumpToHome();

    String getUserName();

    String getPaw();

    void showSyncing();

    void loginFail(long code, String msg);

    //需要客户选择单位
    void chooseCompany(String companyList, String userName, String passWord);

    void loginSuccess(Long status, String userName, String userPwd, String companyName);

    // 需要修改密码
    void resetPassword(String userName, String companyName);
}
