/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): RefreshKernel, what a footer may ask of its layout. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    /** Paints the footer's area in the given colour (0 = none). */
    RefreshKernel requestDrawBackgroundForFooter(int backgroundColor);
}
