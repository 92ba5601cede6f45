/*
 * Search screen over the net disk folder lists, used either to browse or to pick files. The static
 * start methods put the disk type, selection mode, open type and selection limit into the intent,
 * and initVariables reads them back to build one disk list page, or four pages with titles for all
 * disks. initViews reads fragments, tabTitles and statusView, which initVariables creates, so
 * initVariables must run first. The keywords go to the current page together with a single
 * SearchListener, which swaps the status overlay between the hint, error and empty views, or hides
 * it when results arrive. In selection mode, confirm gathers the selected items from every page,
 * converts them to NetDiskFolderInfo, posts them through NetDiskEventBusUtils and closes the
 * screen.
 */
package com.selnetor.component.netdisk.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.selnetor.common.constant.NetDiskOpenType;
import com.selnetor.component.netdisk.R;
import com.selnetor.component.netdisk.entity.NetDiskFolderEntity;
import com.selnetor.component.netdisk.ui.BackPressedListener;
import com.selnetor.component.netdisk.ui.base.GoBaseActivity;
import com.selnetor.component.netdisk.ui.disklist.base.AbstractFolderListFragment;
import com.selnetor.component.netdisk.ui.disklist.base.eventbus.NetDiskEventBusUtils;
import com.selnetor.component.netdisk.ui.disklist.collectiondisk.CollectionDiskFolderListFragment;
import com.selnetor.component.netdisk.ui.disklist.companydisk.CompanyDiskFolderListFragment;
import com.selnetor.component.netdisk.ui.disklist.mydisk.MyDiskFolderListFragment;
import com.selnetor.component.netdisk.ui.disklist.sharedisk.ShareDiskFolderListFragment;
import com.selnetor.component.netdisk.widgets.TabItem;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.gores.widgets.ClearAbleEditText;
import com.selnetor.goservice.app.bean.NetDiskFolderInfo;
import com.selnetor.goservice.app.service.AppInfoService;

import java.util.ArrayList;

public class NetDiskSearchActivity extends GoBaseActivity {
    /**
     * Intent extra keys shared by the start methods and initVariables; when an extra is missing,
     * initVariables falls back to -1, Integer.MAX_VALUE, NORMAL and false.
     */
    private static final java.lang.String EXTRA_SEARCH_TYPE     = "searchType";
    private static final String           EXTRA_SEARCH_FOR_RESULT= "searchForResult";
    private static final String           EXTRA_MAX_RESULT       = "maxCount";
    private static final String           EXTRA_OPEN_TYPE        = "openType";
    @BindView(R.id.iv_search_back)
    ImageView        mIvSearchBack;
    @BindView(R.id.mrl_search_back)
    FrameLayout      mMrlSearchBack;
    @BindView(R.id.et_search)
    ClearAbleEditText mEtSearch;
    @BindView(R.id.tlSlidTab)
    SlidingTabLayout  tlSlidTab;
    @BindView(R.id.item_confirm)
    TabItem mItemConfirm;
    @BindView(R.id.vp_fragments)
    ViewPager        mVpFragments;
    @BindView(R.id.fl_status_view)
    FrameLayout      mFlStatusView;
    /**
     * Filled by ARouter.inject in onCreate and then handed to showChatButton in onResume.
     */
    @Autowired(name = "/app/service/APPInfoService")
    public AppInfoService mService;

    /**
     * One page per searched disk, in tab order, and also the pager's source, so a list index
     * equals a pager position.
     */
    private ArrayList<AbstractFolderListFragment> fragments;
    /**
     * Set only in all-disk mode (type -1), with one title per page; in single-disk modes it stays
     * null and the tab strip is never bound.
     */
    private String[]         tabTitles;

    /**
     * Current content of mFlStatusView: first the search hint view, later replaced by the error or
     * empty layout from SearchListener.
     */
    private View statusView;
    /**
     * 是否在文件夹目录结果中，如果是的话不需要显示搜索结果和空状态
     */
    private boolean inResultFolder;

