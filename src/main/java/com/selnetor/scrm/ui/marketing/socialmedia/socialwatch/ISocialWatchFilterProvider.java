/*
 * Activity filter contract: it supplies reply text, publishers, activities and publishing
 * accounts. It is told whether an account is bound, and it receives sectioned filter options.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialwatch;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.socialmedia.SectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息管理动态
 *
 */

public interface ISocialWatchFilterProvider extends IView {

    String getReplyContent();

    List<String> getPublishers();

    List<String> getActivities();

    List<String> getPublishAccount();

    /**
     * A single boolean drives this display.
     */
    void showBindAccount(boolean bindAccount);

    void showFilterList(ArrayList<SectionItem<MultiItemEntity>> data);

}
