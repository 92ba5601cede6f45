/*
 * Abstract hooks that describe one kind of pick list: the pages to show, an RxJava Observable
 * querying choices for a search term, and the labels, keys and display settings around them.
 * ChooseFragment takes its search hint from it.
 */
package com.selnetor.scrm.ui.other.choose.member.base;

import android.view.View;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.scrm.entity.ChooseOption;

import io.reactivex.Observable;

import java.util.List;

public abstract class ChooseStrategy
{

    public abstract List<ChooseFragment> getFragments();

    public abstract Observable<List<MultiChoices>> queryChoices(String term);

    public abstract View getHeaderView();

    public abstract String getSearchKey();

    public abstract String[] getSortKeys();

    public abstract ChooseOption getOption();

    public abstract String getTitle();

    public abstract int getSelectMode();

    public abstract String getSearchHint();

    public abstract int getEmptyIconRes();

}
