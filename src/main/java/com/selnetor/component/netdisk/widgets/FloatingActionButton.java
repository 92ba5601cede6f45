/*
 * A subclass of the support library FloatingActionButton that only forwards its two constructors,
 * so layouts can use it under this package.
 */
package com.selnetor.component.netdisk.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 网盘页面的上传按钮
 */
public class FloatingActionButton extends android.support.design.widget.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
