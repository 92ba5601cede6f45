/*
 * Picture category list shown as a three-column grid or as a list, toggled by mIvViewType.
 * refreshList turns grouping on only for the two time-axis sorts. While grouping is on,
 * onDataLoaded inserts a year-month header row before each new month. It continues the month of
 * the last row already loaded, so a new page does not repeat the header of the month it continues.
 * Header rows are ordinary list beans whose documentsId is getSectionId. Previews open through
 * ChooseFileUtil, and a RESULT_OK that comes back reloads the list.
 */
package com.selnetor.component.netdisk.ui.category.picture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.adapter.PictureAdapter;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.entity.NetDiskListPostParams;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryFragment;
import com.selnetor.component.netdisk.util.ChooseFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片分类：按拍摄时间排序时以年月分组（分组标头的 documentsId 为 getSectionId），可在网格和列表之间切换
 */
public class PictureFragment extends BaseCategoryFragment<PicturePresenter, PictureAdapter> implements PictureAdapter.PreviewListener {
    private ImageView mIvViewType;

    public static PictureFragment newInstance() {
        PictureFragment fragment = new PictureFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * 年月分组标头的id：-(年 * 100 + 月)，不会与文件id重复
     */
    public static long getSectionId(int year, int month) {
        // Year and month are packed into one negative number: year 12 and month 7 give -(1200 + 7)
        // = -1207. Any month from 1 to 12 stays in the last two digits.
        return -(year * 100L + month);
    }

    @Override
    protected PicturePresenter createPresenter() {
        return new PicturePresenter(this);
    }

    @Override
    protected PictureAdapter createAdapter() {
        PictureAdapter pictureAdapter = new PictureAdapter();
        pictureAdapter.setPreviewListener(this);
        return pictureAdapter;
    }

    @Override
    public int initContentView() {
        return R.layout.netdisk_fragment_netdisk_category_picture;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        // Three spans per row. In grid mode, items of view type 3 take one span each, so three fit
        // in a row. Every other row, and every row in list mode, takes all three spans.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isGridMode() && adapter.getItemViewType(position) == 3 ? 1 : 3;
            }
        });
        mRvResult.setLayoutManager(layoutManager);
        mIvViewType = root.findViewById(R.id.iv_view_type);
        mIvViewType.setImageResource(R.drawable.btn_view_normal);
        mIvViewType.setOnClickListener(v -> {
            // After toggling, the icon is set from the adapter's new mode, so the icon always
            // shows the mode the adapter is actually in.
            adapter.toggleGridMode();
            mIvViewType.setImageResource(adapter.isGridMode() ? R.drawable.btn_view_normal : R.drawable.btn_view_list);
        });
    }

    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    protected void refreshList() {
        String sort = getSelectionText(mTvSort);
        // Grouping is on only when the selected sort text equals one of the two time-axis
        // constants as a string. Any other sort shows a flat list.
        adapter.setGroupByDate(String.valueOf(NetDiskListPostParams.SORTBY_TIME_AXIS_REVERSE).equals(sort)
                || String.valueOf(NetDiskListPostParams.SORTBY_TIME_AXIS_IN_ORDER).equals(sort));
        super.refreshList();
    }

    /**
     * 按时间分组时，在每个新的年月之前插入分组标头
     */
    @Override
    public void onDataLoaded(NetDiskFolderEntity folderEntity) {
        // With a null result or grouping off, the base class handles paging as usual.
        if (folderEntity == null || !adapter.isGroupByDate()) {
            super.onDataLoaded(folderEntity);
            return;
        }
        // Finds the section of the last row already in the adapter. A new page that continues the
        // same month then adds no duplicate header. With an empty adapter the value starts at 0.
        long lastSection = 0;
        for (NetDiskFolderEntity.ListBean bean : adapter.getData()) {
            lastSection = getSectionId(bean.getShootYear(), bean.getShootMonth());
        }
        List<NetDiskFolderEntity.ListBean> rows = new ArrayList<>();
        for (NetDiskFolderEntity.ListBean bean : folderEntity.getList()) {
            long section = getSectionId(bean.getShootYear(), bean.getShootMonth());
            // For example, if the adapter ends with month -1207 and the page brings items from
            // -1207, -1207 and -1206, one header is added, just before the first -1206 item.
            if (section != lastSection) {
                NetDiskFolderEntity.ListBean header = new NetDiskFolderEntity.ListBean();
                header.setDocumentsId(section);
                header.setShootYear(bean.getShootYear());
                header.setShootMonth(bean.getShootMonth());
                header.setDocumentsName(getString(R.string.netdisk_picture_section, bean.getShootYear(), bean.getShootMonth()));
                rows.add(header);
                lastSection = section;
            }
            rows.add(bean);
        }
        // 是否还有下一页按服务器返回的条数判断
        boolean fullPage = folderEntity.getList().size() == 20;
        folderEntity.setList(rows);
        if (fullPage) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(true);
        }
        // Grouped pages call loadMoreComplete or loadMoreEnd and addData here, in place of the
        // base class's handling.
        adapter.addData(rows);
    }

    @Override
    public void onPreview(int position) {
        // The adapter position indexes the adapter's data, and that data includes header rows, so
        // positions line up with what is on screen.
        ChooseFileUtil.showImagePreview(this, adapter.getData().get(position), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the preview reloads the whole list, which rebuilds the headers from
        // scratch.
        if (resultCode == Activity.RESULT_OK) {
            refreshList();
        }
    }
}
