/*
 * Lists local audio or video files from MediaStore in a RecyclerView. initVariables reads the
 * media type from the arguments and starts loadMedia, and initViews gives the adapter the same
 * localFiles list. The query fills that list inside an Observable, and the single emitted item
 * triggers notifyDataSetChanged so the rows appear. The subscription is kept in mediaDisposable
 * and disposed in onDestroy.
 */
package com.selnetor.scrm.ui.common.choosefile;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.stetho.common.LogUtil;
import com.selnetor.goengine.base.BaseFragment;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.IOUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.MediaAdpter;
import com.selnetor.scrm.entity.LocalFile;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MediaOneFragment extends BaseFragment {
    @BindView(R.id.rv_main)
    RecyclerView mRvMain;
    /**
     * Shared by the adapter and the query code; each load clears and refills this same object, so
     * it must not be replaced.
     */
    private List<LocalFile> localFiles;
    /**
     * 10 lists audio and any other value lists video.
     */
    private int mediaType;
    private MediaAdpter adapter;
    /**
     * Set in onSubscribe and disposed in onDestroy, so no refresh reaches the adapter after the
     * fragment is destroyed.
     */
    private Disposable mediaDisposable;

    @Override
    protected void onFragmentFirstVisible() {

    }

    /**
     * The type is stored under "MEDIA_TYPE", which initVariables reads.
     */
    public static MediaOneFragment newInstance(int args) {
        Bundle bundle = new Bundle();
        bundle.putInt("MEDIA_TYPE", args);
        MediaOneFragment fragment = new MediaOneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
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
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initViews(View view) {
        // The adapter shows this view while the list is empty, as when the query finds no files.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.res_empty_layout, null, false);
        TextView emptyMsg = emptyView.findViewById(R.id.tv_empty_msg);
        View noDataLayout = emptyView.findViewById(R.id.rl_no_data);
        noDataLayout.setBackgroundColor(getResources().getColor(R.color.background));
        emptyMsg.setText(R.string.text_noFile);
        // Wraps localFiles directly rather than a copy, so later fills show after
        // notifyDataSetChanged.
        adapter = new MediaAdpter(localFiles);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRvMain.setAdapter(adapter);
        mRvMain.setLayoutManager(manager);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void initVariables() {
        localFiles = new ArrayList<>();
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives 10 (audio); with no arguments mediaType stays 0, which lists
            // video.
            mediaType = args.getInt("MEDIA_TYPE", 10);
        }
        loadMedia(mediaType);
    }

    public void loadMedia(int type) {
        // The emitted string only triggers a refresh, and its value is ignored. Errors end in
        // onError, which tells the user the files could not be loaded.
        Observable.create(emitter -> collectMedia(type, emitter))
                .compose(ApiTransformer.create())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mediaDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        onDataRefreshed((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(e, "Failed to load media files");
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.text_get_faill, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onDataRefreshed(String message) {
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Any exception from the query, such as a missing column, propagates out of Observable.create
     * and reaches onError.
     */
    private void collectMedia(int type, ObservableEmitter emitter) throws Exception {
        localFiles.clear();
        if (type == 10) {
            queryAudio(localFiles);
        } else {
            queryVideo(localFiles);
        }

        // Emits one item after the list is complete, then completes.
        emitter.onNext("fresh");
        emitter.onComplete();
    }

    /**
     * 获取影音文件
     */
    private void queryAudio(List<LocalFile> localFiles) {
        Cursor crsr = null;
        try {
            // Sorted by TITLE_KEY; all columns are requested.
            crsr = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            // An empty or null cursor skips the loop and leaves the list empty.
            if (crsr != null && crsr.moveToFirst()) {
                while (!crsr.isAfterLast()) {
                    String name = crsr.getString(crsr.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    String path = crsr.getString(crsr.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    String size = crsr.getString(crsr.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    LogUtil.d(">>>影音", "路径：" + path + "，文件名：" + name + "，大小：" + size);
                    // Advancing here is fine because all three values were already read from the
                    // current row.
                    crsr.moveToNext();
                    LocalFile lf = new LocalFile(path, name, size);
                    lf.setIconRes(2);
                    localFiles.add(lf);
                }
            }
        } finally {
            // Runs on success and on exception, so the cursor is released either way.
            IOUtils.closeAll(crsr);
        }
    }

    /**
     * 获取视频文件
     */
    private void queryVideo(List<LocalFile> localFiles) {
        Cursor crsr = null;
        try {
            // Sorted by the video TITLE column.
            crsr = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Video.Media.TITLE);
            if (crsr != null && crsr.moveToFirst()) {
                while (!crsr.isAfterLast()) {
                    String name = crsr.getString(crsr.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                    String path = crsr.getString(crsr.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String size = crsr.getString(crsr.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    LogUtil.d(">>>文档", "路径：" + path + "，文件名：" + name + "，大小：" + size);
                    crsr.moveToNext();
                    LocalFile lf = new LocalFile(path, name, size);
                    lf.setIconRes(1);
                    localFiles.add(lf);
                }
            }
        } finally {
            // Runs on success and on exception, so the cursor is released either way.
            IOUtils.closeAll(crsr);
        }
    }
}
