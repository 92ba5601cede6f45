/*
 * Binds net-disk file and folder rows and handles picking them, with each row's checked flag kept
 * on the ListBean itself. openType, fixed at construction, decides what may be checked: IMAGE mode
 * only files judged "img", other non-NORMAL modes only files, and NORMAL mode skips rows with a
 * positive isSystem. Row taps arrive in onItemChildClick, which toggles the row in select mode or
 * otherwise forwards it to the item listener; selectAll and the checkbox click handler apply the
 * same openType rules. After a selection change the check listener gets the checked count and
 * whether it equals the row count.
 */
package com.selnetor.component.netdisk.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.common.constant.NetDiskOpenType;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.app.AppLifecyclesImpl;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.util.ChooseFileUtil;
import com.selnetor.goengine.loader.LoaderManager;
import com.selnetor.goengine.utils.other.FileUtils;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.goservice.app.service.AppInfoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网盘列表适配器
 */
public class NetDiskFolderAdapter extends BaseQuickAdapter implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Set by ARouter.inject in the constructor; if it stays null, bindItemView shows an empty
     * sender name.
     */
    @Autowired(name = "/app/service/APPInfoService")
    AppInfoService mAppInfoService;

    private OnMenuClickListener menuClickListener;
    private OnItemClickListener itemClickListener;
    private OnItemCheckChangedListener checkChangedListener;
    /**
     * While true, checkboxes are shown, the edit menu is hidden and row taps toggle selection
     * instead of opening the item.
     */
    private boolean selectMode;
    /**
     * Read only in NORMAL mode at bind time; setMenuEnabled does not refresh rows.
     */
    private boolean menuEnabled;
    /**
     * Upper limit on checked rows; with maxCount 9 and 9 checked, a tap on a tenth row in select
     * mode shows the limit toast instead.
     */
    private int maxCount;
    private int openType;
    /**
     * Time of the last accepted row tap, used to drop taps that follow within 300 ms.
     */
    private long lastClickTime;

    public NetDiskFolderAdapter(int openType, List<NetDiskFolderEntity.ListBean> data, int maxCount) {
        super(R.layout.netdisk_item_netdisk_folder_list, data);
        this.openType = openType;
        this.maxCount = maxCount;
        this.setOnItemChildClickListener(this);
        // Injection runs after super's constructor, so mAppInfoService is still null until this
        // line.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The raw BaseQuickAdapter passes Object, so the cast requires every item in mData to be a
        // ListBean.
        bindItemView(helper, (NetDiskFolderEntity.ListBean) item);
    }

    protected void bindItemView(final BaseViewHolder helper, final NetDiskFolderEntity.ListBean item) {
        if (item == null) {
            return;
        }
        // Any openType other than NORMAL is a picking mode: the edit menu is hidden and
        // bindCheckBox sets up the checkbox.
        if (openType != NetDiskOpenType.NORMAL.getValue()) {
            // 处理打开方式
            helper.getView(R.id.mrl_folderEdit).setVisibility(View.GONE);
            helper.getView(R.id.iv_folderEdit).setVisibility(View.GONE);
            bindCheckBox(helper, item);
            helper.getView(R.id.mrl_folderEdit).setVisibility(View.GONE);
            helper.getView(R.id.iv_folderEdit).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.mrl_folderEdit).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_folderEdit).setVisibility(View.VISIBLE);
            //处理菜单逻辑
            if (menuEnabled) {
                helper.setImageResource(R.id.iv_folderEdit, R.drawable.netdisk_icon_setmore);
                helper.getView(R.id.mrl_folderEdit).setOnClickListener(v -> onMenuClicked(item, v));
                helper.getView(R.id.mrl_folderEdit).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_folderEdit).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.mrl_folderEdit).setVisibility(View.GONE);
                helper.getView(R.id.iv_folderEdit).setVisibility(View.GONE);
            }
        }

        // A positive sender id marks a shared item, and the name is looked up through the app info
        // service.
        if (item.getFromMemberId() > 0) {
            helper.getView(R.id.tv_shareFrom).setVisibility(View.VISIBLE);
            String userName = "";
            if (mAppInfoService != null) {
                userName = mAppInfoService.getUserNameById(item.getFromMemberId());
            }
            helper.setText(R.id.tv_shareFrom, userName);
        } else {
            helper.getView(R.id.tv_shareFrom).setVisibility(View.GONE);
        }

        // Folders hide the size label, though its text is still set below.
        if (item.getIsFolder() > 0) {
            helper.getView(R.id.tv_folderSize).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_folderSize).setVisibility(View.VISIBLE);
        }
        // The update time is multiplied by 1000L as a long, so 1500000000 becomes 1500000000000
        // without the overflow int arithmetic would hit.
        helper.setText(R.id.tv_folderSize, FileUtils.formatFileSize(item.getFileSize()))
                .setText(R.id.tv_file_date, TimeUtils.formatTime(item.getLastUpdateTime() * 1000L, TimeUtils.dateFormat)).setGone
                (R.id.tv_file_time, false);
        CheckBox cbFolderCheck = (CheckBox) helper.getView(R.id.cb_folder_check);
        // System rows lose the edit icon here and again at the end, after select mode has been
        // applied.
        if (item.getIsSystem() > 0) {
            helper.getView(R.id.iv_folderEdit).setVisibility(View.GONE);
        }
        /**
         * 处理文件图标
         */
        if (item.getIsSystem() == 1) {
            // isSystem values 1 to 5 each get a fixed icon and a checkbox dimmed to 0.2 alpha and
            // disabled; any other value falls through to the folder and file branches.
            helper.setImageResource(R.id.iv_folderIcon, R.drawable.netdisk_icon_crm);
            cbFolderCheck.setAlpha(0.2f);
            cbFolderCheck.setEnabled(false);
        } else if (item.getIsSystem() == 2) {
            helper.setImageResource(R.id.iv_folderIcon, R.drawable.netdisk_icon_programme);
            cbFolderCheck.setAlpha(0.2f);
            cbFolderCheck.setEnabled(false);
        } else if (item.getIsSystem() == 3) {
            helper.setImageResource(R.id.iv_folderIcon, R.drawable.netdisk_icon_approve);
            cbFolderCheck.setAlpha(0.2f);
            cbFolderCheck.setEnabled(false);
        } else if (item.getIsSystem() == 4) {
            helper.setImageResource(R.id.iv_folderIcon, R.drawable.netdisk_icon_notice);
            cbFolderCheck.setAlpha(0.2f);
            cbFolderCheck.setEnabled(false);
        } else if (item.getIsSystem() == 5) {
            helper.setImageResource(R.id.iv_folderIcon, R.drawable.netdisk_icon_contacts_folder);
            cbFolderCheck.setAlpha(0.2f);
            cbFolderCheck.setEnabled(false);
        } else if (item.getIsFolder() > 0) {
            // Folders can be checked only in FOLDER or NORMAL open types; elsewhere their checkbox
            // is dimmed and disabled.
            if (openType == NetDiskOpenType.FOLDER.getValue() ||
                    openType == NetDiskOpenType.NORMAL.getValue()) {
                cbFolderCheck.setAlpha(1f);
                cbFolderCheck.setEnabled(true);
            } else {
                cbFolderCheck.setAlpha(0.2f);
                cbFolderCheck.setEnabled(false);
            }
            helper.setImageResource(R.id.iv_folderIcon, R.drawable.netdisk_icon_normal);
        } else {
            cbFolderCheck.setAlpha(1f);
            cbFolderCheck.setEnabled(true);
            // An empty thumb gets the type icon, one starting with http is loaded as it is, and
            // anything else is parsed as JSON for file_id.
            String thumb = item.getThumb();
            if (TextUtils.isEmpty(thumb)) {
                setDefaultIcon(helper, item);
            } else if (thumb.startsWith("http")) {
                LoaderManager.getLoader().loadUrl((ImageView) helper.getView(R.id.iv_folderIcon), thumb, null);
                // The http thumb also becomes the item's download URL.
                item.setDownloadUrl(thumb);
                item.setThumb(thumb);
            } else {
                String url = null;
                try {
                    // For a thumb {"file_id":123} the URL is baseUrl +
                    // "/file_service/v3/file_flow/123"; a file_id of 0 or a parse failure leaves
                    // url null, and the type icon is used.
                    JSONObject jsonObject = new JSONObject(item.getThumb());
                    long fileId = jsonObject.getLong("file_id");
                    item.setImageFileId(String.valueOf(fileId));
                    url = fileId != 0 ? AppLifecyclesImpl
                            .baseUrl + "/file_service/v3/file_flow/" + fileId : null;
                } catch (JSONException e) {
                    //ignore
                }
                if (url != null) {
                    LoaderManager.getLoader().loadUrl((ImageView) helper.getView(R.id.iv_folderIcon), url, null);
                    // Writing the built URL back into thumb means the next bind takes the http
                    // branch and skips the JSON step.
                    item.setDownloadUrl(url);
                    item.setThumb(url);
                } else {
                    setDefaultIcon(helper, item);
                }
            }
        }
        helper.setText(R.id.tv_folderName, item.getDocumentsName());
        // Row taps reach onItemChildClick through this child click registration.
        helper.addOnClickListener(R.id.rl_netdisk_folder_item);
        if (selectMode) {
            helper.getView(R.id.mrl_folderEdit).setVisibility(View.GONE);
        }
        // The checkbox only displays state: it is made neither focusable nor clickable, and it
        // mirrors item.isChecked().
        cbFolderCheck.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        cbFolderCheck.setFocusable(false);
        cbFolderCheck.setClickable(false);
        cbFolderCheck.setChecked(item.isChecked());
        // 系统文件不显示编辑菜单
        if (item.getIsSystem() > 0) {
            // Final pass, so system rows keep the menu hidden whatever the open-type and
            // select-mode steps set earlier.
            helper.getView(R.id.iv_folderEdit).setVisibility(View.GONE);
            helper.getView(R.id.mrl_folderEdit).setVisibility(View.GONE);
        }
    }

    private void onMenuClicked(NetDiskFolderEntity.ListBean item, View v) {
        if (menuClickListener != null) {
            // The index is looked up at click time rather than captured at bind, so it follows
            // shifted rows, and it is -1 if the item is no longer in mData.
            menuClickListener.onMenuClick(mData.indexOf(item), item);
        }
    }

    private void setDefaultIcon(BaseViewHolder helper, NetDiskFolderEntity.ListBean item) {
        // The icon comes from the file type judged from the name, with folders flagged as such.
        final int fileTypeCode = ChooseFileUtil.getFileTypeCode(
                item.getDocumentsName(), item.getIsFolder() > 0);
        int moduleID = ChooseFileUtil.getFileIconRes(fileTypeCode);
        helper.setImageResource(R.id.iv_folderIcon, moduleID);
    }

    private void bindCheckBox(BaseViewHolder helper, NetDiskFolderEntity.ListBean item) {
        // Only files get a visible checkbox with a click handler; folders hide it.
        if (item.getIsFolder() <= 0) {
            helper.getView(R.id.cb_folder_check).setVisibility(View.VISIBLE);
            helper.getView(R.id.cb_folder_check).setOnClickListener(v -> onCheckBoxClicked(item, v));
        } else {
            helper.getView(R.id.cb_folder_check).setVisibility(View.GONE);
        }

    }

    private void onCheckBoxClicked(NetDiskFolderEntity.ListBean item, View v) {
        // System rows never change; IMAGE mode toggles only img files, other picking modes only
        // files, and NORMAL toggles without a cap. A check is made only while fewer than maxCount
        // are checked, so with maxCount 3 and 3 checked, an unchecked row stays false while a
        // checked one is unchecked.
        if (item.getIsSystem() == 0) {
            if (openType != NetDiskOpenType.NORMAL.getValue()) {
                if (openType == NetDiskOpenType.IMAGE.getValue()) {
                    if (item.getIsFolder() <= 0) {
                        String fileType = item.getJudgmentFileType();
                        if (fileType.equals("img")) {
                            // 多选图片
                            item.setChecked(!item.isChecked() && getCheckedItems().size() < maxCount);
                        }
                    }
                } else {
                    if (item.getIsFolder() <= 0) {
                        // 多选文件
                        item.setChecked(!item.isChecked() && getCheckedItems().size() < maxCount);
                    }
                }
            } else {
                item.setChecked(!item.isChecked());
            }
        }

        int checkedSize = getCheckedItems().size();
        // The listener is called without a null check, and the count is taken after the change.
        checkChangedListener.onCheckChanged(checkedSize, checkedSize == mData.size());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = System.currentTimeMillis();
        // The time is recorded only for accepted taps, so taps at 0, 200 and 400 ms let through
        // the first and third.
        if ((currentTime - lastClickTime) < 300) {
            //为防止快速点击
            return;
        }
        lastClickTime = currentTime;
        NetDiskFolderEntity.ListBean item = (NetDiskFolderEntity.ListBean) mData.get(position);
        CheckBox cb = (CheckBox) adapter.getViewByPosition(position, R.id.cb_folder_check);
        if (selectMode) {
            // Without a check listener, taps in select mode do nothing.
            if (checkChangedListener == null) {
                return;
            }
            // NORMAL mode ignores system rows; picking modes open a tapped folder through
            // itemClickListener instead of checking it.
            if (openType == NetDiskOpenType.NORMAL.getValue()) {//正常打开
                if (item.getIsSystem() > 0) {
                    return;
                }
            } else {//打开方式为（指定文件）指定文件夹
                if (item.getIsFolder() > 0) {
                    itemClickListener.onClick(position, item);
                    return;
                }
                // With the literal first, a null file type counts as not an image.
                if (openType == NetDiskOpenType.IMAGE.getValue() && !"img".equals(item.getJudgmentFileType())) {
                    return;
                }
            }
            // Unchecking needs no limit check; checking needs fewer than maxCount checked,
            // otherwise a toast shows the limit formatted into the string.
            if (item.isChecked()) {
                item.setChecked(false);
                assert cb != null;
                cb.setChecked(false);
            } else {
                if (getCheckedItems().size() < maxCount) {
                    item.setChecked(true);
                    assert cb != null;
                    cb.setChecked(true);
                } else {
                    ToastUtils.show(mContext, String.format(mContext.getString(R.string.netdisk_max_count), maxCount));
                }
            }
            int checkedSize = getCheckedItems().size();
            // The count covers every checked row in mData, so checkAll is true only when each
            // loaded row is checked.
            checkChangedListener.onCheckChanged(checkedSize, checkedSize == mData.size());
        } else {
            // Outside select mode a tap opens the item if a listener is set.
            if (itemClickListener != null) {
                itemClickListener.onClick(position, item);
            }
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckChangedListener(OnItemCheckChangedListener checkChangedListener) {
        this.checkChangedListener = checkChangedListener;
    }

    public void setSelectMode(boolean selectMode) {
        // Entering select mode first unchecks the rows selectAll reaches, then rebinds every row
        // so checkboxes show; leaving keeps the flags.
        if (selectMode) {
            selectAll(false);
        }
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public void addData(@NonNull Collection newData) {
        super.addData(newData);
        // Reports again after a page loads because checkAll compares against the new row count.
        if (checkChangedListener != null) {
            int checkedSize = getCheckedItems().size();
            checkChangedListener.onCheckChanged(checkedSize, checkedSize == mData.size());
        }
    }

    public void selectAll(boolean check) {
        // With no rows nothing changes and the listener is not told.
        if (mData.isEmpty()) {
            return;
        }
        for (Object object : mData) {
            NetDiskFolderEntity.ListBean listBean = (NetDiskFolderEntity.ListBean) object;
            if (listBean.getIsSystem() == 0) {
                // The cap is recounted over the whole list for every row, so the outcome depends
                // on order; with maxCount 2 and nothing checked, of three eligible rows the first
                // two are checked and the third stays unchecked.
                if (openType != NetDiskOpenType.NORMAL.getValue()) {
                    if (openType == NetDiskOpenType.IMAGE.getValue()) {
                        if (listBean.getIsFolder() <= 0) {
                            String fileType = listBean.getJudgmentFileType();
                            if (fileType.equals("img")) {
                                // 多选图片
                                listBean.setChecked(check && getCheckedItems().size() < maxCount);
                            }
                        }
                    } else {
                        if (listBean.getIsFolder() <= 0) {
                            // 多选文件
                            listBean.setChecked(check && getCheckedItems().size() < maxCount);
                        }
                    }
                } else {
                    // NORMAL mode sets each row whose isSystem is 0, with no maxCount cap.
                    listBean.setChecked(check);
                }
            }
        }
        // Rows rebind before the listener hears the new count.
        notifyDataSetChanged();
        if (checkChangedListener != null) {
            int checkedSize = getCheckedItems().size();
            checkChangedListener.onCheckChanged(checkedSize, checkedSize == mData.size());
        }
    }

    public List<NetDiskFolderEntity.ListBean> getCheckedItems() {
        List<NetDiskFolderEntity.ListBean> checkedItems = new ArrayList<>();
        // Each call scans all of mData, so selectAll does one full scan per row.
        for (Object object : mData) {
            NetDiskFolderEntity.ListBean listBean = (NetDiskFolderEntity.ListBean) object;
            if (listBean.isChecked()) {
                checkedItems.add(listBean);
            }
        }
        return checkedItems;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setMenuEnabled(boolean enabled) {
        // Takes effect on the next bind, since no refresh is triggered.
        this.menuEnabled = enabled;
    }

    public interface OnItemClickListener {
        void onClick(int position, NetDiskFolderEntity.ListBean item);
    }

    public interface OnItemCheckChangedListener {
        void onCheckChanged(int checkedSize, boolean checkAll);
    }

    public interface OnMenuClickListener {
        void onMenuClick(int position, NetDiskFolderEntity.ListBean item);
    }
}
