/*
 * Supplies the audio page's sort menu: five labelled entries, each paired with a numeric sort
 * code, and the code used by default.
 */
package com.selnetor.component.netdisk.ui.category.audio;

import android.content.Context;

import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.SortTypeEntity;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryContract;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryPresenter;

import java.util.ArrayList;
import java.util.List;

public class AudioPresenter extends BaseCategoryPresenter {

  public AudioPresenter(BaseCategoryContract.View view) {
    super(view);
  }

  @Override
  public List<SortTypeEntity> getSortTypes(Context context) {
    List<SortTypeEntity> data = new ArrayList<>();
    // Entries appear in list order. The codes are not sequential, so an entry's code, not its
    // index, identifies the sort.
    data.add(new SortTypeEntity(context.getString(R.string.sort_type_time_reverse), 0));
    data.add(new SortTypeEntity(context.getString(R.string.sort_type_time_order), 4));
    data.add(new SortTypeEntity(context.getString(R.string.sort_type_size_up), 7));
    data.add(new SortTypeEntity(context.getString(R.string.sort_type_size_down), 3));
    data.add(new SortTypeEntity(context.getString(R.string.sort_type_name), 2));
    return data;
  }

  @Override
  public int getSortType() {
    // 3 is the code paired above with the size-descending label.
    return 3;
  }
}
