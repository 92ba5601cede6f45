/*
 * Loads one mail for the browse screen and handles its attachments. loadEmail looks the mail up in
 * the local EmailTb first and asks the server only when it is not found there. If the mail has no
 * content yet, loadEmailDetail fetches the body, saves it locally and keeps it as currentEmail,
 * which later attachment downloads read for folder, uid and detail id. Downloads ask for storage
 * permission, write into a public Download/Workspace folder and post start, success or failure on
 * EventBus, while a shared stack lets several attachments download one after another.
 */
package com.selnetor.scrm.ui.email.ui.browse;

import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.stetho.common.LogUtil;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.permission.GoPermission;
import com.selnetor.gores.util.FileTypeUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.EmailIdTb;
import com.selnetor.scrm.db.EmailTb;
import com.selnetor.scrm.entity.EmailStatus;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.ui.email.adapter.DetailAttachmentAdapter;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.EmailDetail;
import com.selnetor.scrm.ui.email.entity.EmailId;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.ui.email.event.FileDownloadStatusEvent;
import com.selnetor.scrm.utils.CacheFileUtil;
import com.selnetor.scrm.utils.DialogUtils;

import io.reactivex.Observable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Most callbacks check mView for null before they use it.
 */
public class BrowseMailPresenter extends BasePresenter<BrowseMailContract.View> {
    /**
     * Attachments still waiting to download. downloadAttachments fills the stack and each
     * download's finish pops the next one, so the last attachment added is fetched first.
     */
    private Stack<Email.Attach> pendingAttachments;
    private EmailApi emailApi;
    private BaseQuickAdapter attachAdapter;
    private BaseQuickAdapter secondAttachAdapter;
    private int maxFileSize = 50 * 1024 * 1024;
    /**
     * The mail whose content has loaded. It must be set before any download starts, because
     * doDownload reads its folder, uid and detail id.
     */
    private Email currentEmail;

    BrowseMailPresenter(BrowseMailContract.View view) {
        super(view);
        // One EmailApi proxy serves every request this presenter makes.
        emailApi = GoHttp.newRetrofitRequest().create(EmailApi.class);
    }

