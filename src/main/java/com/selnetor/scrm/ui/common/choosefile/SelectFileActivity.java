/*
 * Lets the user pick local files of one kind and returns them as upload entries. initVariables
 * injects the "type" and "title" extras and creates the selection list, and initViews chooses the
 * fragment from type, so injection has to happen before initViews reads it. Each LocalFile posted
 * on EventBus toggles that file in the selection and refreshes the count on the confirm button.
 * Confirming converts the selection to UploadEntity objects, posts them in a FlowItemMessage
 * tagged "FileFlowItem" and closes the activity.
 */
package com.selnetor.scrm.ui.common.choosefile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.ActivityUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.LocalFile;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.common.file.DocumentsFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/SelectFileActivity")
public class SelectFileActivity extends CrmBaseActivity {

    /**
     * Values accepted for the "type" extra; initViews switches on them.
     */
    public static final int TYPE_DOC = 10;
    public static final int TYPE_VIEDEO = 11;
    public static final int TYPE_MUSIC = 12;

    @Autowired
    public int type;

    @BindView(R.id.tv_selectNum)
    TextView mTvSelectNum;
    @Autowired
    public String title;
    /**
     * Null until initVariables runs, so onMessageEvent drops any event that arrives before then.
     */
    private List<LocalFile> selectedFiles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events stop reaching the activity once
        // it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalFile event) {
        if (selectedFiles != null) {
            // The toggle relies on LocalFile equality: a second event for an equal file removes it
            // again.
            if (selectedFiles.contains(event)) {
                selectedFiles.remove(event);
            } else {
                selectedFiles.add(event);
            }
            updateSelectNum();
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int initContentView() {
        return R.layout.activity_select_doc;
    }

    @Override
    public void initVariables() {
        ARouter.getInstance().inject(this);
        selectedFiles = new ArrayList<>();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

        // A type outside the three constants adds no fragment and leaves the container empty.
        switch (type) {
            case TYPE_DOC:
                showDocumentFragment();
                break;
            case TYPE_VIEDEO:
                showVideoFragment();
                break;
            case TYPE_MUSIC:
                showMusicFragment();
                break;
        }
        // Starts at zero and disabled, the same state updateSelectNum produces for an empty
        // selection.
        mTvSelectNum.setText(getString(R.string.text_confirm) + "(0)");
        mTvSelectNum.setEnabled(false);
    }

    private void showVideoFragment() {
        ActivityUtils.addFragment(getSupportFragmentManager(), MediaOneFragment.newInstance(TYPE_VIEDEO), R.id.fl_container);
    }

    private void showMusicFragment() {
        ActivityUtils.addFragment(getSupportFragmentManager(), MediaOneFragment.newInstance(TYPE_DOC), R.id.fl_container);
    }

    private void showDocumentFragment() {
        ActivityUtils.addFragment(getSupportFragmentManager(), new DocumentsFragment(), R.id.fl_container);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra overrides the screen title only when it is non-empty, and it is reapplied on
        // every resume.
        if (!TextUtils.isEmpty(title)) {
            setTitleStr(title);
        }
    }

    private void updateSelectNum() {
        // Example: three selected files give the confirm string followed by "(3)" and an enabled
        // button, while zero disables it.
        int selectNum = (selectedFiles != null) ? selectedFiles.size() : 0;
        String btnStr = getString(R.string.text_confirm) + "(" + selectNum + ")";
        mTvSelectNum.setText(btnStr);
        if (selectNum > 0) {
            mTvSelectNum.setEnabled(true);
        } else {
            mTvSelectNum.setEnabled(false);
        }
    }

    @OnClick(R.id.tv_selectNum)
    public void getFileBack() {
        submitSelection();
    }

    private void submitSelection() {
        List<UploadEntity> selectResult = new ArrayList<>();
        // Runs over the files in selection order; id and name both take the file title.
        for (LocalFile selectedFile : selectedFiles) {
            UploadEntity f = new UploadEntity();
            f.setId(selectedFile.getTitle());
            f.setUrl(selectedFile.getUrl());
            f.setName(selectedFile.getTitle());
            // Size is stored as text on LocalFile, so a null or non-numeric value throws here
            // before anything is posted.
            f.setSize(Double.parseDouble(selectedFile.getSize()));
            f.setIconType(selectedFile.getIconRes());
            f.setStatus(1);

            selectResult.add(f);
        }

        // The receiver is identified by the "FileFlowItem" string; finish() runs only after the
        // post.
        FlowItemMessage message = new FlowItemMessage<>
                (null, 0, "FileFlowItem");
        message.setDatas(selectResult);
        EventBus.getDefault().post(message);
        finish();
    }

    /**
     * Uses the same "type" and "title" keys that the generated injector reads.
     */
    public static void start(Context context, int type, String title) {
        Intent intent = new Intent(context, SelectFileActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

}
