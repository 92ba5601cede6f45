/*
 * Shows the mail list for the folder chosen from a toolbar dropdown, and drives loading, paging,
 * sync and batch edits through EmailHomePresenter and a ListMenu. Account lists arrive either as a
 * sticky EventBus event or from Hawk storage; handleAccounts decides whether to wipe local mail
 * data and then asks the presenter for folders. Folders come back through showFolders, and a
 * selection in the folder adapter calls onFolderSelected, which starts a refresh. onRefresh picks
 * a load path by folder type, and the presenter answers through showEmails, showAllEmails,
 * showDrafts or showCachedEmails. Row actions, batch-menu results and bus events edit the
 * adapter's rows in place and refresh the selected folder's count, while viewReady,
 * pendingAccounts, accountsHandled and syncStarted order account handling against view binding and
 * the first full sync.
 */
package com.selnetor.scrm.ui.email.ui.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.goengine.base.BaseActivity;
import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.ActivityUtils;
import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.EmailContactTb;
import com.selnetor.scrm.db.EmailIdTb;
import com.selnetor.scrm.db.EmailTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.engine.event.EmailAccountEvent;
import com.selnetor.scrm.engine.event.GoToInboxEvent;
import com.selnetor.scrm.engine.event.RefreshEmailCountEvent;
import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.ui.base.CrmBaseFragment;
import com.selnetor.scrm.ui.email.adapter.EmailAdapter;
import com.selnetor.scrm.ui.email.adapter.FolderAdapter;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.ui.email.entity.MailAccount;
import com.selnetor.scrm.ui.email.event.EmailFolderEvent;
import com.selnetor.scrm.ui.email.event.ReadEmailEvent;
import com.selnetor.scrm.ui.email.event.RemoveEmailEvent;
import com.selnetor.scrm.ui.email.event.SetSummaryEvent;
import com.selnetor.scrm.ui.email.event.StarEmailEvent;
import com.selnetor.scrm.ui.email.sevice.EmailSyncService;
import com.selnetor.scrm.ui.email.ui.batchEditMenu.BatchEditMenuContract;
import com.selnetor.scrm.ui.email.ui.batchEditMenu.ListMenu;
import com.selnetor.scrm.ui.email.ui.bind.BindMailActivity;
import com.selnetor.scrm.ui.email.ui.bind.select.SelectMailActivity;
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity;
import com.selnetor.scrm.ui.email.ui.folder.CreateFolderDialog;
import com.selnetor.scrm.ui.email.ui.search.SearchEmailActivity;
import com.selnetor.scrm.ui.email.ui.setting.SettingMailActivity;
import com.selnetor.scrm.ui.user.UserCenterActivity;
import com.selnetor.scrm.utils.DialogAction;
import com.selnetor.scrm.utils.DialogUtils;
import com.selnetor.scrm.widgets.UserHead;
import com.selnetor.scrm.widgets.popup.BubbleListPopup;
import com.selnetor.scrm.widgets.popup.ListPopup;
import com.orhanobut.hawk.Hawk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
邮件列表
 */
