/*
 * Shows one announcement: its HTML body in a WebView, header details, read counts, and a list of
 * attachments that can be downloaded or opened. On opening, the linked message is marked read in
 * the local database; when a message id was passed, it is also marked read on the server. The
 * presenter returns the detail to onGetAnnounceDetailSuccess. Downloads go through
 * DownFileService: onCreate starts and binds the service, the connection stores its binder, and
 * downloadFile polls that binder for progress until it reaches 100. Each attachment's status, 0 or
 * 1, decides whether a tap downloads it or opens it.
 */
package com.selnetor.scrm.ui.message.announcement.detail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.stetho.common.LogUtil;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.goengine.permission.GoPermission;
import com.selnetor.goengine.permission.RequestExecutor;
import com.selnetor.goengine.utils.MimeUtils;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gores.util.FileTypeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.NoticeDetailAdapter;
import com.selnetor.scrm.db.MessageTb;
import com.selnetor.scrm.entity.AnnounceDetailEntity;
import com.selnetor.scrm.service.DownFileService;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.email.ui.browse.helper.HtmlUtils;
import com.selnetor.scrm.ui.message.announcement.readdetail.AnnounceAnalyseActivity;
import com.selnetor.scrm.utils.DialogUtils;
import com.selnetor.scrm.utils.MsgUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * <b>功能描述：</b>公告详情<br>
 */
public class AnnounceDetailActivity extends CrmBaseActivity<AnnounceDetailPresenter> implements BaseQuickAdapter.OnItemChildClickListener, AnnounceDetailContract.View {
    //view
    @BindView(R.id.tvNoticeTitle)
    TextView mTvNoticeTitle;
    @BindView(R.id.tvNoticeDate)
    TextView mTvNoticeDate;
    @BindView(R.id.tvNoticePerson)
    TextView mTvNoticePerson;
    @BindView(R.id.tvReadTime)
    TextView mTvReadTime;
    @BindView(R.id.wvNotice)
    WebView mWebView;
    @BindView(R.id.rvNotice)
    RecyclerView mRvNotice;
    @BindView(R.id.lLayoutExtra)
    LinearLayout mLayoutExtra;
    @BindView(R.id.tvReadNum)
    TextView mTvReadNum;
    //adapter
    private NoticeDetailAdapter adapter;
    //data
    private int announceId;
    private String categoryName;
    /**
     * Stays 0 when no message id was passed, and 0 skips the server-side read marking in loadData.
     */
    private long messageId;
    /**
     * The same list instance is given to the adapter, so it is refilled in place before each
     * notifyDataSetChanged.
     */
    private List<UploadEntity> files;

    /**
     * Intent extra keys written by the start methods; initVariables reads the id and category
     * back.
     */
    public static final String ANNOUNCE_ID = "announceId";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String URL = "url";

    @Override
    protected AnnounceDetailPresenter createPresenter() {
        return newPresenter();
    }

    protected AnnounceDetailPresenter newPresenter() {
        return new AnnounceDetailPresenter(this);
    }

    @Override
    public void initVariables() {
        Intent intent = getIntent();
        if (intent != null) {
            announceId = intent.getIntExtra(ANNOUNCE_ID, 0);
            categoryName = intent.getStringExtra(CATEGORY_NAME);
            try {
                // Any failure while reading the id or marking the local message read is logged
                // only, so the screen still opens.
                messageId = intent.getLongExtra("messageId", 0L);
                LogUtil.d(">>>", "审批详情：msgId=" + messageId);
                MsgUtils.markMessageRead(MessageTb.getInstance(), messageId);
            } catch (Exception e) {
                LogUtil.e(e, "消息数据库异常");
            }
        }
        files = new ArrayList<>();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setTitle(categoryName);
        // Must run before any content loads, because onGetAnnounceDetailSuccess writes HTML into
        // this WebView.
        configureWebView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvNotice.setLayoutManager(layoutManager);
        adapter = new NoticeDetailAdapter(files);
        mRvNotice.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        adapter.isFirstOnly(true);
        adapter.onAttachedToRecyclerView(mRvNotice);
        adapter.setOnItemChildClickListener(this);
    }

