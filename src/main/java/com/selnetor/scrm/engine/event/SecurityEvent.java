/*
 * Event carrying five int values named view, edit, share, merge and assort. They are passed
 * together to the constructor and each can be read or changed on its own.
 */
package com.selnetor.scrm.engine.event;

public class SecurityEvent {


    /**
     * These 0 initializers are always replaced, since the only constructor assigns all five
     * fields.
     */
    private int view = 0;
    private int edit = 0;
    private int share = 0;
    private int merge = 0;
    private int assort = 0;


    /**
     * All five arguments are ints, so swapping two at a call site still compiles; keep the order
     * view, edit, share, merge, assort.
     */
    public SecurityEvent(int view, int edit, int share, int merge, int assort) {
        this.view = view;
        this.edit = edit;
        this.share = share;
        this.merge = merge;
        this.assort = assort;
    }


    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getEdit() {
        return edit;
    }

    public void setEdit(int edit) {
        this.edit = edit;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getMerge() {
        return merge;
    }

    public void setMerge(int merge) {
        this.merge = merge;
    }

    public int getAssort() {
        return assort;
    }

    public void setAssort(int assort) {
        this.assort = assort;
    }
}
