/*
 * New area dispatch contract: it supplies a member id and a list of AreaDataEntity, and is told
 * when creation succeeds.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.area.newitem;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.AreaDataEntity;

import java.util.ArrayList;

public interface INewAreaDispatchView extends IView {

    String getMemberId();

    ArrayList<AreaDataEntity> getAreas();

    void createSuccess();

}
