/*
 * Visitor dispatch contract: the screen holds a VisitorDispatchRule and a dispatch type string and
 * supplies server ids and department ids. It receives dispatch info, server order and area lists,
 * and status-change and order-creation notices.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.ServerArea;
import com.selnetor.scrm.entity.ServerOrder;
import com.selnetor.scrm.entity.VisitorDispatchRule;
import com.selnetor.scrm.entity.VisitorDispatchType;

import java.util.ArrayList;

public interface IVisitorDispatchView extends IView {

    /**
     * The same VisitorDispatchRule type goes in through setDispatchRule and comes back out through
     * getDispatchRule.
     */
    void setDispatchRule(VisitorDispatchRule dispatchRule);

    void createOrderListSuccess();

    String getDispatchType();

    VisitorDispatchRule getDispatchRule();

    void showDisPatchInfo(VisitorDispatchType dispathInfo);

    ArrayList<String> getServerIds();

    void onStatusChange();

    void showServersOrder(ArrayList<ServerOrder> orders);

    void showServersArea(ArrayList<ServerArea> area);

    ArrayList<String> getServerDepartmentsId();
}
