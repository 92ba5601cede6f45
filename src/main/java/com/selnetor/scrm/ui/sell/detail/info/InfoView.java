/*
 * Callbacks for the client-detail info page: the loaded ClientDetail, and success or failure for
 * editing and deleting info, each failure giving a code and message.
 */
package com.selnetor.scrm.ui.sell.detail.info;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.ClientDetail;
import com.selnetor.scrm.entity.EmptyEntity;

/**
 * 客户详情-信息
 */

public interface InfoView extends IView {

    void getClientDetailS(ClientDetail clientDetail);


    void editInfoS(EmptyEntity entity);

    void editInfoF(long code, String message);


    void deleteInfoS(EmptyEntity entity);

    void deleteInfoF(long code, String message);



}
