/*
 * Callbacks for labels: the fetched LabelEntity list or a failure, and the outcome of a label
 * change; each failure carries a long code and message.
 */
package com.selnetor.scrm.ui.sell.detail.info.label;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.LabelEntity;

import java.util.List;

public interface LabelView extends IView {
    void onGetLabelListS(List<LabelEntity> list);

    void onChangeLabelS(EmptyEntity entity);

    void onGetLabelListF(long code, String message);

    void onChangeLabelF(long code, String message);
}
