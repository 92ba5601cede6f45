/*
 * A bottom-anchored dialog lists the locally cached email folders and reports the one the user
 * taps as the target of a move. newInstance puts the source folder into the arguments and sets the
 * callback. onCreate reads the source folder back. onCreateDialog then builds the window and the
 * list. The list is built by getFilteredFolders, which needs sourceFolder to be set already. A tap
 * hands the source and target folder names to the callback and closes the dialog.
 */
package com.selnetor.scrm.ui.email.ui.home;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.email.adapter.MoveToAdapter;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.ui.email.ui.base.EmailUtil;
import com.selnetor.scrm.utils.SimpleDivider;
import com.orhanobut.hawk.Hawk;

import java.util.Iterator;
import java.util.List;

/**
 * 说明：选择移动到的目标文件夹
 */

public class MoveToDialog extends DialogFragment implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Read from the arguments in onCreate; used both to filter the list and as the first argument
     * passed back to the callback.
     */
    private String sourceFolder;
    /**
     * May be null, in which case a tap only dismisses the dialog.
     */
    private Callback callback;

    /**
     * 创建对话框
     *
     * @param fromFolder 移动源文件夹
     * @param callback   回调
     */
    public static MoveToDialog newInstance(String fromFolder, Callback callback) {
        Bundle args = new Bundle();
        // The key "fromFolder" must match the one read back in onCreate.
        args.putString("fromFolder", fromFolder);
        MoveToDialog fragment = new MoveToDialog();
        // The callback is kept in a field rather than in the Bundle, so it is set on the instance
        // directly.
        fragment.setCallback(callback);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取参数
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance so that arguments exist; this runs
        // before onCreateDialog, where the folder list is filtered against sourceFolder.
        sourceFolder = getArguments().getString("fromFolder");
    }

    /**
     * 重写Dialog的这个方法，加入自己的样式
     *
     * @param savedInstanceState savedInstanceState
     * @return Dialog
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Bottom gravity, a transparent background and the input-method slide animation make the
        // dialog appear as a sheet rising from the screen's bottom edge.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        // The layout params from createLayoutParams make the content span the full screen width
        // while its height wraps the folder list.
        dialog.setContentView(createContentView(), createLayoutParams());
        return dialog;
    }

    private View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_target_folder, null);

        // 文件夹列表
        RecyclerView recyclerView = view.findViewById(R.id.rv_recycler_view);
        recyclerView.addItemDecoration(new SimpleDivider(1, getResources().getColor(R.color.res_colorDivider)));
        // The folder list is filtered once, when the content view is built; it is not refreshed
        // while the dialog is showing.
        MoveToAdapter adapter = new MoveToAdapter(getFilteredFolders());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        return view;
    }

    private ViewGroup.LayoutParams createLayoutParams() {
        // Dialog的宽高
        return new ViewGroup.LayoutParams(SizeUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private List<Folder> getFilteredFolders() {
        // Precondition: a folder list must already be stored in Hawk under "emailFolder"; entries
        // are removed from the list object returned here.
        List<Folder> folders = Hawk.get("emailFolder");
        // Icons are assigned before filtering, so the removed folders are processed as well.
        EmailUtil.getInstance().assignFolderIcons(folders);
        // An explicit Iterator lets entries be removed during traversal without a
        // ConcurrentModificationException.
        Iterator<Folder> iterator = folders.iterator();
        while (iterator.hasNext()) {
            // Example: with source "INBOX" and folders INBOX, Sent and a folder of type "draft",
            // only Sent is left to choose from.
            Folder folder = iterator.next();
            // 草稿箱和星标都无法移动添加到
            if (TextUtils.equals(folder.getFolder(), sourceFolder)
                    || TextUtils.equals(folder.getFolderType(), "draft")
                    || TextUtils.equals(folder.getFolderType(), "star")) {
                iterator.remove();
            }
        }
        return folders;
    }

    /**
     * 初始化回调
     *
     * @param callback callback
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Item点击回调，无需设置更多监听
     *
     * @param adapter  adapter
     * @param view     view
     * @param position position
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem returns null for a position outside the data, which is guarded below.
        Folder folder = ((MoveToAdapter) adapter).getItem(position);
        if (folder == null) {
            return;
        }
        // Reports the choice when a callback is set, and always dismisses the dialog.
        if (callback != null) {
            // Passes the folder's getFolder value, the same kind of value compared against
            // sourceFolder above.
            callback.onMakeChoice(sourceFolder, folder.getFolder());
        }
        dismiss();
    }

    public interface Callback {
        /**
         * 执行mv操作
         *
         * @param fromFolder 移动的始文件夹
         * @param toFolder   移动的目标文件夹
         */
        void onMakeChoice(String fromFolder, String toFolder);
    }
}
