/*
 * Contract for a create-or-edit server screen. Its callbacks receive all server ids, opening times
 * and an existing server's details. Its getters supply the server id and the chosen times.
 */
package com.selnetor.scrm.ui.marketing.serverdispatch.createserver;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.ServerDetail;
import com.selnetor.scrm.entity.ServerTimeItem;

import java.util.ArrayList;
import java.util.List;

public interface ICreateServerView extends IView {

    /**
     * Ids arrive as Long values, while getServerId returns a String.
     */
    void getAllServerIdsSuccess(ArrayList<Long> allServerIds);

    void createServerSuccess();

    void showOpenTimeList(List<ServerTimeItem> openTimeList);

    void showServerInfo(ServerDetail serverInfo);

    void editSaveSuccess();

    String getServerId();

    List<String> getServerTime();

}
