/*
 * Carries a contact selection from one part of the app to another as a plain event object. It
 * holds a list of MultiChoices plus four flags, and nothing in the class checks them against each
 * other.
 */
package com.selnetor.scrm.engine.event;

import com.selnetor.common.bean.MultiChoices;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactEvent {
    private List<MultiChoices> selectList;

    private boolean isRemove, isSingle;

    /**
     * needBack and fresh are set by neither constructor, so they start false until their setters
     * are called.
     */
    private boolean needBack;

    private boolean fresh;


    /**
     * Stores the caller's list reference without copying it, so later edits to that list show
     * through getSelectList.
     */
    public ChooseContactEvent(List<MultiChoices> selectList, boolean isRemove, boolean isSingle) {
        this.selectList = selectList;
        this.isRemove = isRemove;
        this.isSingle = isSingle;
    }

    /**
     * Wraps one choice in a new mutable ArrayList so receivers can treat single and multiple picks
     * alike; a null choice gives a one-element list holding null.
     */
    public ChooseContactEvent(MultiChoices choices, boolean isRemove, boolean isSingle) {
        selectList = new ArrayList<>();
        selectList.add(choices);
        this.isRemove = isRemove;
        this.isSingle = isSingle;
    }


    public List<MultiChoices> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<MultiChoices> selectList) {
        this.selectList = selectList;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public boolean isNeedBack() {
        return needBack;
    }

    public void setNeedBack(boolean needBack) {
        this.needBack = needBack;
    }

    public boolean isFresh() {
        return fresh;
    }

    public void setFresh(boolean fresh) {
        this.fresh = fresh;
    }
}
