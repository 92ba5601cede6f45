/*
 * Contract for a new-or-edit post screen. It is seeded with default accounts and a platform
 * number. It then hands back the accounts, text, images, post time and time type, and net-disk
 * images.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.newtopic;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.AccountList;

import java.util.HashMap;
import java.util.List;

/**
 * 信息管理新建消息
 *
 */

public interface IPostTopicView extends IView {

    void setDefaultAccount(List<AccountList.Account> data);

    void setDefaultPlatform(int platform);

    List<String> getPostAccounts();

    String getTopicContent();

    List<String> getTopicImages();

    String getPostTime();

    String getPostTimeType();

    HashMap<String, String> getNetDiskImages();

    void saveDraftSuccess();

    void editTopicSuccess();

    void addTopicSuccess();

    /**
     * isEdit and getEditTopicId sit beside the separate editTopicSuccess and addTopicSuccess
     * callbacks.
     */
    boolean isEdit();

    String getEditTopicId();

}
