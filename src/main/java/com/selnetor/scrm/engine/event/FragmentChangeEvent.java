/*
 * Carries two integer indices, a current one and a destination one; both are set in the
 * constructor and can be changed later through the setters.
 */
package com.selnetor.scrm.engine.event;

public class FragmentChangeEvent {

    private int currentIndex;
    private int dstIndex;

    public FragmentChangeEvent(int currentIndex, int dstIndex) {
        this.currentIndex = currentIndex;
        this.dstIndex = dstIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getDstIndex() {
        return dstIndex;
    }

    public void setDstIndex(int dstIndex) {
        this.dstIndex = dstIndex;
    }
}
