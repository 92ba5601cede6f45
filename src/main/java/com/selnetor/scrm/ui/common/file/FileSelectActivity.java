/*
 * Tabbed file picker that holds document, image, media and folder pages in a ViewPager. start
 * passes a selection limit, a caller tag and a title resource, and initVariables reads them, where
 * -1 means no limit. Each LocalFile posted on EventBus toggles its selection, and
 * updateConfirmText rewrites the confirm button and enables it only for a count between one and
 * the limit. Confirming posts a FileSelectEvent that carries the tag and the selected files as
 * UploadEntity objects, then finishes.
 */
package com.selnetor.scrm.ui.common.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.FileSelectEvent;
import com.selnetor.scrm.entity.LocalFile;
import com.selnetor.scrm.ui.base.CrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileSelectActivity extends CrmBaseActivity {
    /**
     * Limit value that allows any number of files.
     */
    public static final int NUM_NO_LIMIT = -1;

    @BindView(R.id.tl_main)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.vp_main)
    ViewPager mViewPager;
    @BindView(R.id.tv_selectNum)
    TextView mTvSelectNum;

    /**
     * Limit taken from the "selectNum" extra; the selectNum field below holds the current count.
     */
    private int maxNum;
    /**
     * Copied unchanged into the posted FileSelectEvent.
     */
    private String tag;
    private int selectNum;
    private List<LocalFile> selectedFiles;
    private int titleRes;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    public static void start(Context context, int selectNum, String tag) {
        start(context, selectNum, tag, R.string.select_file);
    }

    public static void start(Context context, int selectNum, String tag, int titleRes) {
        Intent intent = new Intent(context, FileSelectActivity.class);
        intent.putExtra("selectNum", selectNum);
        intent.putExtra("mTag", tag);
        intent.putExtra("title", titleRes);
        context.startActivity(intent);
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        setTitle(titleRes);
        getMToolbar().setNavigationIcon(R.drawable.icon_close_white_top);
    }

    @Override
    public int initContentView() {
        return R.layout.activty_file_select;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 keeps all four pages alive, so no page is recreated when the user switches
        // tabs.
        mViewPager.setOffscreenPageLimit(3);
        mSlidingTabLayout.setViewPager(mViewPager);
        updateConfirmText();
    }

    private void setConfirmEnabled(boolean enabled) {
        // Shows a toast whenever the count exceeds a set limit, even while the button is being
        // disabled.
        if (-1 != maxNum && selectNum > maxNum) {
            ToastUtils.showShort(this, getString(R.string.text_maxExternalNum, maxNum));
        }
        mTvSelectNum.setEnabled(enabled);
    }

    private void updateConfirmText() {
        String btnStr;
        boolean enabled;
        btnStr = getString(R.string.text_confirm);
        // Example with maxNum 3: selecting a fourth file gives count 4, so enabled is false and
        // setConfirmEnabled shows the limit toast; deselecting one file re-enables the button.
        if (maxNum == NUM_NO_LIMIT) {
            btnStr = btnStr + getString(R.string.file_select_count_no_limit, selectNum);
            enabled = selectNum > 0;
        } else {
            btnStr = btnStr + getString(R.string.file_select_commit, selectNum, maxNum);
            enabled = selectNum > 0 && selectNum <= maxNum;
        }
        setConfirmEnabled(enabled);
        mTvSelectNum.setText(btnStr);
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "selectNum" extra gives a limit of 9; a null intent leaves maxNum at 0,
            // which keeps confirm disabled.
            maxNum = intent.getIntExtra("selectNum", 9);
            tag = intent.getStringExtra("mTag");
            titleRes = intent.getIntExtra("title", R.string.select_file);
        }
        selectedFiles = new ArrayList<>();
        selectNum = 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LocalFile event) {
        if (selectedFiles != null) {
            if (selectedFiles.contains(event)) {
                selectedFiles.remove(event);
            } else {
                selectedFiles.add(event);
            }
            // The count is re-derived from the list size rather than incremented, so it always
            // matches the selection.
            selectNum = selectedFiles.size();
            updateConfirmText();
        }
    }

    @OnClick(R.id.tv_selectNum)
    public void getFileBack() {
        // Uses the same limit check as setConfirmEnabled, showing the toast and returning without
        // posting.
        if (-1 != maxNum && selectNum > maxNum) {
            ToastUtils.showShort(this, getString(R.string.text_maxExternalNum, maxNum));
            return;
        }
        submitSelection();
    }

    private void submitSelection() {
        List<UploadEntity> selectResult = new ArrayList<>();
        for (LocalFile selectedFile : selectedFiles) {
            UploadEntity f = new UploadEntity();
            f.setId(selectedFile.getTitle());
            f.setUrl(selectedFile.getUrl());
            f.setName(selectedFile.getTitle());
            // The size text from LocalFile is parsed as a double, so a null or non-numeric size
            // throws before the event is posted.
            f.setSize(Double.parseDouble(selectedFile.getSize()));
            f.setIconType(selectedFile.getIconRes());
            f.setStatus(1);

            selectResult.add(f);
        }
        // The tag that was passed to start travels back with the results.
        FileSelectEvent event = new FileSelectEvent(tag, selectResult);
        EventBus.getDefault().post(event);
        finish();
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 to 3 match getCount and getPageTitle, and a new fragment is built on each
         * call.
         */
        @Override
        public Fragment getItem(int position) {
            DocumentsFragment defaultFragment = new DocumentsFragment();
            switch (position) {
                case 0:
                    return new DocumentsFragment();
                case 1:
                    return new ImageFragment();
                case 2:
                    return new MediaFragment();
                case 3:
                    return new FolderFragment();
            }
            return defaultFragment;
        }

        @Override
        public int getCount() {
            return 4;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.doc);
                case 1:
                    return getString(R.string.image);
                case 2:
                    return getString(R.string.media);
                case 3:
                    return getString(R.string.system_folder);
            }
            return null;
        }
    }

    /**
     * Expose the current count and the limit to code that holds this activity.
     */
    public int getSelectNum() {
        return selectNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * Uses LocalFile equality, the same check that the toggle in onMessageEvent relies on.
     */
    public boolean fileIsSelected(LocalFile file) {
        return selectedFiles.contains(file);
    }
}