    public void loadEmail(Folder folder, long uid) {
        if (mView != null) mView.showLoading();
        // The empty string only starts the chain so that the blocking lookup in fetchEmail runs
        // inside the map step; its value is never used.
        Observable.just("").map(filter -> fetchEmail(folder,uid,filter))
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<Email>() {
                    @Override
                    protected void finish() {
                    }

                    @Override
                    public void onSuccess(Email email) {
                        if (mView==null) return;
                        if (email==null||email.getMailUid()==0){
                            mView.noSuchMail();
                            mView.hideLoading();
                            return;
                        }
                        mView.getEmailSuccess(email);
                        // A mail without content, such as one just listed by the server, needs its
                        // body fetched. A mail that already has content, such as a copy saved
                        // earlier by fetchEmailDetail, is shown at once and becomes the current
                        // mail.
                        if (TextUtils.isEmpty(email.getContent())){
                            loadEmailDetail(email);
                        } else {
                            currentEmail=email;
                            mView.getEmailDetailSuccess(email);
                        }
                    }

                    @Override
                    public void onFail(long errorCode, String responseString) {
                        if (mView==null) return;
                        mView.hideLoading();
                        mView.getMailFailed(errorCode, responseString);
                    }
                });
    }

    /**
     * Failures to reach the server are passed on to the caller's onFail. A mail the server does not
     * list yields an empty Email, which the caller treats as no such mail.
     */
    private Email fetchEmail(Folder folder, long uid, String filter) throws Exception {
        try {
            // The local table is searched with a one-element uid set, and only the first match is
            // used.
            List<Email> emails = EmailTb.getInstance().queryByFolderAndUids(folder.getFolder(), new HashSet<>(Collections.singleton(uid)));
            Email email = null;
            if (emails != null && !emails.isEmpty()) {
                email = emails.get(0);
            }
            if (email == null) {
                // This is a blocking call run inside the Rx map step. The listed mail is tagged
                // with the requesting folder's id, name and type, and fetchEmailDetail later reads
                // that folder type.
                Response<List<Email>> listResponse = emailApi.listMails(folder.getFolder(), String.valueOf(uid)).execute();
                List<Email> mails =  listResponse.body();
                if (mails!=null&&!mails.isEmpty()) {
                    email = mails.get(0);
                    email.setFolder(folder.getFolder());
                    email.setFolderName(folder.getFolderName());
                    email.setFolderType(folder.getFolderType());
                }
            } else {
                // A cached mail takes its read, reply, star and forward flags from EmailIdTb,
                // because setEmailRead updates that table and not EmailTb.
                EmailId emailId = EmailIdTb.getInstance().findByUidInFolder(email.getFolder(), email.getMailUid());
                if (emailId != null) {
                    email.setSeen(emailId.isRead());
                    email.setReply(emailId.isReply());
                    email.setStar(emailId.isStar());
                    email.setForward(emailId.isForward());
                }
            }
            if (email == null) {
                email = new Email();
            }

            return email;
        } catch (IOException e) {
            // The exception is logged and then rethrown unchanged.
            e.printStackTrace();
            throw e;
        }
    }

    public void loadEmailDetail(Email email){
        if (mView != null) mView.showLoading();
        Observable.just(email)
                .map(filter -> fetchEmailDetail(filter))
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<Email>() {
                    @Override
                    protected void finish() {
                    }

                    @Override
                    public void onSuccess(Email email) {
                        if (mView==null) return;
                        // With an empty result the view is left as it is. A failed request goes to
                        // onFail.
                        if (email!=null&&!TextUtils.isEmpty(email.getContent())){
                            currentEmail=email;
                            mView.getEmailDetailSuccess(email);
                        }
                    }

                    @Override
                    public void onFail(long errorCode, String responseString) {
                        if (mView==null) return;
                        mView.hideLoading();
                        // 邮件不存在
                        if (errorCode == 1003011000020L) {
                            mView.noSuchMail();
                        } else {
                            mView.getMailFailed(errorCode, responseString);
                        }
                    }
                });
    }

    private Email fetchEmailDetail(Email email) throws Exception {
        try {
            // Only a mail whose folder type is exactly sent_sale sends that type to the server;
            // every other mail sends null in its place.
            Response<EmailDetail> emailDetailResponse = emailApi.getMailDetail(email.getFolder(), TextUtils.equals("sent_sale", email.getFolderType()) ? "sent_sale" : null, email.getMailUid()).execute();
            EmailDetail emailDetail = emailDetailResponse.body();
            if (emailDetail != null) {
                email.setEmailDetail(emailDetail);
                // The mail is saved together with its detail, so a later loadEmail finds the
                // content locally and skips this request.
                EmailTb.getInstance().save(email);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // The same Email object comes back even when the body was null, so onSuccess tells the two
        // cases apart by checking the content.
        return email;
    }

    public BaseQuickAdapter getAttachAdapter() {
        // Both getters create their adapter on first use and return that same instance afterwards;
        // the two adapters share one row-binding routine.
        if (attachAdapter==null) attachAdapter = createAttachAdapter();
        return attachAdapter;
    }

    public BaseQuickAdapter getSecondAttachAdapter() {
        if (secondAttachAdapter==null) secondAttachAdapter = createAttachAdapter();
        return secondAttachAdapter;
    }

    private BaseQuickAdapter createAttachAdapter() {
        return new DetailAttachmentAdapter<Email.Attach>() {
            @Override
            protected void convert(BaseViewHolder helper, Email.Attach item) {
                super.convert(helper, item);
                ImageView type = helper.getView(R.id.iv_file);
                ImageView download = helper.getView(R.id.iv_download);
                // The save icon's click is only registered here, so it reaches whatever child
                // click listener the adapter's owner sets.
                helper.addOnClickListener(R.id.iv_save);
                helper.setText(R.id.tv_title, item.getName());
                helper.setText(R.id.tv_size, CacheFileUtil.formatSize(item.getFileSize()));
                type.setImageResource(FileTypeUtils.getFileIconRes(FileTypeUtils.getFileType(item.getName(), false)));
                // Download state is checked on disk at every bind, so notifyDataSetChanged after a
                // download is enough to switch the row from the download label to the view label.
                if (isFileDownloaded(item.getName())) {
                    download.setImageResource(R.drawable.btn_file_see);
                    helper.setText(R.id.tv_download, R.string.shareLook);
                } else {
                    download.setImageResource(R.drawable.btn_inbox_download);
                    helper.setText(R.id.tv_download, R.string.text_download);
                }
                download.setOnClickListener(v -> {
                   handleDownloadClick(item,v);
                });
            }

            private void handleDownloadClick(Email.Attach item, View v) {
                // A file already on disk is handed to the view to open. Otherwise this one
                // attachment is downloaded, and the loading shown here is hidden in doDownload's
                // finish once the pending stack is empty.
                if (isFileDownloaded(item.getName())) {
                    if (mView!=null){
                        mView.overFile(item.getName());
                    }
                } else {
                    if (mView != null) mView.showLoading();
                    downloadAttachment(item);
                }
            }
        };
    }

    public boolean isFileDownloaded(String name) {
        // A null path from FileTypeUtils counts as not downloaded.
        File file = FileTypeUtils.getDownloadFile(name);
        return file != null && file.exists();
    }

    public void refreshAttachAdapter() {
        // Only the first adapter is refreshed.
        getAttachAdapter().notifyDataSetChanged();
    }

    public void showAttachments(List<Email.Attach> attachments) {
        // A null or empty list leaves both the adapter and the view untouched, so the attachment
        // list is shown only when it has entries.
        if (attachments==null) return;
        if (!attachments.isEmpty()) {
            BaseQuickAdapter adapter = getAttachAdapter();
            adapter.setNewData(attachments);
            if (mView!=null){
                mView.showAttachmentList();
            }
        }
    }

    public void setEmailRead(String folder, long uid) {
        // The flag value 1 is passed to markMail. The local EmailIdTb row is marked read only
        // after the server accepts, and a failure is ignored, so the local flag stays as it was.
        emailApi.markMail(String.valueOf(uid), folder, 1)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    protected void finish() {
                    }

                    @Override
                    public void onSuccess(EmptyEntity emptyEntity) {
                        EmailIdTb.getInstance().markRead(true, folder, new long[]{uid});
                    }

                    @Override
                    public void onFail(long errorCode, String responseString) {
                    }
                });
    }

    public void downloadAttachments(List<Email.Attach> attaches) {
        // attaches must not be null. Example: given [a, b, c], all three are pushed, c is popped
        // and downloaded now, and later finishes pop b and then a. A second call made while
        // downloads are running pushes onto the same stack.
        if (!attaches.isEmpty()) {
            if (mView != null) mView.showLoading();
            if (pendingAttachments == null) {
                pendingAttachments = new Stack<>();
            }
            pendingAttachments.addAll(attaches);
            downloadAttachment(pendingAttachments.pop());
        }
    }

    public void downloadAttachment(Email.Attach attach) {
        if (mView != null) {
            // Nothing happens without a view, because its activity hosts the permission request.
            // The rationale step continues straight on without showing any explanation.
            GoPermission.with(mView.getBaseActivity())
                    .setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .setRationale((context, permissions, executor) -> {
                        // Rationale callback
                        executor.execute();
                    })
                    .onGranted(permissions -> {
                        // Permission Request Successfully
                        doDownload(attach);
                    })
                    .onDenied(permissions -> {// Permission request failed
                        // Only a permanent denial shows the permission dialog. A plain denial
                        // downloads nothing and does not pop the next queued attachment.
                        if (GoPermission.hasAlwaysDeniedPermission(mView.getBaseActivity(), permissions)) {
                            DialogUtils.showPermissionFailedDialog(mView.getBaseActivity());
                        }

                    })
                    .request();
        }
    }

    private void doDownload(Email.Attach attach) {
        // -1: 开始下载
        EventBus.getDefault().post(new FileDownloadStatusEvent(-1));
        // The start status is posted before the request. The call combines the current mail's
        // folder, uid and detail id with the attachment's file id.
        emailApi.downloadAttachment(currentEmail.getFolder(), currentEmail.getMailUid(), attach.getFileId(), currentEmail.getDetailId())
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<ResponseBody>() {
                    @Override
                    protected void finish() {
                        // Here the next queued attachment is popped, and it goes through the
                        // permission request again. Loading is hidden only once the stack is
                        // empty.
                        if (pendingAttachments != null && !pendingAttachments.isEmpty()) {
                            downloadAttachment(pendingAttachments.pop());
                        } else {
                            if (mView != null) {
                                mView.hideLoading();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        InputStream inputStream = responseBody.byteStream();
                        BufferedInputStream bis = null;
                        FileOutputStream fos = null;

                        try {
                            // Files are written under the public Download/Workspace directory, which
                            // is created if absent.
                            File file = Environment.getExternalStoragePublicDirectory("/Download/Workspace/");
                            if (!file.exists()) {
                                file.mkdirs();
                            }

                            File folder = file;
                            // The attachment name comes from the server and becomes the file name,
                            // so the path is checked before anything is written.
                            file = new File(folder, attach.getName());
                            if (!isInsideFolder(folder, file)) {
                                throw new IOException("Invalid attachment name: " + attach.getName());
                            }
                            fos = new FileOutputStream(file);

                            bis = new BufferedInputStream(inputStream);
                            // The body is copied in 1024-byte chunks until read returns -1. The
                            // streams are then closed and set to null so that none is used again.
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = bis.read(buffer)) != -1) {
                                fos.write(buffer, 0, length);
                            }
                            fos.flush();
                            fos.close();
                            fos = null;
                            bis.close();
                            bis = null;
                            inputStream.close();
                            inputStream = null;
                            // Success is reported with the path that FileTypeUtils gives for the
                            // name, and only if that file exists; otherwise no final status is
                            // posted.
                            File downloadFile = FileTypeUtils.getDownloadFile(attach.getName());
                            if (downloadFile != null && downloadFile.exists()) {
                                // 1: 下载成功
                                EventBus.getDefault().post(new FileDownloadStatusEvent(1, downloadFile.getAbsolutePath()));
                            }
                        } catch (IOException e) {
                            // A rejected name, a failed write and a read error all end here and
                            // post the failure status.
                            LogUtil.e(e, "下载出错");
                            // 0: 下载失败
                            EventBus.getDefault().post(new FileDownloadStatusEvent(0));
                        }
                    }

                    @Override
                    public void onFail(long errorCode, String responseString) {
                        // A failed request posts the same failure status as a failed write.
                        EventBus.getDefault().post(new FileDownloadStatusEvent(0));
                    }
                });

    }

    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the comparison. Example: the name
        // "../x.txt" resolves to ".../Download/x.txt", which does not start with
        // ".../Download/Workspace/", so it is rejected.
        String folderPath = folder.getCanonicalPath();
        // The trailing separator stops a sibling from matching. For example,
        // "/sdcard/Download/SelnetorX/a" must not pass for "/sdcard/Download/Selnetor".
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    public void saveEmail(String id, String detail_id, String name, String teamId, String seaId) {
        // Loading is shown here and hidden in finish. Success calls saveFailSuccess, and failure
        // shows the server's message text.
        if (mView!=null) mView.showLoading();
        emailApi.saveMailFile(id, detail_id, name, teamId, seaId)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmptyEntity>() {
                    @Override
                    protected void finish() {
                        mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmptyEntity emptyEntity) {
                        mView.saveFailSuccess();
                    }

                    @Override
                    public void onFail(long errorCode, String responseString) {
                        mView.showMessage(responseString);
                    }
                });
    }

    public void updateEmailStatus(String folder, String msgIds) {
        // This method shows no loading itself, though finish hides any loading that is showing.
        // The returned status goes to the view, and a failure shows the server's message.
        emailApi.reportSendStatus(folder, msgIds)
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<EmailStatus>() {
                    @Override
                    protected void finish() {
                        if (mView != null) mView.hideLoading();
                    }

                    @Override
                    public void onSuccess(EmailStatus emailStatus) {
                        if (mView != null){
                            mView.setEmailStatus(emailStatus);
                        }
                    }

                    @Override
                    public void onFail(long errorCode, String responseString) {
                        if (mView != null){
                            mView.showMessage(responseString);
                        }
                    }
                });
    }
}
