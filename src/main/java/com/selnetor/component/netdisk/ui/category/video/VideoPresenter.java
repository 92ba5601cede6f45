/*
 * Supplies the sort choices for the video category to the shared category presenter logic. It
 * offers three labelled options with codes 0, 3 and 2, rebuilt from string resources on each call,
 * and getSortType returns the fixed value 4.
 */
package com.selnetor.component.netdisk.ui.category.video;

import android.content.Context;

import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.SortTypeEntity;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryContract;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频用户逻辑交互处理
 */
public class VideoPresenter extends BaseCategoryPresenter {

    public VideoPresenter(BaseCategoryContract.View view) {
        super(view);
    }

    @Override
    public List<SortTypeEntity> getSortTypes(Context context) {
        // A new list is built on each call, in the order the options are offered.
        List<SortTypeEntity> sortTypes = new ArrayList<>();
        sortTypes.add(new SortTypeEntity(context.getString(R.string.sort_type_newest), 0));
        sortTypes.add(new SortTypeEntity(context.getString(R.string.sort_type_size_down), 3));
        sortTypes.add(new SortTypeEntity(context.getString(R.string.sort_type_name), 2));
        return sortTypes;
    }

    @Override
    public int getSortType() {
        return 4;
    }

}
