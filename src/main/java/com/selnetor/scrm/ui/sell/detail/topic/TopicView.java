/*
 * Callbacks for adding a topic: success with an EmptyEntity, or failure with code and message.
 */
package com.selnetor.scrm.ui.sell.detail.topic;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;

public interface TopicView extends IView {
    void addTopicS(EmptyEntity entity);

    void addTopicF(long code, String message);
}
