/*
 * Shows the local uploads and existing mail attachments passed in by intent as one list, lets the
 * user delete entries, and reports the remaining ones when leaving. Both kinds share the list
 * items, uploads first and then attachments, and the adapter binds each row by its runtime type. A
 * deletion removes the entry from items and sets changed. onBackPressed splits items back into two
 * typed lists and posts an AttachmentListChangeEvent only if something was deleted.
 */
package com.selnetor.scrm.ui.email.ui.attachment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.gores.util.FileTypeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.adapter.AttachmentAdapter;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.event.AttachmentListChangeEvent;
import com.selnetor.scrm.ui.email.ui.base.ToolsBarActivity;
import com.selnetor.scrm.utils.CacheFileUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 附件列表界面
 * <p>
 */

public class AttachmentListActivity extends ToolsBarActivity {

    @BindView(R.id.rv_file_list)
    RecyclerView mRvFileList;
    private AttachmentAdapter<Object> adapter;
    private ArrayList<UploadEntity> uploads;
    private ArrayList<Email.Attach> attachments;
    /**
     * Holds both UploadEntity and Email.Attach objects; the adapter is built on this same list, so
     * changes here show after a notify.
     */
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Becomes true after the first deletion and is never reset.
     */
    boolean changed = false;

    /**
     * The two lists travel under the extra keys "ex_file_list" and "EX_FILE_URL_LIST", which
     * initVariables reads back.
     */
    public static void start(Context context, ArrayList<UploadEntity> uploads, ArrayList<Email.Attach> attachments) {
        Intent intent = new Intent(context, AttachmentListActivity.class);
        intent.putParcelableArrayListExtra("ex_file_list", uploads);
        intent.putParcelableArrayListExtra("EX_FILE_URL_LIST", attachments);
        context.startActivity(intent);
    }

    @Override
    public void initVariables() {
        uploads = getIntent().getParcelableArrayListExtra("ex_file_list");
        attachments = getIntent().getParcelableArrayListExtra("EX_FILE_URL_LIST");
        // Missing extras become empty lists, so items and the title count stay valid.
        if (uploads == null) {
            uploads = new ArrayList<>();
        }
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        items.addAll(uploads);
        items.addAll(attachments);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMToolbar().setNavigationIcon(R.drawable.icon_close_t);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // The title shows the combined count, for example 2 uploads plus 1 attachment gives 3;
        // initViews relies on items having been filled by initVariables first.
        setTitle(String.format(Locale.getDefault(), getString(R.string.email_attachment_size), items.size()));
        mRvFileList.setLayoutManager(new LinearLayoutManager(this));
        adapter = createAdapter();
        mRvFileList.setAdapter(adapter);
    }

    private AttachmentAdapter<Object> createAdapter() {
        return new AttachmentAdapter<Object>(items) {

            @Override
            protected void convert(BaseViewHolder holder, Object item) {
                // The base binding runs first; the lines below then override its option area and
                // delete-icon visibility.
                super.convert(holder, item);
                holder.setVisible(R.id.ll_file_opt, false);
                holder.setVisible(R.id.image_delete, true);
                // Rows are bound by type; an item of any other type gets no name, size or icon set
                // here.
                if (item instanceof UploadEntity) {
                    UploadEntity entity = (UploadEntity) item;
                    holder.setText(R.id.tv_name, entity.getName());
                    holder.setText(R.id.tv_size, CacheFileUtil.formatSize(entity.getSize()));
                    holder.setImageResource(R.id.iv_file_logo, FileTypeUtils.getFileIconRes(entity.getIconType()));
                } else if (item instanceof Email.Attach) {
                    Email.Attach attach = (Email.Attach) item;
                    holder.setText(R.id.tv_name, attach.getName());
                    holder.setText(R.id.tv_size, CacheFileUtil.formatSize(attach.getFileSize()));
                    // Attachments carry no icon type, so one is derived from the file name.
                    holder.setImageResource(R.id.iv_file_logo, FileTypeUtils.getFileIconRes(FileTypeUtils.getFileType(attach.getName(), false)));
                }
                // The listener captures the holder rather than a position, so the position is read
                // when the click happens.
                holder.setOnClickListener(R.id.image_delete, view -> onDeleteClicked(holder, view));
            }

            private void onDeleteClicked(BaseViewHolder holder, View view) {
                int position = holder.getAdapterPosition();
                // NO_POSITION means the row is no longer bound to a valid position, so the click
                // is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                items.remove(position);
                setTitle(String.format(Locale.getDefault(), getString(R.string.email_attachment_size), items.size()));
                // Refreshes the whole list after the removal.
                notifyDataSetChanged();
                changed = true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Without a deletion no event is posted, so listeners keep their current lists.
        if (changed) {
            ArrayList<UploadEntity> uploads = new ArrayList<>();
            ArrayList<Email.Attach> attachments = new ArrayList<>();
            // Rebuilds both typed lists from the survivors, keeping their relative order.
            for (Object item : items) {
                if (item instanceof UploadEntity) {
                    uploads.add((UploadEntity) item);
                }
                if (item instanceof Email.Attach) {
                    attachments.add((Email.Attach) item);
                }
            }
            // The changed flag is always true at this point.
            EventBus.getDefault().post(new AttachmentListChangeEvent(changed, uploads, attachments));
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attachment_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
    }
}