public class EmailHomeFragment extends CrmBaseFragment
        implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
        EmailAdapter.BatchEditListener, FolderAdapter.OnFolderClickListener,
        BatchEditMenuContract.ListView, EmailHomeContract.View, OnRefreshListener, OnRefreshLoadMoreListener {

    @BindView(R.id.commonToolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_email_type)
    TextView mTvEmailType;
    @BindView(2131296854)
    UserHead mUserHead;
    @BindView(R.id.iv_write_email)
    View mIvWriteEmail;
    @BindView(R.id.rv_email_list)
    RecyclerView mRvEmailList;
    @BindView(R.id.rl_edit_header)
    View mRlBatchEdit;
    @BindView(R.id.ll_email_batch_edit_menu_container)
    View mBatchEditContainer;
    @BindView(R.id.tv_select_count)
    TextView mTvSelectCount;
    @BindView(R.id.tv_select_all)
    TextView mTvSelectAll;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.btn_bind_mail)
    Button mBtnBindMail;
    /**
     * Banner that showPasswordError toggles; tapping it opens the detail screen for the first
     * stored account.
     */
    @BindView(R.id.rl_error_pwd)
    RelativeLayout mErrorAttention;
    /**
     * Built in initViews with this fragment as its list view; both single-row swipe actions and
     * batch edits go through its presenter, whose results come back through setReadSuccess,
     * setStarSuccess and the delete, trash and move callbacks below.
     */
    private ListMenu batchMenu;
    /**
     * Holds the folder list and the current selection, which most callbacks here read through
     * getSelectedFolder().
     */
    private FolderAdapter folderAdapter;
    private ListPopup folderPopup;
    /**
     * Popup with batch edit, settings and create, delete and rename folder entries;
     * onFolderSelected shows delete and rename only when the selected folder's getIdDiy() is 1.
     */
    private BubbleListPopup moreMenuPopup;
    private EmailAdapter emailAdapter;
    //view是否已初始化
    private boolean viewReady;

    //已经同步过邮件列表
    private boolean syncStarted;

    /**
     * Delegates to newPresenter so the presenter can be swapped by overriding that method; every
     * other call casts mPresenter to EmailHomePresenter, so the override must still return that
     * type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int initContentView() {
        return R.layout.activity_email_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate, before the views are bound, so bus events (including
        // the sticky account event) can arrive while the bound views are not ready yet;
        // onGotEmailAccount covers that case with viewReady and pendingAccounts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the fragment keeps receiving events until it
        // is destroyed, not just while its view exists.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected EmailHomePresenter newPresenter() {
        return new EmailHomePresenter(this);
    }

    @Override
    public void initVariables() {
        folderAdapter = new FolderAdapter(this);
        // The folder popup is 250dp wide, converted to pixels for the current screen density.
        folderPopup = new ListPopup(mActivity, folderAdapter, SizeUtils.dp2px(250));
        // showFolderPopup swaps the title's arrow to the collapse icon; this dismiss listener
        // restores the dropdown icon however the popup closes.
        folderPopup.setOnDismissListener(this::resetFolderArrow);
        moreMenuPopup = new BubbleListPopup(getActivity());

    }

    private void resetFolderArrow() {
        mTvEmailType.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(
                        mActivity.getApplicationContext(),
                        R.drawable.res_icon_bar_dropdown),
                null
        );
    }

    @Override
    public void initViews(View root) {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        batchMenu = new ListMenu(this, root.findViewById(R.id.ll_email_batch_edit_menu));
        // With no item animator, the notifyItemChanged calls made for summary, read and star
        // updates redraw rows without a change animation.
        mRvEmailList.setItemAnimator(null);
        mRvEmailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down (positive dy) hides the write button; any other scroll, including
                // dy of 0, shows it again.
                if (dy > 0) {
                    hideWriteButton();
                } else {
                    showWriteButton();
                }
            }
        });

        moreMenuPopup.setOnClickListener(this::onPopupItemClick);
        emailAdapter = EmailAdapter.create(this);
        emailAdapter.bindToRecyclerView(mRvEmailList);
        // Paging is driven by SmartRefreshLayout's onLoadMore, so the adapter's own load-more is
        // turned off when the list does not fill a page.
        emailAdapter.disableLoadMoreIfNotFullPage();
        emailAdapter.setOnItemChildClickListener(this);
        emailAdapter.setEmptyView(R.layout.res_empty_layout);
        // The empty view stays hidden until a load reports an empty result or a failure; the show*
        // methods below make it visible.
        emailAdapter.getEmptyView().setVisibility(View.GONE);
        mRvEmailList.setAdapter(emailAdapter);
        // Applies the accounts of an event received before the views were bound, else the list
        // already stored. viewReady is set only after this.
        handleAccounts(pendingAccounts != null ? pendingAccounts : Hawk.get("ACCOUNT", new ArrayList<>()));
        mErrorAttention.setOnClickListener(this);
        //判断view初始化完成
        viewReady = true;
    }

    /**
     * Each popup entry performs its action and the popup is then dismissed in every case,
     * including ids with no matching case.
     */
    private void onPopupItemClick(View v) {
        switch (v.getId()) {
            case R.id.tv_batch_edit:
                if (emailAdapter != null) {
                    emailAdapter.setBatchMode(true);
                }
                break;
            case R.id.tv_setting:
                ActivityUtils.startActivitySafely(getActivity(), SettingMailActivity.class);
                break;
            case R.id.tv_create_folder:
                // getFragmentManager() is null once the fragment is detached, and then the create
                // dialog is simply not shown.
                if (getFragmentManager() != null) {
                    CreateFolderDialog.Companion.showCreate(getFragmentManager());
                }
                break;
            case R.id.tv_delete_folder:
                confirmDeleteFolder();
                break;
            case R.id.tv_rename_folder:
                if (getFragmentManager() != null) {
                    // Rename passes the currently selected folder, which is always a custom folder
                    // because the rename entry is hidden otherwise.
                    CreateFolderDialog.Companion.showRename(getFragmentManager(), folderAdapter.getSelectedFolder());
                }
                break;
        }
        moreMenuPopup.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on every resume makes changes to the global user's avatar or name show up when
        // returning from another screen.
        bindUserHead();
    }

    private void bindUserHead() {
        User user = GlobalVariables.getInstance().getUser();
        if (user != null) {
            mUserHead.setHead(user.getAvatar(), user.getMemberName(), user.getMemberId());
        }
        // The click listener is set even when there is no user, so the head always opens the user
        // center.
        mUserHead.setOnClickListener(EmailHomeFragment::openUserCenter);
    }

    private static void openUserCenter(View v) {
        UserCenterActivity.Companion.start(v.getContext());
    }

    private void showWriteButton() {
        mIvWriteEmail.setVisibility(View.VISIBLE);
    }

    private void hideWriteButton() {
        mIvWriteEmail.setVisibility(View.GONE);
    }

    /**
     * Full reload used after account handling; the folder-event handler calls the same loadFolders
     * with a folder name instead of null.
     */
    private void reloadEmails() {
        ((EmailHomePresenter) mPresenter).loadFolders(true, null);
    }

    @Override
    public void showFolders(List<Folder> folders, boolean syncAllFolders, int syncFolderIndex) {
        GoLog.log("EMAIL", folders.size() + "--size");
        // The folder title is only made visible once a folder list has arrived.
        mTvEmailType.setVisibility(View.VISIBLE);
        folderAdapter.updateData(folders, syncAllFolders, syncFolderIndex);
    }

    @Override
    public void showErrorMessage(String msg) {
        // Falls back to the generic folder-failure text when the presenter passes a null or empty
        // message.
        ToastUtils.show(getContext(), TextUtils.isEmpty(msg) ? getString(R.string.text_get_folder_fail) : msg);
    }

    /**
     * Called by the folder adapter when a folder is picked; the title shows the folder name and
     * count through a format string. closePopup dismisses the popup and restores the arrow icon,
     * and changeList leaves batch mode, shows or hides the custom-folder entries and starts
     * loading the new folder.
     */
    @Override
    public void onFolderSelected(boolean closePopup, boolean changeList) {
        Folder selected = folderAdapter.getSelectedFolder();
        this.emailAdapter.setFolderType(folderAdapter.getSelectedFolder().getFolderType());
        mTvEmailType.setText(getResources().getString(R.string.folder_email_count,
                selected.getFolderName(), selected.getCount()));
        if (closePopup) {
            folderPopup.dismiss();
            mTvEmailType.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(
                            mActivity,
                            R.drawable.res_icon_bar_dropdown),
                    null
            );
        }
        if (changeList) {
            if (emailAdapter != null) {
                emailAdapter.setBatchMode(false);
            }
            boolean isDiy = selected.getIdDiy() == 1;
            moreMenuPopup.getContentView().findViewById(R.id.tv_delete_folder).setVisibility(isDiy ? View.VISIBLE : View.GONE);
            moreMenuPopup.getContentView().findViewById(R.id.tv_rename_folder).setVisibility(isDiy ? View.VISIBLE : View.GONE);
            GoLog.log("EMAIL_REFRESH" + mSmartRefreshLayout.getState());
            // When the layout is idle, autoRefresh animates the header and reaches onRefresh
            // through the listener set in initViews; in any other state onRefresh is called
            // directly so the new folder still loads.
            if (mSmartRefreshLayout.getState() != RefreshState.None) {
                onRefresh(mSmartRefreshLayout);
            } else {
                mSmartRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * The first completed sync after an account event starts EmailSyncService once; setting
     * syncStarted also makes onRefresh switch from syncing uids of all folders to refreshing only
     * the selected one. onGotEmailAccount clears the flag again.
     */
    @Override
    public void onSyncComplete() {
        if (!syncStarted) {
            syncStarted = true;
            EmailSyncService.start(this.getActivity());
        }

        //同步完成更新folders的数字
        folderAdapter.refreshCounts();

        // Re-selecting the current folder through the presenter reloads its rows with the freshly
        // synced data.
        Folder folder = folderAdapter.getSelectedFolder();
        if (folder != null) {
            ((EmailHomePresenter) mPresenter).selectFolder(folder);
        }
    }

    @Override
    public void onFolderRefreshed(Folder folder) {
        // Updates that folder's entry in the adapter, then has the presenter select it so its list
        // reloads.
        folderAdapter.refreshFolder(folder);
        ((EmailHomePresenter) mPresenter).selectFolder(folder);
    }

    @Override
    public void showCachedEmails(List<Email> emails) {
        // Cached rows only turn the empty view on when empty; it is never turned off here, and a
        // later non-empty setNewData relies on the adapter to hide it.
        if (emails.isEmpty()) {
            emailAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }
        emailAdapter.setNewData(emails);
        mSmartRefreshLayout.finishRefresh();
    }

    @Override
    public void showEmails(String folder, List<Email> emails, int currentPage) {
        // Results for a folder that is no longer selected are dropped, since the user can switch
        // folders while a request is still running.
        if (!folderAdapter.getSelectedFolder().getFolder().equals(folder)) {
            return;
        }
        // Page 0 replaces the whole list, leaves batch mode and scrolls to the top; later pages
        // are appended to the rows already shown.
        if (currentPage == 0) {
            emailAdapter.setBatchMode(false);
            if (emails.isEmpty()) {
                emailAdapter.getEmptyView().setVisibility(View.VISIBLE);
                ((TextView) emailAdapter.getEmptyView().findViewById(R.id.tv_empty_msg)).setText(R.string.sub_no_data);
            }
            mRvEmailList.scrollToPosition(0);
            emailAdapter.setNewData(emails);
        } else {
            emailAdapter.addData(emails);
            if (emailAdapter.isBatchMode()) {
                // The select-all label is recomputed because appended rows change whether every
                // row is selected.
                mTvSelectAll.setText(emailAdapter.isAllSelected()
                        ? R.string.batch_edit_cancel_select_all
                        : R.string.batch_edit_select_all);
            }
            emailAdapter.notifyDataSetChanged();
        }
        // More pages remain while the row count is below the folder's count and this page was not
        // empty. If pageSize were 20 and the count 55: the first page leaves 20 rows, equal to
        // pageSize, so the pull-to-refresh ends; the second makes 40 and ends a load-more; the
        // third makes 55, which is not below 55, so paging is closed. An empty page closes paging
        // even if the count says more exist.
        if (emailAdapter.getData().size() < folderAdapter.getSelectedFolder().getCount() && !emails.isEmpty()) {
            if (emailAdapter.getData().size() == ((EmailHomePresenter) mPresenter).pageSize) {
                mSmartRefreshLayout.finishRefresh();
            } else {
                mSmartRefreshLayout.finishLoadMore();
            }
        } else {
            mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void showAllEmails(List<Email> emails) {
        // Applies only while the selected folder's id is "star"; the whole list arrives at once,
        // so both refresh and load-more are finished and load-more is closed.
        if (!folderAdapter.getSelectedFolder().getFolder().equals("star")) {
            return;
        }
        if (emails.isEmpty()) {
            emailAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }
        emailAdapter.setBatchMode(false);
        mRvEmailList.scrollToPosition(0);
        emailAdapter.setNewData(emails);
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        folderAdapter.refreshCounts();
        hideLoading();
    }

    @Override
    public void showDrafts(List<Email> emails) {
        // Checked against the folder type rather than the folder id, unlike showAllEmails; as with
        // stars, drafts arrive as one full list, so paging is closed.
        if (!TextUtils.equals("draft", this.folderAdapter.getSelectedFolder().getFolderType())) {
            return;
        }
        if (emails.isEmpty()) {
            emailAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }
        folderAdapter.refreshFolder(folderAdapter.getSelectedFolder());
        emailAdapter.setBatchMode(false);
        mRvEmailList.scrollToPosition(0);
        emailAdapter.setNewData(emails);
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
        folderAdapter.refreshCounts();
        hideLoading();
    }

    @Override
    public void showSyncError(String error) {
        // An empty error string shows no toast.
        if (error.isEmpty()) {
            return;
        }
        ToastUtils.show(mActivity, error);
    }

    @Override
    public void showPasswordError(boolean isShow) {
        // onRefresh hides the banner at the start of every refresh, so it only stays up if the
        // presenter reports the password error again.
        mErrorAttention.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoadError(String error) {
        hideLoading();
        mSmartRefreshLayout.finishRefresh();
        // finishLoadMore(false) ends the load-more as failed, and the empty view then shows the
        // failure text instead of the no-data text.
        mSmartRefreshLayout.finishLoadMore(false);
        emailAdapter.getEmptyView().setVisibility(View.VISIBLE);
        TextView emptyTv = emailAdapter.getEmptyView().findViewById(R.id.tv_empty_msg);
        if (null != emptyTv) {
            emptyTv.setText(R.string.text_get_faill);
        }
    }

    @Override
    public void hideLoading() {
        // Public override of the base fragment's hideLoading, which the full-list show* callbacks
        // call after loading.
        super.hideLoading();
    }

    @Override
    @OnClick({R.id.btn_bind_mail, R.id.tv_email_type, R.id.iv_write_email,
            R.id.tv_select_all, R.id.tv_cancel, R.id.iv_email_search, R.id.iv_email_more
            , R.id.rl_error_pwd})
    public void onClick(View v) {
        // ButterKnife binds this handler to the listed ids; rl_error_pwd is also given this
        // fragment as its listener in initViews, and both paths lead to openBindEmailDetail.
        switch (v.getId()) {
            case R.id.tv_email_type:
                showFolderPopup();
                break;
            case R.id.iv_email_more:
                moreMenuPopup.showAsDropDown(mToolbar);
                break;
            case R.id.iv_write_email:
                WriteEmailActivity.writeEmptyEmail(getActivity());
                break;
            case R.id.iv_email_search:
                ActivityUtils.startActivitySafely(getActivity(), SearchEmailActivity.class);
                break;
            case R.id.rl_error_pwd:
                openBindEmailDetail();
                break;
            case R.id.tv_select_all:
                emailAdapter.toggleSelectAll();
                break;
            case R.id.tv_cancel:
                emailAdapter.setBatchMode(false);
                break;
            case R.id.btn_bind_mail:
                SelectMailActivity.start(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Copies the first stored account's settings into BindEmailParams and opens its detail screen;
     * with no stored account nothing happens. Default Cc and the getDefaultSecret list (used as
     * Bcc) are joined into single strings by StringUtil.join.
     */
    private void openBindEmailDetail() {
        ArrayList<MailAccount> accounts = Hawk.get("ACCOUNT", new ArrayList());
        BindEmailParams params = new BindEmailParams();
        if (!accounts.isEmpty()) {
            MailAccount account = accounts.get(0);
            params.setEmail(account.getEmail());
            params.setDefaultMail(account.getDefaultMail());
            params.setEmailName(account.getEmailName());
            params.setUserName(account.getSenderName());
            params.setDefaultCc(StringUtil.join(account.getDefaultCc()));
            params.setDefaultBcc(StringUtil.join(account.getDefaultSecret()));
            params.setType(account.getType());
            params.setSmtpSSL(account.getSmtpSsl());
            params.setSmtpPort(account.getSmtpPort());
            params.setSmtpHost(account.getSmtp_host());
            params.setPopSSL(account.getPopSsl());
            params.setPopHost(account.getPop_host());
            params.setPopPort(account.getPopPort());
            BindMailActivity.startForDetail(mActivity, params.getEmailName(), params);
        }

    }

    private void showFolderPopup() {
        if (null != emailAdapter) {
            // Batch mode is left before the folder list opens, so a selection is never carried
            // across to another folder.
            emailAdapter.setBatchMode(false);
        }
        folderPopup.showAsDropDown(mToolbar);
        mTvEmailType.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mActivity, R.drawable.res_icon_bar_collapse), null);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem gives null for a position with no row, and the click is then ignored.
        Email email = emailAdapter.getItem(position);
        if (email == null) {
            return;
        }
        String folder = email.getFolder();
        long mailUid = email.getMailUid();
        // The swipe menu is closed before acting on any child click.
        emailAdapter.closeSwipeMenu(mRvEmailList, position);

        switch (view.getId()) {
            // Toggles selection in batch mode or opens the mail; the remaining cases pass a
            // one-element uid array to the batch menu, so single-row actions share the batch code
            // path and its success callbacks.
            case 2131296468:
                toggleEmailItem(position);
                break;
            case R.id.email_menu_read:
                batchMenu.getPresenter().markRead(true, folder, new long[]{mailUid});
                break;
            case R.id.email_menu_unread:
                batchMenu.getPresenter().markRead(false, folder, new long[]{mailUid});
                break;
            case R.id.email_menu_star:
                batchMenu.getPresenter().setStarred(true, folder, new long[]{mailUid});
                break;
            case R.id.email_menu_unstar:
                batchMenu.getPresenter().setStarred(false, folder, new long[]{mailUid});
                break;
            case R.id.email_menu_delete_forever:
                batchMenu.confirmDeleteForever(R.string.batch_edit_menu_delete_forever, R.string.email_menu_delete_forever_ask, folder, new long[]{mailUid});
                break;
            case R.id.email_menu_delete:
                batchMenu.confirmDelete(R.string.email_menu_delete, R.string.email_menu_delete_ask, folder, new long[]{mailUid});
                break;
        }
    }

    /**
     * In batch mode a tap flips the row's selection; otherwise the mail is opened.
     */
    private void toggleEmailItem(int position) {
        if (this.emailAdapter.isBatchMode()) {
            this.emailAdapter.setItemSelected(position, !this.emailAdapter.isSelected(position));
            return;
        }

        Email email = this.emailAdapter.getItem(position);
        if (email != null) {
            emailAdapter.openMail(getActivity(), email);
        }
    }

    /**
     * Called by the adapter when batch mode changes; entering it shows the edit header and the
     * menu set up for the current folder, leaving it hides both.
     */
    @Override
    public void onBatchModeChanged(boolean batchMode) {
        if (batchMode) {
            mRlBatchEdit.setVisibility(View.VISIBLE);
            mBatchEditContainer.setVisibility(View.VISIBLE);
            batchMenu.showFolder(folderAdapter.getSelectedFolder());
            return;
        }
        mRlBatchEdit.setVisibility(View.GONE);
        mBatchEditContainer.setVisibility(View.GONE);
        batchMenu.hideMenu();
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // With nothing selected every menu item is disabled; otherwise the read/unread item
        // follows whether all selected mails are already seen.
        if (count > 0) {
            batchMenu.setItemsEnabled(true);
            batchMenu.updateReadItems(emailAdapter.isSelectedAllSeen());
        } else {
            batchMenu.setItemsEnabled(false);
        }
        mTvSelectCount.setText(getString(R.string.batch_edit_select_count, count));
        mTvSelectAll.setText(emailAdapter.isAllSelected()
                ? R.string.batch_edit_cancel_select_all
                : R.string.batch_edit_select_all);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailFolderChanged(EmailFolderEvent event) {
        // TYPE_CREATE passes the event's message to loadFolders, and TYPE_RENAME passes the folder's
        // name. Other types are ignored.
        if (event.getType() == EmailFolderEvent.TYPE_CREATE) {
            ((EmailHomePresenter) mPresenter).loadFolders(true, event.getMsg());
        } else if (event.getType() == EmailFolderEvent.TYPE_RENAME) {
            ((EmailHomePresenter) mPresenter).loadFolders(true, event.getFolder().getFolderName());
        }
    }

    /**
     * Sticky, so an account event posted before this fragment registered is still delivered.
     * Removing it stops a later registration from handling it again. Until initViews has run,
     * viewReady is false and this event's list is kept for initViews to apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGotEmailAccount(EmailAccountEvent event) {
        // Clearing both flags lets handleAccounts run again for the new list and makes the next
        // onSyncComplete start EmailSyncService afresh.
        syncStarted = false;
        accountsHandled = false;
        GoLog.log("EMAIL", "receive clear data");
        if (viewReady) {
            handleAccounts(event.getAccounts());
        } else {
            pendingAccounts = event.getAccounts();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    //view初始化前收到的account
    private List<MailAccount> pendingAccounts;

    //是否已处理过account
    private boolean accountsHandled;

    /**
     * Runs at most once per account event. A null or empty list returns without setting
     * accountsHandled, so a later call can still handle accounts. It compares the first new
     * account with the first stored one: with none stored, or with a bind email set and a
     * different address, local mail data is wiped, the new list stored and mail reloaded. For
     * example, stored a@x and new b@x with a bind email wipes; the same pair with no bind email
     * only reloads, and the new list is not written to Hawk in that branch.
     */
    private void handleAccounts(List<MailAccount> accounts) {
        if (accountsHandled) {
            return;
        }

        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        GoLog.log("EMAIL", "clearDataSuccess");
        mIvWriteEmail.setVisibility(View.VISIBLE);
        mBtnBindMail.setVisibility(View.GONE);
        // Pull-to-refresh is only enabled once an account exists.
        mSmartRefreshLayout.setEnableRefresh(true);
        ArrayList<MailAccount> oldAccounts = Hawk.get("ACCOUNT", new ArrayList<>());
        String oldEmail = "";
        if (!oldAccounts.isEmpty()) {
            oldEmail = oldAccounts.get(0).getEmail();
        }
        String bindMail = GlobalVariables.getInstance().getUser().getBindEmail();
        if (oldAccounts.isEmpty() || (!TextUtils.isEmpty(bindMail) && !accounts.get(0).getEmail().equals(oldAccounts.get(0).getEmail()))) {
            clearLocalMailData();
            GoLog.log("MAIL_UID_TEST", "clear data");
            Hawk.put("ACCOUNT", accounts);
            reloadEmails();
        } else {
            GoLog.log("MAIL_UID_TEST", "no clear data");
            if (!TextUtils.isEmpty(oldEmail)) {
                reloadEmails();
            }
        }
        accountsHandled = true;
    }

    //清除本地的邮件数据
    private void clearLocalMailData() {
        Hawk.delete("ACCOUNT");
        Hawk.delete("emailFolder");
        EmailTb.getInstance().clearAll();
        EmailContactTb.getInstance().clearAll();
        EmailIdTb.getInstance().clearAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goToInbox(GoToInboxEvent goToInboxEvent) {
        // Selects the folder at position 0 by calling the adapter's click handler directly, with
        // null adapter and view arguments.
        folderAdapter.onItemClick(null, null, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetSummary(SetSummaryEvent event) {
        // The row is found with indexOf against an Email built from the id, so the match is
        // whatever Email.equals compares; -1 means the mail is not in the current list and the
        // event is ignored.
        int index = emailAdapter.getData().indexOf(new Email(event.getMailId()));
        if (index > -1) {
            emailAdapter.getData().get(index).setSummary(event.getSummary());
            emailAdapter.notifyItemChanged(index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCount(RefreshEmailCountEvent event) {
        // Only folders whose id is "star" have their count refreshed.
        if (!folderAdapter.getData().isEmpty()) {
            for (Folder folder : folderAdapter.getData()) {
                if (folder.getFolder().equals("star")) {
                    folderAdapter.refreshFolder(folder);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailRemoved(RemoveEmailEvent event) {
        // Passing an empty message removes the rows without a toast.
        removeEmails("", event.getEmailId());
    }

    /**
     * Updates the seen flag of each affected row that is loaded, then leaves batch mode and
     * refreshes the selected folder's count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailRead(ReadEmailEvent event) {
        long[] ids = event.getEmailIds();
        boolean seen = event.isRead();
        for (long id : ids) {
            int index = emailAdapter.getData().indexOf(new Email(id));
            if (index > -1) {
                emailAdapter.getData().get(index).setSeen(seen);
                emailAdapter.notifyItemChanged(index);
            }
        }
        emailAdapter.setBatchMode(false);
        folderAdapter.refreshFolder(folderAdapter.getSelectedFolder());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailStar(StarEmailEvent event) {
        long[] ids = event.getEmailIds();
        Folder starFolder = Folder.createStarFolder();
//        如果是 star 页面，直接 remove
        if (starFolder.equals(folderAdapter.getSelectedFolder())) {
            removeEmails("", ids);
            return;
        }

        // Outside the star folder, the star folder's count is refreshed and each loaded row gets
        // the new star flag.
        folderAdapter.refreshFolder(starFolder);
        boolean star = event.isStar();

        for (long id : ids) {
            int index = emailAdapter.getData().indexOf(new Email(id));
            if (index > -1) {
                emailAdapter.getData().get(index).setStar(star);
                emailAdapter.notifyItemChanged(index);
            }
        }
        emailAdapter.setBatchMode(false);
    }

    @Override
    public BaseActivity getBaseActivity() {
        // Casts the host activity; the batch menu uses it as its BaseActivity.
        return (BaseActivity) getActivity();
    }

    @Override
    public void setReadSuccess(boolean read, long... ids) {
        // After the toast, the bus handler is reused directly, so batch results and events from
        // other screens update the list the same way.
        ToastUtils.show(getActivity(), getString(read ? R.string.batch_edit_read_success : R.string.batch_edit_un_read_success));

        onEmailRead(new ReadEmailEvent(read, ids));
    }

    @Override
    public void setStarSuccess(boolean star, long... ids) {
        ToastUtils.show(getActivity(), getString(star ? R.string.batch_edit_star_success : R.string.batch_edit_un_star_success));

        onEmailStar(new StarEmailEvent(star, ids));
    }

    @Override
    public void deleteSuccess(long... ids) {
        // Delete, delete forever, trash and move all just remove the rows locally; only the toast
        // text differs, and moveSuccess does not use from or to.
        removeEmails(getString(R.string.batch_edit_delete_success), ids);
    }

    @Override
    public void deleteForeverSuccess(long... ids) {
        removeEmails(getString(R.string.batch_edit_delete_forever_success), ids);
    }

    @Override
    public void setTrashSuccess(long... ids) {
        removeEmails(getString(R.string.batch_edit_trash_success), ids);
    }

    @Override
    public void moveSuccess(String from, String to, long... ids) {
        removeEmails(getString(R.string.batch_edit_move_success), ids);
    }

    /**
     * Ids not found in the list are skipped. After removal, batch mode ends and the selected
     * folder's count is refreshed. When 10 or fewer rows remain the next page is requested with
     * the current row count as offset: 12 rows minus 3 deleted leaves 9, so loadEmailPage(9)
     * refills the list.
     */
    private void removeEmails(String msg, long... ids) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(getActivity(), msg);
        }

        for (long id : ids) {
            int index = emailAdapter.getData().indexOf(new Email(id));
            if (index > -1) {
                emailAdapter.remove(index);
            }
        }
        emailAdapter.setBatchMode(false);
        folderAdapter.refreshFolder(folderAdapter.getSelectedFolder());
        if (emailAdapter.getData().size() <= 10) {
            onLoadMore(mSmartRefreshLayout);

        }
    }

    @Override
    public long[] getCheckedEmailIds() {
        // Uids of the selected rows, read by the batch menu when it runs an action on the
        // selection.
        return emailAdapter.getSelectedMailUids();
    }

    @Override
    public List<Email> getCheckedEmails() {
        return emailAdapter.getSelectedEmails();
    }

    /**
     * An empty folder (count 0 or less) gets a confirm/cancel dialog that leads to deletion. A
     * non-empty folder only gets a notice with a confirm button, an empty cancel label and a no-op
     * action, so it cannot be deleted from here.
     */
    private void confirmDeleteFolder() {
        if (folderAdapter.getSelectedFolder().getCount() <= 0) {
            DialogUtils.showTitledConfirmDialog(getActivity(), getResources().getString(R.string.batch_edit_tip_title),
                    getResources().getString(R.string.delete_folder_ask),
                    getResources().getString(R.string.text_confirm), getResources().getString(R.string.text_cancel), this::onDeleteFolderConfirmed);
            return;
        }

        DialogUtils.showTitledConfirmDialog(getActivity(), getResources().getString(R.string.batch_edit_tip_title),
                getResources().getString(R.string.delete_folder_not_empty),
                getResources().getString(R.string.text_confirm), "", EmailHomeFragment::noopDialogAction);
    }

    private static void noopDialogAction(DialogInterface dialog, DialogAction which) {
    }

    private void onDeleteFolderConfirmed(DialogInterface dialog, DialogAction which) {
        // Only the positive button deletes; any other button leaves the folder.
        if (which == DialogAction.POSITIVE) {
            ((EmailHomePresenter) mPresenter).deleteFolder(folderAdapter.getSelectedFolder());
        }
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    public void onDestroyView() {
        // Stops presenter work and detaches the batch menu when the view goes; the bus
        // registration stays until onDestroy.
        super.onDestroyView();
        ((EmailHomePresenter) mPresenter).unDispose();
        batchMenu.detach();
    }


    /**
     * Resets the empty text to no-data, hides the password banner and reopens load-more before
     * loading. Star and draft folders load their full lists; any other type shows the cache first
     * and then goes to the network, syncing uids of all folders before the first sync has
     * completed and refreshing only this folder after it. With no selected folder nothing loads.
     */
    @Override

    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        TextView tv = (TextView) emailAdapter.getEmptyView().findViewById(R.id.tv_empty_msg);
        if (null != tv) {
            tv.setText(R.string.res_subNoData);
        }
        showPasswordError(false);
        mSmartRefreshLayout.setNoMoreData(false);
        Folder folder = folderAdapter.getSelectedFolder();
        if (folder != null) {
            String folderType = folder.getFolderType();
            switch (folderType) {
                case "star":
                    ((EmailHomePresenter) mPresenter).loadAllEmails();
                    break;
                case "draft":
                    ((EmailHomePresenter) mPresenter).loadDrafts();
                    break;
                default:
                    ((EmailHomePresenter) mPresenter).loadCache(folder);
                    if (syncStarted) {
                        GoLog.log("EMAIL", "getFolderEmailIds");
                        ((EmailHomePresenter) mPresenter).refreshFolder(folder);
                    } else {
                        GoLog.log("EMAIL", "getAllEmailIds");
                        ((EmailHomePresenter) mPresenter).syncFolderUids(folderAdapter.getData());
                    }
                    break;
            }
        }
    }

    /**
     * The offset for the next page is the number of rows already loaded, so removed rows shift it
     * back.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        ((EmailHomePresenter) mPresenter).loadEmailPage(emailAdapter.getData().size());
    }

    @Override
    public void loadData(@Nullable Bundle arguments) {

    }
}
