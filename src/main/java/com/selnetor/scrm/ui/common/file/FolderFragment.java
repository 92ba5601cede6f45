/*
 * Browses the device file system inside the file picker. initVariables picks a root and seeds
 * pathStack with it: "/" listing storage volumes when an SD card is found, otherwise the phone
 * storage path. initViews builds the adapter on the shared items list and adds the root
 * breadcrumb, and loadData then shows the root. Tapping a folder row pushes its path and a
 * breadcrumb label, and tapping a breadcrumb trims pathStack back to that level. Both paths go
 * through showPath, which refills items in place so the adapter, holding the same list, sees the
 * change.
 */
package com.selnetor.scrm.ui.common.file;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.gores.util.FileTypeUtils;
import com.selnetor.gores.widgets.BreadcrumbView;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.ExpandableItemAdapter;
import com.selnetor.scrm.entity.FileComparator;
import com.selnetor.scrm.entity.HiddenFileNameFilter;
import com.selnetor.scrm.entity.LocalFile;
import com.selnetor.scrm.ui.base.CrmBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FolderFragment extends CrmBaseFragment implements BaseQuickAdapter.OnItemClickListener, BreadcrumbView.OnItemClickListener {
    @BindView(R.id.bv_path)
    BreadcrumbView mBvPath;
    @BindView(R.id.rv_main)
    RecyclerView mRvMain;

    /**
     * Absolute paths from the root to the folder on screen; index i matches breadcrumb item i, so
     * pathStack.get(position) is the folder for a tapped crumb.
     */
    private List<String> pathStack;
    /**
     * Shared with the adapter by reference; it is cleared and refilled, never replaced, so the
     * adapter always renders the current rows.
     */
    private List<MultiItemEntity> items;
    private String rootPath;
    private String rootTitle;
    private ExpandableItemAdapter adapter;

    @Override
    public void initViews(View rootView) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.res_empty_layout, null, false);
        TextView tvEmptyMsg = emptyView.findViewById(R.id.tv_empty_msg);
        emptyView.findViewById(R.id.rl_no_data).setBackgroundColor(getResources().getColor(R.color.background));
        tvEmptyMsg.setText(R.string.text_noFile);
        // items must already exist here, so initVariables has to run before initViews.
        adapter = new ExpandableItemAdapter(items);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRvMain.setAdapter(adapter);
        mRvMain.setLayoutManager(manager);
        mRvMain.setHasFixedSize(true);
        // The first crumb stands for rootPath, matching pathStack index 0.
        mBvPath.addItem(rootTitle);
        adapter.setEmptyView(emptyView);
        mBvPath.setOnItemClickListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void initVariables() {
        items = new ArrayList<>();
        pathStack = new ArrayList<>();
        // With at least one SD card the root becomes "/", a virtual level whose rows are the
        // storage volumes built by addRootEntries; otherwise browsing starts directly in phone
        // storage.
        List<String> paths = FileTypeUtils.listExternalSdCards();
        if (paths != null && !paths.isEmpty()) {
            rootPath = "/";
            rootTitle = getString(R.string.text_all);
        } else {
            rootPath = FileTypeUtils.getExternalStoragePath();
            rootTitle = getString(R.string.text_phoneStorage);
        }
        pathStack.add(rootPath);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        showPath(rootPath);
    }

    private void showPath(String path) {
        items.clear();
        // "/" is never listed from disk; it is replaced by the storage-volume rows.
        if (path.equals("/")) {
            addRootEntries();
        } else {
            listDirectory(path);
        }
        adapter.notifyDataSetChanged();
    }

    private void listDirectory(String path) {
        HiddenFileNameFilter filter = new HiddenFileNameFilter();
        File sdPath = new File(path);
        File[] paths = sdPath.listFiles(filter);
        // listFiles returns null for unreadable directories
        if (paths == null) {
            return;
        }
        FileComparator comparator = new FileComparator();
        // Rows are built after sorting, so the list order is whatever FileComparator defines.
        Arrays.sort(paths, comparator);
        for (File file : paths) {
            if (file.isDirectory()) {
                // item type 3 marks a folder
                LocalFile localFile = new LocalFile(3, file.getAbsolutePath(), file.getName(), String.valueOf(file.length()));
                localFile.setIconRes(R.drawable.icon_folder);
                items.add(localFile);
            } else {
                String title = file.getName();
                String url = file.getAbsolutePath();
                long fileSize = file.length();
                LocalFile localFile = new LocalFile(url, title, String.valueOf(fileSize));
                localFile.setIconRes(FileTypeUtils.detectFileType(title));
                // Restores checked state from the host's selection, so files picked earlier stay
                // checked when a folder is re-entered; the cast requires the fragment to be hosted
                // by FileSelectActivity.
                boolean isSelected = ((FileSelectActivity)getActivity()).fileIsSelected(localFile);
                localFile.setChecked(isSelected);
                items.add(localFile);
            }
        }
    }

    private void addRootEntries() {
        // The phone storage row appears only while external storage is mounted; with no mounted
        // storage and no SD card the empty view shows.
        if (FileTypeUtils.isExternalStorageMounted()) {
            LocalFile localFile = new LocalFile(3, FileTypeUtils.getExternalStoragePath(), getString(R.string.text_phoneStorage), "");
            localFile.setIconRes(R.drawable.icon_phonesave);
            items.add(localFile);
        }
        List<String> mPaths = FileTypeUtils.listExternalSdCards();
        // Only the first reported SD card gets a row.
        if (mPaths != null && !mPaths.isEmpty()) {
            LocalFile localFile = new LocalFile(3, mPaths.get(0), getString(R.string.text_sdStorage), "");
            localFile.setIconRes(R.drawable.icon_sd);
            items.add(localFile);
        }
    }

    @Override
    public boolean onClick(View view, int position) {
        // Before navigating, each checked row of type 1 or 2 in the current listing is posted on
        // the default EventBus. Every item here is a LocalFile, so the cast holds.
        for (MultiItemEntity entity : items) {
            LocalFile file = (LocalFile) entity;
            if (file.isChecked() && (entity.getItemType() == 2 || entity.getItemType() == 1)) {
                EventBus.getDefault().post(entity);
            }
        }
        // Drops entries above the tapped crumb. Example: size 4 and position 1 gives i = 3 then 2,
        // removing two paths and leaving size 2, whose last entry is the tapped folder.
        for (int i = pathStack.size() - 1; i > position; i--) {
            pathStack.remove(pathStack.size() - 1);
        }
        showPath(pathStack.get(position));
        return true;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        int itemViewType = adapter.getItemViewType(position);
        LocalFile entity = (LocalFile) items.get(position);
        // Only folder rows (type 3) navigate; taps on file rows do nothing here.
        if (itemViewType == 3) {
            mBvPath.addItem(entity.getTitle());
            pathStack.add(entity.getUrl());
            showPath(entity.getUrl());
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_folder;
    }

    @Override
    protected void onFragmentFirstVisible() {

    }
}
