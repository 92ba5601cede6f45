/*
 * Topic list contract: the screen supplies filters (managers, time range, keywords, creating
 * accounts) and a next page number. It receives TopicEntity lists and is told to update, remove or
 * open single items.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialcontent.topiclist;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.socialmedia.TopicEntity;

import java.util.List;

/**
 * 信息管理消息
 *
 */

public interface ISocialTopicListView extends IView {

    void removeTopicItem(TopicEntity data);

    List<String> getManagers();

    String getStartTime();

    String getEndTime();

    String getKeywords();

    void showTopicList(List<TopicEntity> list);

    List<String> getCreateAccounts();

    int getNextPage();

    /**
     * openTopicDetail takes only an id, while showTopicDetail takes a whole TopicEntity.
     */
    void openTopicDetail(String id);

    void updateTopicItem(TopicEntity data);

    void reloadFirstPage();

    void showTopicDetail(TopicEntity beanItem);

}