    /**
     * Asked in registration order on back; the first listener that returns true consumes the
     * press.
     */
    private ArrayList<BackPressedListener> backPressedListeners;
    /**
     * 搜索类型，-1 表示搜索全部网盘
     */
    private int     searchType;
    /**
     * 是否为选择结果而搜索
     */
    private boolean searchForResult;
    /**
     * Selection limit forwarded to the pages in selection mode; Integer.MAX_VALUE when the caller
     * gave none.
     */
    private int maxCount;
    /**
     * Open mode forwarded to the pages in selection mode; startForResult also uses it as the
     * request code.
     */
    private int openType;

    /**
     * One instance shared by every page search; created in initViews.
     */
    private SearchListener searchListener;
    /**
     * In this method you should init presenter.
     * If the page doesn't use presenter,return null.
     *
     * @return presenter
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Opens the search over all disks (type -1) for browsing, without selection.
     */
    public static void startSelf(Activity activity) {
        Intent intent = new Intent(activity, NetDiskSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, -1);
        activity.startActivity(intent);
    }

    /**
     * Opens the all-disk search in selection mode. openType doubles as the request code; the
     * picked items leave through NetDiskEventBusUtils.finishWithResult, and this activity sets no
     * result itself.
     */
    public static void startForResult(Activity activity,int openType,int maxCount) {
        Intent intent = new Intent(activity, NetDiskSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, -1);
        intent.putExtra(EXTRA_SEARCH_FOR_RESULT,true);
        intent.putExtra(EXTRA_OPEN_TYPE,openType);
        intent.putExtra(EXTRA_MAX_RESULT,maxCount);
        activity.startActivityForResult(intent,openType);
    }

    /**
     * searchType picks one disk: 0 mine, 1 and 4 company, 2 share, 3 collection; any other value
     * except -1 creates no page at all.
     */
    public static void startSelf(Activity activity, int searchType) {
        Intent intent = new Intent(activity, NetDiskSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        activity.startActivity(intent);
    }

    /**
     * Single-disk variant of selection mode, with the same request code rule as the all-disk form.
     */
    public static void startForResult(Activity activity, int searchType,int openType,int maxCount) {
        Intent intent = new Intent(activity, NetDiskSearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_TYPE, searchType);
        intent.putExtra(EXTRA_SEARCH_FOR_RESULT,true);
        intent.putExtra(EXTRA_MAX_RESULT,maxCount);
        intent.putExtra(EXTRA_OPEN_TYPE,openType);
        activity.startActivityForResult(intent,openType);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mService through the Autowired injector so onResume has it ready.
        ARouter.getInstance().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showChatButton(mService);
    }

    /**
     * Init your variables in this method.
     */
    @Override
    public void initVariables() {
        backPressedListeners = new ArrayList<>();
        searchType = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, -1);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_RESULT, Integer.MAX_VALUE);
        openType = getIntent().getIntExtra(EXTRA_OPEN_TYPE, NetDiskOpenType.NORMAL.getValue());
        searchForResult = getIntent().getBooleanExtra(EXTRA_SEARCH_FOR_RESULT,false);

