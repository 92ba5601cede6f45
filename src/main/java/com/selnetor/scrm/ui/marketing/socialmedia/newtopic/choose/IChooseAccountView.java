/*
 * Account picker contract: it supplies a user id through getUserId_2 and shows a list of
 * SocialAccount.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.newtopic.choose;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.socialmedia.SocialAccount;

import java.util.List;

/**
 * 选择发布账号
 */
public interface IChooseAccountView extends IView {

    void showAccounts(List<SocialAccount> accounts);

    String getUserId_2();

}
