/*
 * Topic detail contract: the screen supplies the topic id through getTopicId and receives the
 * topic, its comments, a like count as a String, and a delete notice.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.detail;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.socialmedia.Comment;
import com.selnetor.scrm.entity.socialmedia.TopicDetail;

import java.util.List;

/**
 * 信息管理主题详情
 *
 */

public interface ITopicDetailView extends IView {

    void showTopic(TopicDetail bean);

    void showComments(List<Comment> cs);

    void deleteSuccess();

    String getTopicId();

    void showLikes(String likes);

}
