/*
 * Draws an expandable list of group headers and the local files, images and folders under them,
 * picking a layout by item type. Headers expand or collapse their group when tapped. File and
 * image rows post the tapped item on the default EventBus and then flip its checked flag, so
 * selection lives in the LocalFile objects, not the views. Tapping a file row's body opens the
 * file instead.
 */
package com.selnetor.scrm.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selnetor.goengine.loader.ILoader;
import com.selnetor.goengine.loader.LoaderManager;
import com.selnetor.goengine.utils.MimeUtils;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.gores.util.FileTypeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.Level0Item;
import com.selnetor.scrm.entity.LocalFile;
import com.selnetor.scrm.utils.CacheFileUtil;
import com.zhihu.matisse.internal.ui.widget.CheckView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 多级Item
 */
public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * Type 0 is the group header. Types 1, 2 and 3 are file, image and folder rows, each with its
     * own layout.
     */
    public ExpandableItemAdapter(List data) {
        super(data);
        addItemType(0, R.layout.item_expandable_lv0);
        addItemType(1, R.layout.item_expandable_file);
        addItemType(2, R.layout.item_expandable_image);
        addItemType(3, R.layout.item_folder_folder);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        convertItem(helper, item);
    }

    /**
     * Dispatches on the view type resolved for this row. Type 0 items are cast to Level0Item and
     * types 1 to 3 to LocalFile, so each item's type must match its class. An unknown type leaves
     * the row as inflated.
     */
    protected void convertItem(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                convertLevel0(helper, item);
                break;
            case 1:
                convertFile(helper, item);
                break;
            case 2:
                convertImage(helper, item);
                break;
            case 3:
                convertFolder(helper, item);
                break;
            default:
                break;
        }
    }

    private void convertFolder(BaseViewHolder helper, MultiItemEntity item) {
        // Folder rows show a title, the folder's icon resource and a fixed advance arrow, and bind
        // no click here.
        LocalFile localFile = (LocalFile) item;
        helper.setText(R.id.tv_folderName, localFile.getTitle());
        helper.setImageResource(R.id.iv_folderIcon, localFile.getIconRes());
        helper.setImageResource(R.id.iv_folderNext, R.drawable.res_icon_list_advance);
    }

    private void convertImage(BaseViewHolder helper, MultiItemEntity item) {
        LocalFile localFile = (LocalFile) item;
        ImageView imageView = helper.getView(R.id.iv_head);
        ILoader loader = LoaderManager.getLoader();
        loader.loadUrl(imageView, localFile.getUrl(), new ILoader.Options(R.drawable.placeholder_normal, R.drawable.placeholder_normal));
        CheckView checkView = helper.getView(R.id.acb_selected);
        checkView.setCountable(false);
        checkView.setChecked(localFile.isChecked());
        // The whole image cell toggles selection. The CheckView is set non-countable, so it shows
        // a plain check mark rather than a number.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is posted before the flag flips, so a subscriber that runs during post
                // still reads the old checked value.
                EventBus.getDefault().post(item);
                if (localFile.isChecked()) {
                    localFile.setChecked(false);
                } else {
                    localFile.setChecked(true);

                }
                checkView.setChecked(localFile.isChecked());
            }
        });
    }

    private void convertFile(BaseViewHolder helper, MultiItemEntity item) {
        final LocalFile localFile = (LocalFile) item;
        helper.setText(R.id.tv_name, localFile.getTitle());
        helper.setImageResource(R.id.iv_head, FileTypeUtils.getFileIconRes(localFile.getIconRes()));
        // getSize must hold a numeric string, because Double.parseDouble throws on anything else
        // and on null.
        helper.setText(R.id.tv_size, CacheFileUtil.formatSize(Double.parseDouble(localFile.getSize())));
        final AppCompatCheckBox choose = helper.getView(R.id.acb_choose);
        choose.setChecked(localFile.isChecked());
        // Only the checkbox toggles selection. It posts the item first and then mirrors the new
        // flag back onto the box.
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(item);
                if (localFile.isChecked()) {
                    localFile.setChecked(false);
                } else {
                    localFile.setChecked(true);
                }
                choose.setChecked(localFile.isChecked());
            }
        });
        // A tap elsewhere on the row opens the file by its URL and leaves the selection unchanged.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MimeUtils.openFile(localFile.getUrl(), mContext);
            }
        });
    }

    private void convertLevel0(BaseViewHolder helper, MultiItemEntity item) {
        final Level0Item lv0 = (Level0Item) item;
        helper.setText(R.id.tv_title, lv0.getTitle())
                .setImageResource(R.id.iv_arrow, lv0.isExpanded() ? R.drawable.icon_pack_up : R.drawable.icon_spread);
        TextView tv_title = helper.getView(R.id.tv_title);
        // When the group's first child is an image (type 2), the title loses its left padding.
        // Otherwise it is inset by 16dp, and empty or null groups also get the inset.
        if (lv0.getSubItems() != null && !lv0.getSubItems().isEmpty() && lv0.getSubItem(0).getItemType() == 2) {
            tv_title.setPadding(0, 0, 0, 0);
        } else {
            tv_title.setPadding(SizeUtils.dp2px(16), 0, 0, 0);
        }
        // The divider shows only while the group is collapsed. Its arrow icon likewise follows the
        // expanded state.
        helper.setVisible(R.id.fl_divider, !lv0.isExpanded());
        helper.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, because expanding or
                // collapsing other groups shifts where this header sits.
                int pos = helper.getAdapterPosition();
                if (lv0.isExpanded()) {
                    collapse(pos);
                } else {
                    expand(pos);
                }
            }
        });
    }

}
