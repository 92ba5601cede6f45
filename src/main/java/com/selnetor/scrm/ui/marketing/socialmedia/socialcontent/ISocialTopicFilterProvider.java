/*
 * Topic filter contract: it supplies a time range, chosen managers and creating accounts. It
 * receives filter options as SectionItem groups holding MultiItemEntity rows.
 */
package com.selnetor.scrm.ui.marketing.socialmedia.socialcontent;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.socialmedia.SectionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息管理消息筛选
 *
 */

public interface ISocialTopicFilterProvider extends IView {

    String getStartTime();

    String getEndTime();

    List<String> getManagers();

    List<String> getCreateAccounts();

    void showFilterList(ArrayList<SectionItem<MultiItemEntity>> data);

}
