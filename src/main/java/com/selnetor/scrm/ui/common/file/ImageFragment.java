/*
 * Lists JPEG and PNG images from the media store as expandable grid sections grouped by parent
 * folder name. initVariables starts loadImageFolders, whose Rx chain fills a local map through
 * queryImages. In onNext, handleResult copies that map into folderMap, sets the list background
 * and calls loadData. loadData turns each folder into a Level0Item header with its sorted images
 * as sub-items, appends them to items and expands every section. The subscription is kept in
 * mediaDisposable so onDestroy can cancel a query that is still running.
 */
package com.selnetor.scrm.ui.common.file;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.IOUtils;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.ExpandableItemAdapter;
import com.selnetor.scrm.entity.ImageComparator;
import com.selnetor.scrm.entity.Level0Item;
import com.selnetor.scrm.entity.LocalFile;
import com.selnetor.scrm.entity.LocalImage;
import com.selnetor.scrm.ui.base.CrmBaseFragment;
import com.zhihu.matisse.internal.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageFragment extends CrmBaseFragment {

    @BindView(R.id.rv_main)
    RecyclerView mRvMain;

    /**
     * The same list instance the adapter renders, so appending to it and notifying refreshes the
     * grid.
     */
    private ArrayList<MultiItemEntity> items;
    /**
     * Keyed by folder name only. Section order is insertion order, which is the order in which
     * each folder's first image appears in the date-sorted query.
     */
    private LinkedHashMap<String, List<LocalFile>> folderMap;
    private ExpandableItemAdapter adapter;
    /**
     * Set in onSubscribe; null until the chain has been subscribed.
     */
    private Disposable mediaDisposable;

    @Override
    public void initViews(View rootView) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.res_empty_layout, null, false);
        TextView tvEmptyMsg = emptyView.findViewById(R.id.tv_empty_msg);
        emptyView.findViewById(R.id.rl_no_data).setBackgroundColor(getResources().getColor(R.color.background));
        tvEmptyMsg.setText(R.string.text_noFile);
        adapter = new ExpandableItemAdapter(items);
        // Column count comes from UIUtils.spanCount for cells of about 86dp, converted to pixels
        // first.
        int spanCount = UIUtils.spanCount(getActivity(), SizeUtils.dp2px(86.0F));
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 is a section header and fills the whole row; every image takes one
                // column. With 4 columns, a header spans 4 and each image spans 1.
                return adapter.getItemViewType(position) == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        mRvMain.setPadding(SizeUtils.dp2px(16.0F), 0, 0, 0);
        mRvMain.setAdapter(adapter);
        mRvMain.setLayoutManager(layoutManager);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initVariables() {
        items = new ArrayList<>();
        folderMap = new LinkedHashMap<>();
        // The load starts here, before initViews, and its result re-enters loadData later through
        // handleResult.
        loadImageFolders();
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // If this runs before handleResult has filled folderMap, it adds no sections.
        items.addAll(buildFolderEntries());
        // expandAll makes the adapter insert each header's sub-items into the visible rows.
        adapter.expandAll();
        adapter.notifyDataSetChanged();
    }

    private void loadImageFolders() {
        // A fresh map for each load: queryImages writes into it inside the map step, and folderMap
        // receives its contents only in handleResult.
        final LinkedHashMap<String, List<LocalFile>> folders = new LinkedHashMap<>();
        // The emitted string is ignored by apply; it only starts the chain.
        Observable.just("加载数据").map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                queryImages(folders);
                return true;
            }
        })
        .compose(ApiTransformer.<Boolean>create())
        .subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mediaDisposable = d;
            }
            @Override
            public void onNext(Boolean value) {
                handleResult(value);
            }
            /**
             * 根据查询结果来更新视图
             * @param result 是否更新了数据
             */
            public void handleResult(Boolean result) {
                folderMap.clear();
                if (!folders.isEmpty()) {//媒体库中存在数据
                    folderMap.putAll(folders);
                    // White behind the image grid, and the background colour behind the empty view
                    // when no images were found.
                    mRvMain.setBackgroundColor(getResources().getColor(R.color.white));
                } else {
                    mRvMain.setBackgroundColor(getResources().getColor(R.color.background));
                }
                loadData(null);
            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 从图片库中获取图片
     * @param folders 图片的文件夹集合
     */
    private void queryImages(LinkedHashMap<String, List<LocalFile>> folders) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver mContentResolver = getActivity().getContentResolver();
        Cursor cursor = null;
        try {
            // Only JPEG and PNG rows match, returned in ascending DATE_MODIFIED order.
            String mSelection = "mime_type=? or mime_type=?";
            String[] mSelectionArgs = new String[]{"image/jpeg", "image/png"};
            cursor = mContentResolver.query(mImageUri, null,
                    mSelection, mSelectionArgs, MediaStore.Images.Media.DATE_MODIFIED);
            // A null cursor yields no folders, and handleResult then shows the empty state.
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String name = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                String size = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                String time = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                File parentFile = new File(path).getParentFile();
                // A path with no parent directory is skipped.
                if (parentFile == null) {
                    continue;
                }
                // Grouping uses only the folder's own name, so two different directories with the
                // same name share one section.
                if (folders.containsKey(parentFile.getName())) {
                    List<LocalFile> files = folders.get(parentFile.getName());
                    LocalImage fileEntity = new LocalImage();
                    fileEntity.setUrl(path);
                    fileEntity.setTitle(name);
                    fileEntity.setSize(size);
                    fileEntity.setIconRes(7);
                    fileEntity.setData(time);
                    files.add(fileEntity);
                } else {
                    List<LocalFile> files = new ArrayList<>();
                    LocalImage fileEntity = new LocalImage();
                    fileEntity.setUrl(path);
                    fileEntity.setTitle(name);
                    fileEntity.setSize(size);
                    fileEntity.setIconRes(7);
                    fileEntity.setData(time);
                    files.add(fileEntity);
                    folders.put(parentFile.getName(), files);
                }
            }
        } finally {
            // Runs on every exit, including the null-cursor return and any exception thrown while
            // reading rows.
            IOUtils.closeAll(cursor);
        }
    }

    /**
     * 将二级列表转换为一级列表方便展示
     * @return 一级列表
     */
    private ArrayList<MultiItemEntity> buildFolderEntries() {
        Set<Map.Entry<String, List<LocalFile>>> sets = folderMap.entrySet();
        ArrayList<MultiItemEntity> result = new ArrayList<>();
        for (Map.Entry<String, List<LocalFile>> entity : sets) {
            Level0Item item = new Level0Item(entity.getKey());
            List<LocalFile> files = entity.getValue();
            // Re-sorts each folder's images with ImageComparator, replacing the query's date
            // order; the lists held in folderMap are sorted in place.
            Collections.sort(files, new ImageComparator());
            item.setSubItems(files);
            result.add(item);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Disposing stops delivery of a pending result, so handleResult never runs against a
        // destroyed fragment.
        if (mediaDisposable != null) {
            mediaDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_choose_documents;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }
}