        fragments = new ArrayList<>();
        statusView = getLayoutInflater()
                .inflate(R.layout.netdisk_layout_search_hint, null, false);
        // Each single-disk case creates one page and shows only that disk's row in the hint view;
        // type 4 builds the same company page and row as type 1. Type -1 builds all four pages
        // with titles, and any other value leaves the list empty.
        switch (searchType) {
            case 0:
                // Selection mode uses the five-argument factory with openType, -1L and maxCount;
                // browse mode uses the three-argument one and forces the NORMAL open type.
                if (searchForResult) {
                    fragments.add(MyDiskFolderListFragment.newInstance(
                            false, openType ,false,-1L,maxCount));
                }else {
                    fragments.add(MyDiskFolderListFragment.newInstance(false, NetDiskOpenType.NORMAL.getValue(),false));
                }
                updateTabVisibility(0);
                break;
            case 1:
                if (searchForResult){
                    fragments.add(CompanyDiskFolderListFragment.newInstance(
                            false, openType ,false,-1L,maxCount));
                }else {
                    fragments.add(CompanyDiskFolderListFragment.newInstance(false, NetDiskOpenType.NORMAL.getValue(),false));
                }
                updateTabVisibility(1);
                break;
            case 2:
                if (searchForResult){
                    fragments.add(ShareDiskFolderListFragment.newInstance(
                            false,openType,false,-1L,maxCount));
                }else {
                    fragments.add(ShareDiskFolderListFragment.newInstance(false, NetDiskOpenType.NORMAL.getValue(),false));
                }
                updateTabVisibility(2);
                break;
            case 3:
                if (searchForResult){
                    fragments.add(CollectionDiskFolderListFragment.newInstance(
                            false, openType ,false,-1L,maxCount));
                }else {
                    fragments.add(CollectionDiskFolderListFragment.newInstance(false, NetDiskOpenType.NORMAL.getValue(),false));
                }
                updateTabVisibility(3);
                break;
            case 4:
                if (searchForResult){
                    fragments.add(CompanyDiskFolderListFragment.newInstance(
                            false,openType,false,-1L,maxCount));
                }else {
                    fragments.add(CompanyDiskFolderListFragment.newInstance(false, NetDiskOpenType.NORMAL.getValue(),false));
                }
                updateTabVisibility(1);
                break;
            case -1:
                initFragments();
                break;
            default:
                break;
        }
    }

    /**
     * Shows exactly one of the four disk rows in the hint view: 0 mine, 1 company, 2 share, 3
     * collection. Any other value leaves the rows as the layout defines them.
     */
    private void updateTabVisibility(int finalI) {
        if (finalI==0){
            statusView.findViewById(R.id.ll_mine).setVisibility(View.VISIBLE);
            statusView.findViewById(R.id.ll_company).setVisibility(View.GONE);
            statusView.findViewById(R.id.ll_share).setVisibility(View.GONE);
            statusView.findViewById(R.id.ll_collect).setVisibility(View.GONE);
        }else if (finalI==1){
            statusView.findViewById(R.id.ll_mine).setVisibility(View.GONE);
            statusView.findViewById(R.id.ll_company).setVisibility(View.VISIBLE);
            statusView.findViewById(R.id.ll_share).setVisibility(View.GONE);
            statusView.findViewById(R.id.ll_collect).setVisibility(View.GONE);
        }else if (finalI==2){
            statusView.findViewById(R.id.ll_mine).setVisibility(View.GONE);
            statusView.findViewById(R.id.ll_company).setVisibility(View.GONE);
            statusView.findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
            statusView.findViewById(R.id.ll_collect).setVisibility(View.GONE);
        }else if (finalI==3){
            statusView.findViewById(R.id.ll_mine).setVisibility(View.GONE);
            statusView.findViewById(R.id.ll_company).setVisibility(View.GONE);
            statusView.findViewById(R.id.ll_share).setVisibility(View.GONE);
            statusView.findViewById(R.id.ll_collect).setVisibility(View.VISIBLE);
        }
    }

    private void initFragments() {
        //初始化fragment
        tabTitles = new String[]{
                getString(R.string.disk_mine),
                getString(R.string.disk_company),
                getString(R.string.disk_share),
                getString(R.string.disk_favorite)
        };
        // Same argument rule as the single-disk cases: selection mode forwards openType and
        // maxCount to every page, browse mode forces NORMAL.
        if (searchForResult) {
            fragments.add(MyDiskFolderListFragment.newInstance(
                    false, openType ,false,-1L,maxCount));
            fragments.add(CompanyDiskFolderListFragment.newInstance(
                    false, openType ,false,-1L,maxCount));
            fragments.add(ShareDiskFolderListFragment.newInstance(
                    false, openType, false,-1L,maxCount));
            fragments.add(CollectionDiskFolderListFragment.newInstance(
                    false, openType, false,-1L,maxCount));
        } else {
            fragments.add(MyDiskFolderListFragment.newInstance(false, NetDiskOpenType.NORMAL.getValue(),false));
            fragments.add(CompanyDiskFolderListFragment.newInstance(false, NetDiskOpenType.NORMAL.getValue(),false));
            fragments.add(ShareDiskFolderListFragment.newInstance(false, NetDiskOpenType.NORMAL.getValue(),false));
            fragments.add(CollectionDiskFolderListFragment.newInstance(false, NetDiskOpenType.NORMAL.getValue(),false));
        }
    }

    /**
     * 初始化页面布局。
     *
     * @return 布局文件ID
     */
    @Override
    public int initContentView() {
        return R.layout.netdisk_activity_network_disk_search;
    }

    /**
     * 初始化视图,数据填充等操作写在这个方法中。
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        searchListener = new SearchListener();
        mEtSearch.setHint(R.string.text_netdisk_search_hint);

        // Pages come straight from the list built in initVariables, so the page count is 1 or 4,
        // or 0 for an unknown type.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // After recreation the manager hands back the restored page, so the list keeps that one.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                AbstractFolderListFragment fragment =
                        (AbstractFolderListFragment) super.instantiateItem(container, position);
                // Later search and selection calls go through the list, so they reach the page on
                // screen and not an unattached copy.
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexed by position; titles exist only in all-disk mode, the only mode where the
                // tab strip asks for them.
                return tabTitles[position];
            }

            // Left empty so pages that scroll off are not removed; every page stays alive and
            // keeps its results and selections for the confirm handler.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        };
        mVpFragments.setAdapter(adapter);
        // The tab strip is bound only in all-disk mode.
        if (tabTitles != null) {
            tlSlidTab.setViewPager(mVpFragments);//关联
        }

        // The overlay starts with the hint view prepared in initVariables and covers the pager
        // until results arrive.
        mFlStatusView.setFocusable(true);
        mFlStatusView.removeAllViews();
        mFlStatusView.addView(statusView);
        mFlStatusView.setVisibility(View.VISIBLE);

        // The keyboard's search action is the trigger; typing alone starts no search.
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));

        mVpFragments.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Switching tabs reruns the current keywords on the newly selected page, so every
                // disk shows results for the same text; an empty field triggers nothing.
                if (!TextUtils.isEmpty(mEtSearch.getText())) {
                    fragments.get(mVpFragments.getCurrentItem()).search(mEtSearch.getText().toString(), searchListener);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Only IME_ACTION_SEARCH starts a search, and only on the current page; unlike a tab switch it
     * also runs when the text is empty. Returning true consumes the action, and any other action
     * falls through to the default handling.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            fragments.get(mVpFragments.getCurrentItem()).search(mEtSearch.getText().toString(), searchListener);
            return true;
        }
        return false;
    }

    @OnClick({R.id.iv_search_back, R.id.item_confirm})
    public void onViewClicked(View view) {
        // Both bound views land here; any view other than the back icon is treated as confirm.
        if (view.getId() == R.id.iv_search_back) {
            onBackPressed();
        } else {//完成
            // Selections are gathered from every page, not only the visible one, so picks made on
            // one tab survive a tab switch; items picked on several pages are all added.
            ArrayList<NetDiskFolderEntity.ListBean> selectFiles = new ArrayList<>();
            for (AbstractFolderListFragment fragment : fragments) {
                selectFiles.addAll(fragment.getSelectedItems());
            }
            ArrayList<NetDiskFolderInfo> result = new ArrayList<>();
            // Each bean becomes a NetDiskFolderInfo. Ids become strings, and the folder flag is
            // true when the bean's value is above zero: 1 gives true, 0 gives false.
            for (NetDiskFolderEntity.ListBean bean : selectFiles) {
                NetDiskFolderInfo info = new NetDiskFolderInfo();
                info.setDownloadUrl(bean.getDownloadUrl());
                info.setFileType(bean.getJudgmentFileType());
                info.setFolderId(String.valueOf(bean.getDocumentsId()));
                info.isFolder(bean.getIsFolder() > 0);
                info.setName(bean.getDocumentsName());
                info.setImageFileId(bean.getImageFileId());
                info.setFileSize(bean.getFileSize());
                info.setThumbUrl(bean.getThumb());
                info.setImagePath(bean.getFilePath());
                info.setParentId(String.valueOf(bean.getFolderId()));
                result.add(info);
            }
            // Posts the list first, then closes this screen.
            NetDiskEventBusUtils.finishWithResult(result);
            finish();
        }
    }

    /**
     * Load data from the server or other resources.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Listeners stay registered for the life of the activity; nothing here removes them.
     */
    public void addBackPressListener(BackPressedListener backPressedListener) {
        backPressedListeners.add(backPressedListener);
    }

    @Override
    public void onBackPressed() {
        // The first listener that intercepts stops the loop and the screen stays open. If none
        // intercepts, or none are registered, the default back handling runs.
        if (backPressedListeners != null && !backPressedListeners.isEmpty()) {
            for (BackPressedListener backPressedListener : backPressedListeners) {
                if (backPressedListener.interceptBackPressed()) {
                    return;
                }
            }
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same listener chain and is always consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String getKeyWords() {
        return "" + mEtSearch.getText();
    }

    /**
     * While this is true, the error and empty handlers leave the status overlay alone; showing
     * results still hides it.
     */
    public void setInResultFolder(boolean inResultFolder) {
        this.inResultFolder = inResultFolder;
    }

    /**
     * The current page is identified by its class name, so the event reaches that disk list type.
     */
    public void showCheckBox(boolean b) {
        AbstractFolderListFragment currentView = fragments.get(mVpFragments.getCurrentItem());
        NetDiskEventBusUtils.showCheckBox(currentView.getClass().getName());
    }

    /**
     * 为选择结果而搜索时显示确认按钮，否则隐藏
     */
    private void updateConfirmItem() {
        // Called only from showSearchResults, so the confirm item appears after the first search
        // that returns results.
        if (searchForResult){
            mItemConfirm.setTitle(getString(R.string.netdisk_text_confirm));
            mItemConfirm.setTitleColor(getResources().getColor(R.color.res_colorTextMain));
            mItemConfirm.setIcon(0);
            mItemConfirm.setVisibility(View.VISIBLE);
        }else {
            mItemConfirm.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the outcome of a page's search. Error and empty replace the overlay with a freshly
     * inflated view, and results hide it; the tab strip is shown again only in all-disk mode.
     */
    private class SearchListener implements AbstractFolderListFragment.SearchResultListener {

        @Override
        public void showSearchError() { //显示错误界面
            if (searchType == -1) {
                tlSlidTab.setVisibility(View.VISIBLE);
            }
            mVpFragments.setVisibility(View.VISIBLE);


            if (!inResultFolder) {
                mFlStatusView.removeAllViews();
                // statusView is replaced, so the hint view built in initVariables is gone after
                // the first error or empty outcome.
                statusView = getLayoutInflater()
                        .inflate(R.layout.netdisk_layout_search_error, null, false);
                mFlStatusView.addView(statusView);
                mFlStatusView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void showSearchEmpty() { //显示搜索内容为空
            if (searchType == -1) {
                tlSlidTab.setVisibility(View.VISIBLE);
            }
            mVpFragments.setVisibility(View.VISIBLE);

            if (!inResultFolder) {
                mFlStatusView.removeAllViews();
                // Reuses the shared empty layout and only sets its message to the search-empty
                // text.
                statusView = getLayoutInflater().inflate(R.layout.res_empty_layout, null, false);
                TextView tvEmpty = statusView.findViewById(R.id.tv_empty_msg);
                tvEmpty.setText(getResources().getText(R.string.netdisk_search_empty));
                mFlStatusView.addView(statusView);
                mFlStatusView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void showSearchResults() { //显示内容
            if (searchType == -1) {
                tlSlidTab.setVisibility(View.VISIBLE);
            }
            mVpFragments.setVisibility(View.VISIBLE);

            //清空布局，使搜索结果可见
            mFlStatusView.removeAllViews();
            // Hiding the overlay uncovers the pager, whatever inResultFolder holds.
            mFlStatusView.setVisibility(View.GONE);
            updateConfirmItem();
        }
    }
}
