/*
 * Contract for the dispatched server list. It supplies the dispatch type and rule, server ids,
 * department ids and the next page number. It receives in-order or area server results, plus add
 * and delete success notices.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.serverlist;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.VisitorAreaServerEntity;
import com.selnetor.scrm.entity.VisitorInOrderServerEntity;

import java.util.ArrayList;

public interface IDispatchedServerListView extends IView {
    String getDispatchType();

    /**
     * Server ids here are Long values, while getServerDepartmentsId returns Strings.
     */
    ArrayList<Long> getServerIds();

    String getDispatchRule();

    ArrayList<String> getServerDepartmentsId();

    void addServerSuccess();

    void deleteServerSuccess();

    void showOrderServerList(VisitorInOrderServerEntity data);

    void showAreaServerList(VisitorAreaServerEntity data);

    int getNextPage();
}
