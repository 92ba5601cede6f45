package com.selnetor.scrm.utils;

public interface TimeSelectListener {
    /**
     * timeMode is the mode wheel index 0–2. firstValue is the first column's value (index + 1),
     * and secondValue and thirdValue are indices equal to their values.
     */
    void onTimeSelected(int timeMode, int firstValue, int secondValue, int thirdValue);
}
