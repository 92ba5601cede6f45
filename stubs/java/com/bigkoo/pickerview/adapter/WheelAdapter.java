/* Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): WheelAdapter, the items of a WheelView. */
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter {
    /** getItemsCount */
    int a();

    /** getItem: the item shown at index */
    Object a(int index);

    /** indexOf: index of item, -1 if absent */
    int a(Object item);
}
