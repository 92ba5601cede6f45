/*
 * Lists videos and audio files from the media store as two expandable sections. initVariables
 * reads the section titles and starts loadMedia, whose Rx chain runs queryVideo and then
 * queryAudio into local lists. handleResult puts each non-empty list into categoryMap under its
 * title and calls loadData. loadData wraps each entry in a Level0Item header with the files as
 * sub-items, appends them to the adapter's shared items list and expands every section. onDestroy
 * disposes the stored subscription.
 */
package com.selnetor.scrm.ui.common.file;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.IOUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.ExpandableItemAdapter;
import com.selnetor.scrm.entity.Level0Item;
import com.selnetor.scrm.entity.LocalFile;
import com.selnetor.scrm.ui.base.CrmBaseFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaFragment extends CrmBaseFragment {

    @BindView(R.id.rv_main)
    RecyclerView mRvMain;
    /**
     * Read from R.array.my_video_type. Index 0 titles the video section and index 1 the audio
     * section, so the array needs at least two entries.
     */
    private String[] categoryNames;
    /**
     * Insertion order puts videos before audio when both exist; an empty list gets no section.
     */
    private LinkedHashMap<String, List<LocalFile>> categoryMap;
    private ArrayList<MultiItemEntity> items;
    private ExpandableItemAdapter adapter;
    private Disposable mediaDisposable;

    @Override
    public void initViews(View rootView) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.res_empty_layout, null, false);
        TextView tvEmptyMsg = emptyView.findViewById(R.id.tv_empty_msg);
        emptyView.findViewById(R.id.rl_no_data).setBackgroundColor(getResources().getColor(R.color.background));
        tvEmptyMsg.setText(R.string.text_noFile);
        // items must already exist, so initVariables has to run first.
        adapter = new ExpandableItemAdapter(items);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRvMain.setAdapter(adapter);
        mRvMain.setLayoutManager(manager);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initVariables() {
        categoryNames = getResources().getStringArray(R.array.my_video_type);
        categoryMap = new LinkedHashMap<>();
        items = new ArrayList<>();
        loadMedia();
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // If this runs before handleResult has filled categoryMap, nothing is appended.
        items.addAll(buildCategoryEntries());
        adapter.expandAll();
        adapter.notifyDataSetChanged();
    }

    /**
     * 将二级列表转换为一级列表展示
     *
     * @return 一级列表
     */
    private ArrayList<MultiItemEntity> buildCategoryEntries() {
        Set<Map.Entry<String, List<LocalFile>>> sets = categoryMap.entrySet();
        ArrayList<MultiItemEntity> result = new ArrayList<>();
        for (Map.Entry<String, List<LocalFile>> entity : sets) {
            Level0Item item = new Level0Item(entity.getKey());
            List<LocalFile> files = entity.getValue();
            // Files keep the order the media store query returned; no extra sort is applied.
            item.setSubItems(files);
            result.add(item);
        }
        return result;
    }

    public void loadMedia() {
        // Fresh lists for each load, filled inside the map step and handed to categoryMap only in
        // handleResult.
        final List<LocalFile> videos = new ArrayList<>();
        final List<LocalFile> audios = new ArrayList<>();
        // The emitted string is ignored by apply; it only starts the chain.
        Observable.just("加载数据").map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String s) throws Exception {
                queryVideo(videos);
                queryAudio(audios);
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
             *
             * @param result 是否更新了数据
             */
            public void handleResult(Boolean result) {
                categoryMap.clear();
                if (!videos.isEmpty()) {
                    categoryMap.put(categoryNames[0], videos);
                }
                if (!audios.isEmpty()) {
                    categoryMap.put(categoryNames[1], audios);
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

    private void queryAudio(List<LocalFile> files) {
        Cursor mCursor = null;
        try {
            mCursor = getActivity().getContentResolver().query(MediaStore.Audio.Media
                    .EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            if ((mCursor != null) && mCursor.moveToFirst()) {
                while (!mCursor.isAfterLast()) {
                    String title = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    String url = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String size = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    // The cursor advances only after the current row's values have been read, so
                    // the entity below still uses them; the loop ends at isAfterLast.
                    mCursor.moveToNext();
                    LocalFile fileEntity = new LocalFile(url, title, size);
                    fileEntity.setIconRes(2);
                    files.add(fileEntity);
                }
            }
        } finally {
            // Closed in finally, including when getColumnIndexOrThrow throws for a missing column.
            IOUtils.closeAll(mCursor);
        }
    }

    private void queryVideo(List<LocalFile> files) {
        Cursor mCursor = null;
        try {
            mCursor = getActivity().getContentResolver().query(MediaStore.Video.Media
                    .EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.TITLE);
            if ((mCursor != null) && mCursor.moveToFirst()) {
                while (!mCursor.isAfterLast()) {
                    String title = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String url = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String size = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    mCursor.moveToNext();
                    LocalFile fileEntity = new LocalFile(url, title, size);
                    fileEntity.setIconRes(1);
                    files.add(fileEntity);
                }
            }
        } finally {
            IOUtils.closeAll(mCursor);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending result from reaching handleResult after the fragment is
        // destroyed.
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
