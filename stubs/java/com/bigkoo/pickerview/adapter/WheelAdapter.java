/* Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): WheelAdapter, the items of a WheelView. */
package com.bigkoo.pickerview.adapter;

public interface WheelAdapter {
    int getItemsCount();

    /** The item shown at index. */
    Object getItem(int index);

    /** Index of item, -1 if absent. */
    int indexOf(Object item);
}
