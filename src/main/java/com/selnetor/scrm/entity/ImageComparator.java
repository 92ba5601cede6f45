/*
 * Orders by getData() descending: o2's value is compared to o1's, so "b" sorts before "a".
 */
package com.selnetor.scrm.entity;

import java.util.Comparator;

public class ImageComparator implements Comparator<LocalFile> {
    @Override
    public int compare(LocalFile o1, LocalFile o2) {
        String data1 = o2.getData();
        String data2 = o1.getData();
        return data1.compareTo(data2);
    }
}