    private void configureWebView() {
        // JavaScript is off, so announcement HTML renders as static content. Wide viewport with
        // overview mode scales pages to the screen width.
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(0);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        mPresenter.loadDetail(announceId);
        // The server read marking runs only when the activity was opened through the start
        // overload that carries a message id.
        if (messageId != 0L) {
            mPresenter.markRead(Long.toString(messageId), "-2");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null-checked because onDestroy sets the WebView field to null.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public int initContentView() {
        return R.layout.activity_announce_detail;
    }

    @Override
    public void onGetAnnounceDetailSuccess(AnnounceDetailEntity entity) {
        // The body is wrapped into a full HTML document and loaded with no base URL, so relative
        // links in it do not resolve against any host.
        mWebView.loadDataWithBaseURL(null, HtmlUtils.Companion.buildHtmlDocument(entity.getContent()), "text/html", "utf-8", null);
        setTitle(entity.getCategoryName());
        mTvNoticeTitle.setText(entity.getTitle());
        // pushTime is in seconds and is multiplied by 1000 for milliseconds. The long literal
        // makes the product long, so large timestamps don't overflow int.
        Date date = TimeUtils.toDate(entity.getPushTime() * 1000L);
        DateTime time = new DateTime(date);
        mTvNoticeDate.setText(time.toString("MM-dd HH:mm"));
        mTvNoticePerson.setText(entity.getPublisher());
        mTvReadTime.setText(String.format(getString(R.string.textReadTimes), entity.getReadTimes()));
        mTvReadNum.setText(String.format(getString(R.string.textReadPerson), entity.getReadNumer()));
        // The attachment section is hidden when the list is null or empty; otherwise the shared
        // files list is rebuilt from the new entries.
        if (entity.getExtraFile() != null && !entity.getExtraFile().isEmpty()) {
            mLayoutExtra.setVisibility(View.VISIBLE);
            files.clear();
            for (UploadEntity file : entity.getExtraFile()) {
                file.setIconType(FileTypeUtils.detectFileType(file.getName()));
                // The download URL is the base from the system property scrm.files.url (or the
                // built-in fallback), followed by the download path and the file id.
                String url = System.getProperty("scrm.files.url", "https://api.files.example") + "/file_service/v3/download?file_id=" + file.getId();
                file.setUrl(url);
                //填充文件下载状态
                File downloadFile = FileTypeUtils.getDownloadFile(file.getName());
                // Status 1 means a copy already exists on disk and a tap will open it. Status 0
                // means a tap will start a download.
                if (downloadFile != null && downloadFile.exists()) {
                    file.setStatus(1);
                } else {
                    file.setStatus(0);
                }
                files.add(file);
            }
            adapter.notifyDataSetChanged();
        } else {
            mLayoutExtra.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetAnnounceDetailFailed(long code, String msg) {
        LogUtil.d(">>>", "code：" + code);
        LogUtil.d(">>>", "msg：" + msg);
    }

    @Override
    public void onMarkReadMsgSuccess() {
        LogUtil.d("公告标记消息为已读成功");
    }

    @Override
    public void onMarkReadMsgFailed(long code, String msg) {
        LogUtil.d("公告标记消息为已读失败");
    }

    /**
     * Opens the detail without a message id, so only the announcement itself is loaded.
     */
    public static void start(Context context, int announceId, String categoryName, String webUrl) {
        Intent intent = new Intent(context, AnnounceDetailActivity.class);
        intent.putExtra(ANNOUNCE_ID, announceId);
        intent.putExtra(CATEGORY_NAME, categoryName);
        intent.putExtra(URL, webUrl);
        context.startActivity(intent);
    }

    /**
     * Also passes the message id, which makes the screen mark that message read locally and on the
     * server.
     */
    public static void start(Context context, int announceId, String categoryName, String webUrl, long messageId) {
        Intent intent = new Intent(context, AnnounceDetailActivity.class);
        intent.putExtra(ANNOUNCE_ID, announceId);
        intent.putExtra(CATEGORY_NAME, categoryName);
        intent.putExtra(URL, webUrl);
        intent.putExtra("messageId", messageId);
        context.startActivity(intent);
    }

    @OnClick(R.id.tvReadNum)
    public void onViewClicked() {
        AnnounceAnalyseActivity.start(this, announceId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's page history and leaves the activity only when
        // there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*********************************************
     * 附件列表相关
     *********************************************/
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Status 0 starts a download and status 1 opens the file; any other status does nothing.
        UploadEntity file = files.get(position);
        int resId = file.getStatus();
        if (resId == 0) {//若未下载
            requestDownload(view, file);
        } else if (1 == resId) {//若已下载
            LogUtil.d("公告文件", file.getUrl());
            //打开文件
            File downloadFile = FileTypeUtils.getDownloadFile(file.getName());
            if (downloadFile != null && downloadFile.exists()) {
                MimeUtils.openFile(downloadFile.getAbsolutePath(), this);
            } else {
                ToastUtils.showShort(this, getString(R.string.text_reloadFile));
                file.setStatus(0);
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Set when the download service connects and cleared on disconnect. The polling code checks it
     * for null before each progress read.
     */
    private DownFileService.DownloadBinder downloadBinder;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBinder = (DownFileService.DownloadBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            downloadBinder = null;
        }
    };

    //获取下载权限
    private void requestDownload(View view, UploadEntity file) {
        // The status icon and label are found inside the tapped row now, so the download
        // completion can update that row directly.
        ImageView ivIcon = view.findViewById(R.id.iv_statusDownload);
        TextView tvTitle = view.findViewById(R.id.tv_statusDownload);
        GoPermission.with(this)
                .setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .setRationale(AnnounceDetailActivity::continuePermissionRequest)
                .onGranted(permissions -> {
                    onPermissionGranted(file, ivIcon, tvTitle, permissions);
                })
                .onDenied(this::onPermissionDenied)
                .request();
    }

    /**
     * The rationale step immediately continues the permission request, without explaining anything
     * to the user first.
     */
    private static void continuePermissionRequest(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    private void onPermissionGranted(UploadEntity file, ImageView ivIcon, TextView tvTitle, List<String> permissions) {
        downloadFile(file, ivIcon, tvTitle);
    }

    private void onPermissionDenied(List<String> permissions) {
        // The failure dialog appears only when a permission has been permanently denied. A normal
        // denial is ignored.
        if (GoPermission.hasAlwaysDeniedPermission(this, permissions)) {
            DialogUtils.showPermissionFailedDialog(this);
        }
    }

    //下载文件
    private void downloadFile(UploadEntity file, ImageView ivIcon, TextView tvTitle) {
        long id;
        try {
            // Any exception while starting the download, including one raised because no binder
            // has arrived yet, shows the error toast and abandons the download.
            id = downloadBinder.startDownload(file.getUrl(), file.getName());
        } catch (Exception e) {
            LogUtil.e(e, "下载出错");
            ToastUtils.showShort(this, getString(R.string.text_downloadError));
            return;
        }

        ToastUtils.showShort(this, getString(R.string.text_downloading));
        LogUtil.d("下载链接", file.getUrl());

        // Polls progress after 100 ms and then every 200 ms on an IO thread. It skips ticks while
        // the binder is null, stops after the first value of 100 or more, and drops repeated
        // values. Example: readings 0, 0, 40, 40, 100 pass through as 0, 40, 100, and then the
        // stream completes.
        Observable.interval(100, 200, TimeUnit.MILLISECONDS, Schedulers.io())
                .filter(aLong -> isServiceBound(aLong))
                .map(aLong -> fetchProgress(id, aLong))
                .takeUntil(AnnounceDetailActivity::isDownloadComplete)
                .distinct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription with the presenter lets the presenter's
                        // disposal stop the polling.
                        mPresenter.addDispose(d);
                    }

                    @Override
                    public void onNext(Integer progress) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(">>>", "下载出错");
                        ToastUtils.showShort(AnnounceDetailActivity.this, getString(R.string.text_downloadError));
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.d(">>>", "下载完成");
                        ToastUtils.showShort(AnnounceDetailActivity.this, getString(R.string.text_downloadComplete));
                        // Switches the row to its view state and sets status 1. When the file is
                        // found on disk, the URL becomes the local path.
                        ivIcon.setImageResource(R.drawable.icon_see);
                        tvTitle.setText(getString(R.string.text_check));
                        file.setStatus(1);
                        File downloadFile = FileTypeUtils.getDownloadFile(file.getName());
                        if (downloadFile != null && downloadFile.exists()) {
                            file.setUrl(downloadFile.getAbsolutePath());
                        }
                    }
                });
    }

    /**
     * The signature declares Exception to fit the RxJava filter predicate; the check itself is a
     * null test on the binder.
     */
    private boolean isServiceBound(Long aLong) throws Exception {
        return downloadBinder != null;
    }

    private Integer fetchProgress(long id, Long aLong) throws Exception {
        return downloadBinder.getProgress(id);
    }

    /**
     * Used as the takeUntil predicate: the progress value that satisfies it is still emitted, and
     * then the stream completes.
     */
    private static boolean isDownloadComplete(Integer integer) throws Exception {
        return integer >= 100;
    }

    /*********************************************
     * 生命周期
     *********************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting the service and then binding to it lets the service outlive this binding. The
        // binding is released in onDestroy.
        Intent intent = new Intent(AnnounceDetailActivity.this, DownFileService.class);
        startService(intent);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is stopped and destroyed before the field is set to null, which the onResume
        // and onPause null checks rely on.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        unbindService(serviceConnection);
    }
}
