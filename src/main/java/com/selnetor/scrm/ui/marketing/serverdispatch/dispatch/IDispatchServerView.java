/*
 * Dispatch screen contract: it receives lists of ServerItem, supplies the next page number and is
 * told when a deletion succeeds.
 */
package com.selnetor.scrm.ui.marketing.serverdispatch.dispatch;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.ServerItem;

import java.util.List;

/**
 * 客服派单
 *
 */

public interface IDispatchServerView extends IView {

    void showServerList(List<ServerItem> serverList);

    int getNextPage();

    void deleteSuccess();

}
