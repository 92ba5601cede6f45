/*
 * The mail search screen also handles adapter item clicks, reports empty results and tells whether
 * select mode is on.
 */
package com.selnetor.scrm.ui.marketing.mail.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.scrm.ui.base.LoadingView;

public interface SearchMailView extends BaseQuickAdapter.OnItemClickListener, LoadingView {

    void setNoData(boolean b);

    boolean isSelectMode();
}
