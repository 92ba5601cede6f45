/*
 * Lists the device's office and text documents grouped under Excel, Word, PowerPoint, PDF and Txt
 * headers. initVariables seeds one empty list per group in that fixed order, builds a MIME filter
 * and starts a MediaStore query through an RxJava chain. When the query emits, the files are
 * sorted into groups by extension, the loading view is replaced by the empty view, and loadData
 * turns the groups into expandable adapter items. The adapter is built over listItems in
 * initViews, so that list must already exist by then, and later items are appended to that same
 * list.
 */
package com.selnetor.scrm.ui.common.file;

import android.database.Cursor;
import android.net.Uri;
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
import com.selnetor.goengine.utils.other.FileUtils;
import com.selnetor.goengine.utils.other.IOUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.ExpandableItemAdapter;
import com.selnetor.scrm.entity.Level0Item;
import com.selnetor.scrm.entity.LocalFile;
import com.selnetor.scrm.ui.base.CrmBaseFragment;
import com.selnetor.scrm.utils.MediaUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentsFragment extends CrmBaseFragment {
    @BindView(R.id.rv_main)
    RecyclerView mRvMain;
    private ExpandableItemAdapter adapter;
    private View emptyView;
    /**
     * Maps each category name to its files; insertion order sets the header order, and every
     * category keeps an entry even when it has no files.
     */
    private Map<String, List<LocalFile>> files;
    private String[] docTypes = {"Excel", "Word", "PowerPoint", "PDF", "Txt"};
    private ArrayList<MultiItemEntity> listItems;
    /**
     * Stays true until the query result arrives, and loadData does nothing while it is set.
     */
    private boolean firstLoad = true;
    /**
     * Handle of the running query, disposed in onDestroy.
     */
    private Disposable mediaDisposable;

    @Override
    public void onDestroy() {
        // Disposing stops a query that is still running from delivering into a destroyed fragment.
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
    public void initViews(View parentView) {
        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.common_loading_view_layout, null, false);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.res_empty_layout, null, false);
        TextView tvEmpty = emptyView.findViewById(R.id.tv_empty_msg);
        View viewEmptyBg = emptyView.findViewById(R.id.rl_no_data);
        viewEmptyBg.setBackgroundColor(getResources().getColor(R.color.background));
        tvEmpty.setText(R.string.text_noFile);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new ExpandableItemAdapter(listItems);

        mRvMain.setAdapter(adapter);
        mRvMain.setLayoutManager(layoutManager);

        // The loading view shows until the query finishes, and then onNext or onError swaps in the
        // empty view.
        adapter.setEmptyView(loadingView);
    }

    @Override
    public void initVariables() {
        files = new LinkedHashMap<>();
        listItems = new ArrayList<>();
        for (String docType : docTypes) {
            files.put(docType, new ArrayList<LocalFile>());
        }
        String filter = buildMimeFilter();
        loadDocuments(filter);
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // Calls made while firstLoad is true are skipped, so items are built only after the query
        // callback has cleared the flag and called this method.
        if (!firstLoad) {
            listItems.addAll(buildDocumentItems());
            adapter.expandAll();
            adapter.notifyDataSetChanged();
            firstLoad = false;
        }
    }

    private void loadDocuments(String filter) {
        final ArrayList<LocalFile> list = new ArrayList<>();
        // The emitted string only seeds map, which ignores it and runs the query;
        // ApiTransformer.create() is applied before subscribing.
        Observable.just("加载数据")
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String s) throws Exception {
                        return queryMediaFiles(filter, list, s);
                    }
                })
                .compose(ApiTransformer.create())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mediaDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean value) {
                        handleResult(value);
                    }

                    public void handleResult(Boolean success) {
                        // The success flag is not checked, so an empty result still switches to
                        // the empty view and builds five empty groups.
                        if (!list.isEmpty()) {
                            classifyFiles(list);
                        }
                        firstLoad = false;
                        adapter.setEmptyView(emptyView);
                        loadData(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failing query only shows the empty view and adds no items.
                        adapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private Boolean queryMediaFiles(String filter, ArrayList<LocalFile> list, String str) throws Exception {
        queryFiles(filter, list);
        return true;
    }

    private void queryFiles(String filter, ArrayList<LocalFile> list) {
        // Columns are read by index below, where 0 is the path and 2 the size; the TITLE column is
        // not used.
        String[] projection = {
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE};

        Uri queryUri = MediaStore.Files.getContentUri("external");

        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(
                    queryUri,
                    projection,
                    filter,
                    null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LocalFile localFile = new LocalFile();

                    String url = cursor.getString(0);
                    localFile.setUrl(url);

                    // The display title is the on-disk file name, or "error" when FileUtils
                    // returns no file for the path.
                    File file = FileUtils.getFileOrNull(url);
                    if (file != null) {
                        String name = file.getName();
                        localFile.setTitle(name);
                    } else {
                        localFile.setTitle("error");
                    }

                    // Size is kept as text; SelectFileActivity and FileSelectActivity parse it as
                    // a double on submit.
                    String size = cursor.getString(2);
                    localFile.setSize(size);
                    list.add(localFile);
                }
            }

        } finally {
            // Closes the cursor even when the query or a row read throws; the exception then
            // reaches onError.
            IOUtils.closeAll(cursor);
        }
    }

    private void classifyFiles(ArrayList<LocalFile> all) {
        ArrayList<LocalFile> excelFiles = new ArrayList<>();
        ArrayList<LocalFile> wordFiles = new ArrayList<>();
        ArrayList<LocalFile> pptFiles = new ArrayList<>();
        ArrayList<LocalFile> txtFiles = new ArrayList<>();
        ArrayList<LocalFile> pdfFiles = new ArrayList<>();

        if (all == null || all.isEmpty()) {
            return;
        }

        for (int i = 0; i < all.size(); i++) {
            String url = all.get(i).getUrl();
            LocalFile file = all.get(i);
            // Matching uses the lowercased path suffix, so "/sdcard/Plan.XLSX" matches ".xlsx" and
            // lands in Excel with icon code 4, while any other suffix is dropped.
            if (url.toLowerCase().endsWith(".xls") || url.toLowerCase().endsWith(".xlsx")) {
                addToCategory(excelFiles, file, docTypes[0], 4);
            } else if (url.toLowerCase().endsWith(".doc") || url.toLowerCase().endsWith(".docx")) {
                addToCategory(wordFiles, file, docTypes[1], 3);
            } else if (url.toLowerCase().endsWith(".ppt") || url.toLowerCase().endsWith(".pptx")) {
                addToCategory(pptFiles, file, docTypes[2], 5);
            } else if (url.toLowerCase().endsWith(".pdf")) {
                addToCategory(pdfFiles, file, docTypes[3], 6);
            } else if (url.toLowerCase().endsWith(".txt")) {
                addToCategory(txtFiles, file, docTypes[4], 0);
            }
        }
    }

    private void addToCategory(List<LocalFile> resultList, LocalFile f, String category, int iconRes) {
        f.setIconRes(iconRes);
        // On a category's first file, the placeholder list in the map is replaced by resultList; a
        // LinkedHashMap keeps the key's original position on a re-put.
        if (resultList.isEmpty()) {
            files.put(category, resultList);
        }
        resultList.add(f);
    }

    private ArrayList<MultiItemEntity> buildDocumentItems() {
        Set<Map.Entry<String, List<LocalFile>>> entries = files.entrySet();
        ArrayList<MultiItemEntity> list = new ArrayList<>();
        for (Map.Entry<String, List<LocalFile>> entry : entries) {
            // One header per category, titled with the category name and holding its files as
            // children, even when the list is empty.
            Level0Item lv0 = new Level0Item(entry.getKey());
            List<LocalFile> value = entry.getValue();
            lv0.setSubItems(value);
            list.add(lv0);
        }
        return list;
    }

    private String buildMimeFilter() {
        StringBuilder builder = new StringBuilder();
        String[] documentMimeTypes = MediaUtil.getDocumentMimeTypes().toArray(new String[0]);
        for (String s : documentMimeTypes) {
            builder.append("(");
            builder.append(MediaStore.Files.FileColumns.MIME_TYPE);
            builder.append("=='");
            builder.append(s);
            builder.append("') OR ");
        }
        // Cuts the trailing " OR " after the last ")"; for example, with application/pdf and
        // text/plain, "(M=='application/pdf') OR (M=='text/plain') OR " becomes
        // "(M=='application/pdf') OR (M=='text/plain')", where M is the MIME_TYPE column.
        return builder.substring(0, builder.lastIndexOf(")") + 1);
    }
}
