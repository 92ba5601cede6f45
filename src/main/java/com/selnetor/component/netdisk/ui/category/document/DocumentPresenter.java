/*
 * Supplies the document category's sort choices and its category type to the base category
 * presenter.
 */
package com.selnetor.component.netdisk.ui.category.document;

import android.content.Context;

import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.NetDiskListPostParams;
import com.selnetor.component.netdisk.entity.SortTypeEntity;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryContract;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档分类
 */
public class DocumentPresenter extends BaseCategoryPresenter {

    public DocumentPresenter(BaseCategoryContract.View view) {
        super(view);
    }

    @Override
    public List<SortTypeEntity> getSortTypes(Context context) {
        // The order added here is the dropdown order, so the first entry, newest update time
        // first, is at the top of the list.
        List<SortTypeEntity> data = new ArrayList<>();
        data.add(new SortTypeEntity(context.getString(R.string.sort_type_time_reverse), NetDiskListPostParams.SORTBY_UPDATE_REVERSE));
        data.add(new SortTypeEntity(context.getString(R.string.sort_type_time_order), NetDiskListPostParams.SORTBY_UPDATE_IN_ORDER));
        data.add(new SortTypeEntity(context.getString(R.string.sort_type_size_up), NetDiskListPostParams.SORTBY_FILE_SIZE_IN_ORDER));
        data.add(new SortTypeEntity(context.getString(R.string.sort_type_size_down), NetDiskListPostParams.SORTBY_FILE_SIZE_REVERSE));
        data.add(new SortTypeEntity(context.getString(R.string.sort_type_name), NetDiskListPostParams.SORTBY_FILE_NAME_ORDER));
        return data;
    }

    @Override
    public int getSortType() {
        // Despite its name, getSortType returns the category constant for documents, not a sort
        // order.
        return NetDiskListPostParams.CATEGORY_TYPE_DOC;
    }
}
