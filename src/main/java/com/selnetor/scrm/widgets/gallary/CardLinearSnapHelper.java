/*
 * Extends LinearSnapHelper so snapping can be switched off from outside. While mNoNeedToScroll is
 * set, the snap distance is reported as zero on both axes, so no corrective scroll runs. Otherwise
 * the normal centring distance applies.
 */
package com.selnetor.scrm.widgets.gallary;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述：  禁止自动滑动
 */

public class CardLinearSnapHelper extends LinearSnapHelper
{

    public boolean mNoNeedToScroll = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView)
    {
        if (mNoNeedToScroll)
        {
            return new int[]{0, 0};
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
