/*
 * Visitor list view contract: it supplies its context and empty view, and receives data calls
 * keyed by time and id.
 */
package com.selnetor.scrm.ui.marketing.flowchart.visitor;

import android.content.Context;
import android.view.View;

import com.selnetor.goengine.mvp.IView;

public interface VisitWindowListView extends IView {

    Context getActivity();

    View getEmptyView();

    void nextCanUse();

    void getDataF(long tagTime, String id);
}
