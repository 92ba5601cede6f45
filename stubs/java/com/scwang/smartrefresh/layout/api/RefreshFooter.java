/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): RefreshFooter, the view shown under the content
 * while loading more. The app's footers follow two library revisions, so the drag callbacks only one of them
 * implements have empty default bodies.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {
    View getView();

    SpinnerStyle getSpinnerStyle();

    /** [background colour, foreground colour], from RefreshLayout.setPrimaryColorsId(colorIds). */
    void setPrimaryColors(@ColorInt int... colors);

    /** The layout took the footer in. */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    /** The finger let go with the footer pulled past its height. */
    void onReleased(RefreshLayout layout, int height, int extendHeight);

    /** Loading has started. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** Loading ended; returns how long (ms) the footer wants to stay. */
    int onFinish(RefreshLayout layout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    /** Whether the list has no more pages; returns whether the footer shows that state. */
    boolean setNoMoreData(boolean noMoreData);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** The footer was dragged or moved to offset (of height). */
    default void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight) {
    }

    /** The finger pulls the footer to offset. */
    default void onPulling(float percent, int offset, int height, int extendHeight) {
    }

    /** The footer moves back to offset after release. */
    default void onReleasing(float percent, int offset, int height, int extendHeight) {
    }
}
