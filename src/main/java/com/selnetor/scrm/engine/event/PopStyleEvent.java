/*
 * Event carrying one int popup position.
 */
package com.selnetor.scrm.engine.event;

public class PopStyleEvent {
    /**
     * This 1 never survives, because the only constructor overwrites it with pos.
     */
    private int mPopPos = 1;

    public PopStyleEvent(int pos) {
        this.mPopPos = pos;
    }

    public int getmPopPos() {
        return mPopPos;
    }

    public void setmPopPos(int mPopPos) {
        this.mPopPos = mPopPos;
    }
}
