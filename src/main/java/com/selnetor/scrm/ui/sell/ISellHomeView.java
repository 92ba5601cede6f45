/*
 * View contract for the sales home screen; it receives a count to display.
 */
package com.selnetor.scrm.ui.sell;

import com.selnetor.goengine.mvp.IView;

/**
 *  销售首页接口回到
 */


public interface ISellHomeView extends IView {
    void showCount(int num);
}
