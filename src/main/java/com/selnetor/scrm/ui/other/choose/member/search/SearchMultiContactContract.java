/*
 * Declares the callbacks the search presenter uses to hand the screen a filtered result list with
 * its keyword, or a failure.
 */
package com.selnetor.scrm.ui.other.choose.member.search;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.mvp.IView;

import java.util.List;

public interface SearchMultiContactContract {
    interface View extends IView {

        void onloadSuccess(List<MultiChoices> list, String filterKey);

        void onLoadFaid(long errorCode, String msg);
    }
}
