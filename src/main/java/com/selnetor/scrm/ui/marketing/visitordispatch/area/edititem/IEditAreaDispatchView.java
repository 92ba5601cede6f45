/*
 * Area dispatch edit contract: it supplies a member id and a list of AreaDataEntity, and is told
 * when updating succeeds.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.area.edititem;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.AreaDataEntity;

import java.util.ArrayList;

public interface IEditAreaDispatchView extends IView {

    ArrayList<AreaDataEntity> getAreas();

    String getMemberId();

    void updateSuccess();
}
