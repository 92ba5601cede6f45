/*
 * Search contract: the screen supplies the dispatch rule, keywords and the next page number. It
 * receives either in-order or area server results and is told when a deletion succeeds.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.search;

import com.selnetor.goengine.mvp.IView;
import com.selnetor.scrm.entity.VisitorAreaServerEntity;
import com.selnetor.scrm.entity.VisitorInOrderServerEntity;

public interface ISearchView extends IView {


    void showOrderServerList(VisitorInOrderServerEntity data);

    void showAreaServerList(VisitorAreaServerEntity data);

    String getDispatchRule();

    int getNextPage();

    String getKeywords();

    void deleteSuccess();
}
