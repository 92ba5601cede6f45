/*
 * Contract for the host of a multi-step flow: report its type, advance, return with a success
 * flag, and hold a user name, auth code and title.
 */
package com.selnetor.scrm.ui.user.forget;

public interface IType {

    int getmType();

    void toNext();

    void jumpBack(boolean success);

    String getUserName();

    void setUserName(String userName);

    String getAuthCode();

    void setAuthCode(String authCode);

    void setTitleName(String titleName);
}
