/*
 * Service-time settings contract: the screen shows a list of ServerTimeItem, hands its list back
 * through getServiceTime, and is told when saving or clearing succeeds.
 */
package com.selnetor.scrm.ui.marketing.serverdispatch.timesetting;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.ServerTimeItem;

import java.util.List;

/**
 * 客服时间设置
 *
 */

public interface IServerTimeSettingView extends IView {

    void saveServiceTimeSuccess();

    void showServiceTime(List<ServerTimeItem> openTimeList);

    List<ServerTimeItem> getServiceTime();

    void clearServiceTimeSuccess();

}
