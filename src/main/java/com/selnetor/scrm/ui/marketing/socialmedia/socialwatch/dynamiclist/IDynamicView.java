/*
 * Activity feed contract: the screen supplies a time range, activities, publishers, publishing
 * accounts and a next page number. It receives lists of MultiItemEntity or an empty state, plus
 * reply messages and load-complete notices, and it is told to clear, add, update or delete single
 * entries.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialwatch.dynamiclist;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.socialmedia.SocialDynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息管理动态
 *
 */

public interface IDynamicView extends IView {

    String getStartTime();

    String getEndTime();

    List<String> getActivities();

    List<String> getPublishers();

    int getNextPage();

    List<String> getPublishAccount();

    void showDynamicList(ArrayList<MultiItemEntity> data);

    void showEmpty();

    void deleteDynamic(String id);

    void showReplyResult(String message);

    void onLoadComplete();

    void clearDynamicList();

    void addDynamic(SocialDynamic bean);

    /**
     * updateDynamicAt picks an entry by list position, whereas deleteDynamic names one by id.
     */
    void updateDynamicAt(int position, SocialDynamic bean);

}
