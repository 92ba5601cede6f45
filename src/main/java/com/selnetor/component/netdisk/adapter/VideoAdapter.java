/*
 * Lists video entries either as cards with a cover and play buttons or as compact rows. The
 * multi-type delegate picks the layout from cardMode alone, so toggling it redraws every row in
 * the other layout. Clicks depend on the edit mode inherited from NetDiskCategoryAdapter: in edit
 * mode they toggle the item's check; otherwise the play and fullscreen buttons go to the player
 * controller, if one is set.
 */
package com.selnetor.component.netdisk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.selnetor.library.mediaplayer.TimeFormatter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.goengine.loader.LoaderManager;
import com.selnetor.goengine.utils.other.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdapter extends NetDiskCategoryAdapter implements
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts in card mode; initChecked reports the current value.
     */
    private boolean cardMode = true;

    public interface VideoPlayerController extends AudioAdapter.PlayerController {
        void playFullscreen(NetDiskFolderEntity.ListBean ld);
    }

    private VideoPlayerController playerController;

    public VideoAdapter() {
        super(R.layout.netdisk_item_rv_netdisk_category_document);
        MultiTypeDelegate<NetDiskFolderEntity.ListBean> multiTypeDelegate =
            new MultiTypeDelegate<NetDiskFolderEntity.ListBean>() {
            @Override
            protected int getItemType(NetDiskFolderEntity.ListBean entity) {
                // The entity is ignored, so all rows share one type at any moment.
                return resolveType(entity);
            }

            protected int resolveType(NetDiskFolderEntity.ListBean entity) {
                return cardMode ? 1 : 2;
            }
        };
        multiTypeDelegate
            .registerItemType(1, R.layout.netdisk_item_rv_netdisk_category_video_card)
            .registerItemType(2, R.layout.netdisk_item_rv_netdisk_category_video_list);

        setMultiTypeDelegate(multiTypeDelegate);
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, NetDiskFolderEntity.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, NetDiskFolderEntity.ListBean item) {
        if (cardMode) {
            View fullContent = helper.getView(R.id.fl_content);
            // The height is set after layout through post, because getWidth is still 0 before the
            // view is measured.
            fullContent.post(() -> adjustCoverHeight(fullContent));

            try {
                // The thumb is a JSON string whose "file_path" is the cover URL. If parsing fails,
                // the cover is cleared so a reused view does not keep another video's image.
                JSONObject thumbFile = new JSONObject(item.getThumb());
                LoaderManager.getLoader().loadUrl((ImageView) helper.getView(R.id.iv_cover),
                    thumbFile.getString("file_path"), null);
            } catch (JSONException e) {
                e.printStackTrace();
                Glide.clear((ImageView) helper.getView(R.id.iv_cover));
            }

            helper.setText(R.id.tv_name, item.getDocumentsName());

            // The long literal makes the product a long; for example, 90 becomes 90000 before
            // formatting. Both duration labels get the same text.
            String durationStr = TimeFormatter.formatDuration(item.getTimeLength() * 1000L);
            helper.setText(R.id.tv_duration, durationStr);
            helper.setText(R.id.tv_duration_1, durationStr);

            helper.addOnClickListener(R.id.iv_play);
            helper.addOnClickListener(R.id.iv_full);
        } else {
            helper.setText(R.id.tv_name, item.getDocumentsName());
            helper.setText(R.id.tv_length, TimeFormatter.formatDuration(item.getTimeLength() * 1000L));
            helper.setText(R.id.tv_size, FileUtils.formatFileSize(item.getFileSize()));

            helper.addOnClickListener(R.id.iv_control);
        }

        // The checkbox container is shown only in edit mode.
        helper.setGone(R.id.rl_cb_selector, isEditMode());

        // The checked state is looked up by adapter position, so it follows positions, not
        // entities.
        helper.setChecked(R.id.cb_state, isItemChecked(helper.getAdapterPosition()));
    }

    // Keeps the cover at a 16:9 aspect ratio of its measured width
    private static void adjustCoverHeight(View cover) {
        RelativeLayout.LayoutParams layoutParams =
            (RelativeLayout.LayoutParams) cover.getLayoutParams();
        // For example, a measured width of 320 gives a height of 180.
        layoutParams.height = (int) (cover.getWidth() / 16f * 9f);
        cover.setLayoutParams(layoutParams);
    }

    public boolean initChecked() {
        return cardMode;
    }

    public void toggleCardMode() {
        cardMode = !cardMode;
        notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // Inline play passes the row's cv_video view to the controller; the card's full-screen
        // button and the list row's iv_control both open fullscreen.
        if (viewId == R.id.iv_play) {
            if (isEditMode()) {
                toggleItem(position);
            } else if (playerController != null) {
                playerController.playItem(position, adapter.getViewByPosition(position,
                    R.id.cv_video), mData.get(position));
            }
        } else if (viewId == R.id.iv_full || viewId == R.id.iv_control) {
            if (isEditMode()) {
                toggleItem(position);
            } else if (playerController != null) {
                playerController.playFullscreen(mData.get(position));
            }
        }
    }

    public void setPlayerController(VideoPlayerController controller) {
        this.playerController = controller;
    }

    /**
     * Outside edit mode, a plain row click does nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (isEditMode()) {
            toggleItem(position);
        }
    }
}
