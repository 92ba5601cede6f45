/*
 * Sorts ContactMultiEntity objects by full pinyin using case-sensitive String.compareTo; any other
 * element type fails the cast in compare.
 */
package com.selnetor.scrm.utils;

import com.selnetor.common.bean.ContactMultiEntity;

import java.util.Comparator;

/**
 * 拼音排序实现
 */

public class NameComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareByQuanPin((ContactMultiEntity) object1, (ContactMultiEntity) object2);
    }

    public int compareByQuanPin(ContactMultiEntity c1, ContactMultiEntity c2) {
        return c1.getQuanPin().compareTo(c2.getQuanPin());
    }
}
