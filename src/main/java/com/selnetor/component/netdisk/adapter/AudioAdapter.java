/*
 * Binds audio rows showing name, duration, size and a selection box, and sends taps either to
 * selection or to playback. In edit mode, both a row tap and a play-button tap toggle that
 * position. Outside edit mode, a row tap calls playPosition, and a play-button tap calls playItem
 * with the row's rl_audio view and its ListBean. The PlayerController is set from outside, and
 * while it is null, taps outside edit mode do nothing.
 */
package com.selnetor.component.netdisk.adapter;

import android.view.View;

import cn.selnetor.library.mediaplayer.TimeFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.goengine.utils.other.FileUtils;

public class AudioAdapter extends NetDiskCategoryAdapter implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    private PlayerController playerController;
    @Override
    protected void convert(BaseViewHolder helper, NetDiskFolderEntity.ListBean item) {
        bindAudio(helper, item);
    }

    public AudioAdapter() {
        super(R.layout.netdisk_item_rv_netdisk_category_audio);
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }

    protected void bindAudio(BaseViewHolder helper, NetDiskFolderEntity.ListBean item) {
        helper.setTag(R.id.rl_audio, helper.getAdapterPosition());

        helper.setText(R.id.tv_name, item.getDocumentsName());
        // The length is multiplied by 1000 before formatting, so a stored 95 reaches
        // formatDuration as 95000.
        helper.setText(R.id.tv_length, TimeFormatter.formatDuration(item.getTimeLength() * 1000L));

        helper.setText(R.id.tv_size, FileUtils.formatFileSize(item.getFileSize()));
        // The selector is shown only while edit mode is on and is removed from the layout
        // otherwise.
        helper.setGone(R.id.rl_cb_selector, isEditMode());
        helper.setChecked(R.id.cb_state, isItemChecked(helper.getAdapterPosition()));
        // Registers iv_play so its taps reach onItemChildClick rather than onItemClick.
        helper.addOnClickListener(R.id.iv_play);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_play) {
            if (isEditMode()) {
                toggleItem(position);
            } else {
                if (playerController != null) {
                    playerController.playItem(
                            position,
                            adapter.getViewByPosition(position, R.id.rl_audio),
                            mData.get(position));
                }
            }
        }
    }

    public void setPlayerController(PlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (isEditMode()) {
            toggleItem(position);
        } else {
            if (playerController != null) {
                playerController.playPosition(position);
            }
        }
    }

    /**
     * Implemented by the host to start playback, either by position alone or with the row view and
     * the bound item.
     */
    public interface PlayerController {
        void playPosition(int position);
        void playItem(int position, View view, NetDiskFolderEntity.ListBean item);
    }
}
