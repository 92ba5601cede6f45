/*
 * View contract: supplies the wanted image type and displays the loaded recent images.
 */
package com.selnetor.scrm.ui.common.recentlyimagepicker;

import com.selnetor.goengine.mvp.IView;

import java.util.List;

public interface IRecentImageView extends IView {
    String getImageType();

    void showImages(List<RecentlyImage> data);
}
