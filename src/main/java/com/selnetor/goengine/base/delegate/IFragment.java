/*
 * Fragment counterpart of IActivity; initViews receives a View rather than the saved state.
 */
package com.selnetor.goengine.base.delegate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * fragment接口
 */

public interface IFragment {
    int initContentView();

    void initVariables();

    void initViews(View view);

    void loadData(@Nullable Bundle savedInstanceState);
}
