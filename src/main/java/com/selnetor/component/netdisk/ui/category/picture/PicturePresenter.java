/*
 * Supplies the picture category's sort choices and its category type to the base category
 * presenter.
 */
package com.selnetor.component.netdisk.ui.category.picture;

import android.content.Context;

import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.NetDiskListPostParams;
import com.selnetor.component.netdisk.entity.SortTypeEntity;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryContract;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片分类
 */
public class PicturePresenter extends BaseCategoryPresenter {

    public PicturePresenter(BaseCategoryContract.View view) {
        super(view);
    }

    @Override
    public List<SortTypeEntity> getSortTypes(Context context) {
        // The first two entries are the time-axis sorts, and PictureFragment groups rows by month
        // only when one of them is selected.
        List<SortTypeEntity> sortTypes = new ArrayList<>();
        sortTypes.add(new SortTypeEntity(context.getString(R.string.sort_type_newest), NetDiskListPostParams.SORTBY_TIME_AXIS_REVERSE));
        sortTypes.add(new SortTypeEntity(context.getString(R.string.sort_type_oldest), NetDiskListPostParams.SORTBY_TIME_AXIS_IN_ORDER));
        sortTypes.add(new SortTypeEntity(context.getString(R.string.sort_type_size_down), NetDiskListPostParams.SORTBY_FILE_SIZE_REVERSE));
        sortTypes.add(new SortTypeEntity(context.getString(R.string.sort_type_name), NetDiskListPostParams.SORTBY_FILE_NAME_ORDER));
        return sortTypes;
    }

    @Override
    public int getSortType() {
        // Returns the category constant for images, which the base presenter uses as the list's
        // type.
        return NetDiskListPostParams.CATEGORY_TYPE_IMAGE;
    }
}
