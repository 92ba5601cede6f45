/*
 * Document category list that adds a second selector bar, for document format, next to the base
 * class's sort bar. setupSortAdapter puts a format adapter into the shared selectionAdapters map,
 * keyed by the format text view. The sort adapter is keyed by mTvSort. onSortClick switches the
 * single dropdown RecyclerView to the adapter of whichever bar was tapped. refreshList clears the
 * rows and asks the presenter to reload, using the current selections of both bars from
 * getSelectionText.
 */
package com.selnetor.component.netdisk.ui.category.document;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.adapter.DocumentAdapter;
import com.selnetor.component.netdisk.adapter.DocumentTypeAdapter;
import com.selnetor.component.netdisk.entity.DocumentTypeEntity;
import com.selnetor.component.netdisk.entity.NetDiskListPostParams;
import com.selnetor.component.netdisk.ui.category.base.BaseCategoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档分类：按排序方式和文档格式筛选
 */
public class DocumentFragment extends BaseCategoryFragment<DocumentPresenter, DocumentAdapter> {
    private TextView mTvDocType;
    private DocumentTypeAdapter docTypeAdapter;

    public static DocumentFragment newInstance() {
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected DocumentPresenter createPresenter() {
        return new DocumentPresenter(this);
    }

    @Override
    protected DocumentAdapter createAdapter() {
        return new DocumentAdapter();
    }

    @Override
    public int initContentView() {
        return R.layout.netdisk_fragment_netdisk_category_document;
    }

    @Override
    public void initViews(View root) {
        super.initViews(root);
        // The layout must contain tv_doc_type, because setupSortAdapter and onSortClick both use
        // this view as a map key.
        mTvDocType = root.findViewById(R.id.tv_doc_type);
    }

    /**
     * Left empty, so nothing the base class does on first visibility runs for this page.
     */
    @Override
    protected void onFragmentFirstVisible() {
    }

    @Override
    protected void setupSortAdapter() {
        super.setupSortAdapter();
        // The list order is the dropdown order, with "all formats" as the first entry.
        List<DocumentTypeEntity> types = new ArrayList<>();
        types.add(new DocumentTypeEntity(getString(R.string.netdisk_category_doc_all), NetDiskListPostParams.DOCTYPE_ALL));
        types.add(new DocumentTypeEntity(getString(R.string.netdisk_category_doc_word), NetDiskListPostParams.DOCTYPE_WORD));
        types.add(new DocumentTypeEntity(getString(R.string.netdisk_category_doc_excel), NetDiskListPostParams.DOCTYPE_EXCEL));
        types.add(new DocumentTypeEntity(getString(R.string.netdisk_category_doc_ppt), NetDiskListPostParams.DOCTYPE_PPT));
        types.add(new DocumentTypeEntity(getString(R.string.netdisk_category_doc_pdf), NetDiskListPostParams.DOCTYPE_PDF));
        types.add(new DocumentTypeEntity(getString(R.string.netdisk_category_doc_txt), NetDiskListPostParams.DOCTYPE_TXT));
        docTypeAdapter = new DocumentTypeAdapter(types);
        // Item clicks on the format list go to this fragment, the same listener the sort list
        // uses.
        docTypeAdapter.setOnItemClickListener(this);
        selectionAdapters.put(mTvDocType, docTypeAdapter);
    }

    /**
     * 两个选择条共用一个下拉列表：排序方式或文档格式
     */
    @Override
    protected void onSortClick(View v) {
        boolean docType = v.getId() == R.id.tv_doc_type;
        // The dropdown's adapter is swapped before it is shown, because both bars share one
        // RecyclerView.
        mRvSelector.setAdapter(selectionAdapters.get(docType ? mTvDocType : mTvSort).getAdapter());
        if (docType) {
            // The format bar toggles the dropdown here itself, while the sort bar leaves showing
            // and hiding to the base class.
            if (mLlSelector.getVisibility() == View.VISIBLE) {
                hideSelector();
            } else {
                showSelector();
            }
        } else {
            super.onSortClick(v);
        }
    }

    @Override
    protected void refreshList() {
        // The rows are cleared first so the new sort and format do not append to results loaded
        // under the old filter.
        clearList();
        mPresenter.reloadWithSort(getSelectionText(mTvSort), getSelectionText(mTvDocType));
    }
}
