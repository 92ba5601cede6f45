/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): SpinnerStyle, how a header/footer moves with the content. */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** moves in with the content */
    Translate,
    /** stays behind the content, which moves off it */
    FixedBehind
}
