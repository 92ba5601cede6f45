/* Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview): CustomListener, gets a picker's custom layout once inflated. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** v is the inflated custom layout. */
    void customLayout(View v);
}
