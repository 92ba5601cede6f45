/*
 * A single callback that hands a LandPageEntity result to the landing list screen.
 */
package com.selnetor.scrm.ui.marketing.landingpage.list;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.LandPageEntity;

public interface LandingView extends IView {

    void onGetListS(LandPageEntity landPageEntity);
}
