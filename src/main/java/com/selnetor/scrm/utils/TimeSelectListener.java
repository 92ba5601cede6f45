package com.selnetor.scrm.utils;

public interface TimeSelectListener {
    /**
     * timeMode is the mode wheel index 0–2. s1 is the first column's value (index + 1), and s2 and
     * s3 are indices equal to their values.
     */
    void onTimeSelected(int timeMode, int s1, int s2, int s3);
}
