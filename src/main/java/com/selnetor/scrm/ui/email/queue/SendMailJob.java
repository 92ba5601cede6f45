package com.selnetor.scrm.ui.email.queue;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.facebook.stetho.common.LogUtil;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.entity.FileData;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.LocalMail;
import com.selnetor.scrm.ui.email.event.EmailSendStatusEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 这个类对于把整个发送过程在后不执行失败后重试
 */
@Deprecated
public class SendMailJob extends Job     {

    /**
     * Set in onRun from the application context; the callbacks use it for toasts and string
     * resources, so it must be assigned before the first upload starts.
     */
    private Context context;
    private LocalMail mail;
    private EmailApi emailApi;
    /**
     * Comma-joined file IDs of the attachments, both reused ones (status 1001 with an ID) and
     * freshly uploaded ones; passed to both saveDraft and sendThirdMail.
     */
    private StringBuilder attachmentIds;
    /**
     * Comma-joined file IDs of the uploaded body images; only sendThirdMail receives them,
     * saveDraft does not.
     */
    private StringBuilder contentImageIds;
    /**
     * Once true, the next call to processContentImages or uploadNextAttachment posts the generic
     * failure event and ends the chain instead of continuing.
     */
    private boolean sendFailed; // 是否发送失败

    @Override
    public void onAdded() {
        Log.d("EmailSendJob", "onAdded() called");
    }

    /**
     * The builders are recreated on each run, so IDs from an earlier run are not kept. onRun
     * returns as soon as the first request is subscribed; later failures come back through the
     * callbacks as events, not as exceptions thrown to the job queue.
     */
    @Override
    public void onRun() {
        context = getApplicationContext();
        emailApi = GoHttp.newRetrofitRequest().create(EmailApi.class);
        attachmentIds = new StringBuilder();
        contentImageIds = new StringBuilder();
        // An empty body has no images to scan, so the attachments start at once and contentImage
        // is left unset.
        if (!TextUtils.isEmpty(mail.getContent())) {
            mail.setContentImage(extractLocalImages(mail.getContent()));
            processContentImages();
        } else {
            uploadNextAttachment();
        }
    }

    /**
     * Uploads the body images one per call, always taking the head of the list; each success
     * removes the head and calls back here, so the loop ends when the list is empty and hands over
     * to the attachments.
     */
    private void processContentImages(){
        if (sendFailed){
            EventBus.getDefault().post(new EmailSendStatusEvent(false, mail.isSave(), context.getResources()
                    .getString(R.string.mail_send_fail_no_msg)));
            return;
        }
        if (mail.getContentImage() != null && !mail.getContentImage().isEmpty()) {
            uploadContentImage(mail.getContentImage().get(0).replace("file://",""));
        }else{
            uploadNextAttachment();
        }
    }

    public static ArrayList<String> extractLocalImages(String htmlStr){
        ArrayList<String> list=new ArrayList<>();
        String img="";
        Pattern p_image;
        Matcher m_image;
        String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
        p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            // 得到<img />数据
            img = m_image.group();
            // 匹配<img>中的src数据
            Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
            // Loops over every src in the matched text, because the greedy .* lets one tag match
            // run on to the last src on the same line, taking in several tags.
            while (m.find()) {
                if (m.group(1).startsWith("file:///")){
                    list.add(m.group(1));
                }
            }
        }
        return list;
    }

    /**
     * Works through the attachment list from its head. When the list is null or empty, every
     * attachment has been handled, and the mail is saved as a draft or sent according to
     * mail.isSave().
     */
    private void uploadNextAttachment() {
        if (sendFailed){
            EventBus.getDefault().post(new EmailSendStatusEvent(false, mail.isSave(), context.getResources()
                    .getString(R.string.mail_send_fail_no_msg)));
            return;
        }
        List<UploadEntity> mSelectedPath = mail.getAttachmentsPath();
        if (mSelectedPath == null || mSelectedPath.isEmpty()) {
            // 全部上传完成

            if (mail.isSave()) {
                saveDraft();// 保存草稿
            }else{
                sendMail(); // 发送邮件
            }
            return;
        }
        UploadEntity path = mSelectedPath.get(0);
        // An entry with status 1001 but no ID is uploaded again from its URL, like any entry with
        // another status.
        if (path.getStatus() == 1001 && !TextUtils.isEmpty(path.getId())) {
            //如果已经传递成功了，则直接获取ID 将附件的ID 叠加起来
            if (attachmentIds.length() > 0) {
                attachmentIds.append(",");
            }
            attachmentIds.append(path.getId());

            // Removes the head entry so that the recursive call sees the next one;
            // already-uploaded entries are skipped in this synchronous recursion, with no network
            // call.
            path = mSelectedPath.get(0);
            if (path != null && mSelectedPath.size() > 0) {
                mSelectedPath.remove(path);
            }
            uploadNextAttachment();
        } else {

            // 上传附件
            uploadAttachment(path.getUrl());
        }
    }

    /**
     * 上传附件
     */
    private void uploadAttachment(String path) {
        // Attachments are sent with type code 1000, where body images use 1002. The callbacks run
        // on the main thread, so the later steps of the chain and the shared builders are all used
        // from there.
        emailApi.uploadAttachment(createFilePart(path), 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppCallBack() {
                    @Override
                    protected void finish() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        FileData data = (FileData) o;
                        handleAttachmentUploaded(data);
                    }

                    public void handleAttachmentUploaded(FileData data) {
                        if (attachmentIds.length() > 0) {
                            attachmentIds.append(",");
                        }
                        attachmentIds.append(data.getFileId());
                        mail.setUploadFileList(data);
                        // The head entry is dropped only after its ID is recorded, so the list
                        // always holds just what still needs processing.
                        mail.getAttachmentsPath().remove(0);
                        uploadNextAttachment();
                    }

                    @Override
                    public void onFail(long errorCode, String message) {
                        ToastUtils.show(context, message);
                        sendFailed = true;
                        uploadNextAttachment();
                    }
                });
    }

    /**
     * 上传邮件内容图片附件
     */
    private void uploadContentImage(String path) {
        // The same multipart upload as for attachments, but with type code 1002; on success the ID
        // goes into contentImageIds.
        emailApi.uploadAttachment(createFilePart(path), 1002)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppCallBack() {
                    @Override
                    protected void finish() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        FileData data = (FileData) o;
                        handleContentImageUploaded(data);
                    }

                    public void handleContentImageUploaded(FileData data) {
                        if (contentImageIds.length() > 0) {
                            contentImageIds.append(",");
                        }
                        contentImageIds.append(data.getFileId());
                        mail.setContent(mail.getContent().replace(mail.getContentImage().get
                                (0), "\" data_cid=\"" + data.getFileId()));
                        mail.getContentImage().remove(0);
                        processContentImages();
                    }

                    @Override
                    public void onFail(long errorCode, String message) {
                        // No toast is shown here, unlike for attachment failures;
                        // processContentImages then posts the generic failure event, and the
                        // attachments are never started.
                        sendFailed = true;
                        processContentImages();
                    }
                });
    }

    /**
     * 保存草稿箱
     */
    private void saveDraft() {
        // Joins the file IDs of the reply's existing attachments, so IDs 7 and 9 give "7,9"; with
        // none the string is empty.
        StringBuilder builder = new StringBuilder();
        for (Email.Attach attach : mail.getReplyFileList()) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(attach.getFileId());
        }
        // Content comes before subject here, the reverse of sendThirdMail. The message UID is
        // passed twice as a string, with an empty string between them, and no body image IDs are
        // passed.
        emailApi.saveDraft(
                mail.getTos(),
                mail.getCcs(),
                mail.getBccs(),
                mail.getContent(),
                mail.getSubject(),
                attachmentIds.toString(),
                mail.getMessageFolder(),
                String.valueOf(mail.getMessageUid()),
                "",
                String.valueOf(mail.getMessageUid()),
                builder.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppCallBack() {
                    @Override
                    protected void finish() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        EmptyEntity responseData = (EmptyEntity) o;
                        handleDraftSaved(responseData);
                    }

                    // Reports success with the drafts message string; isSave lets subscribers tell
                    // draft results apart from sends.
                    public void handleDraftSaved(EmptyEntity responseData) {
                        LogUtil.d("onSuccess");
                        EmailSendStatusEvent event = new EmailSendStatusEvent(true, mail
                                .isSave(), context.getResources()
                                .getString(R.string.mail_saves_current_content_to_drafts));
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFail(long errorCode, String message) {
                        LogUtil.d("onFailure");
                        EventBus.getDefault().post(new EmailSendStatusEvent(false, mail.isSave(), context
                                .getResources()
                                .getString(R.string.mail_saves_current_content_to_drafts_failed)));
                    }
                });
    }

    /**
     * 发送邮件
     */
    private void sendMail() {
        // Builds the same comma-joined list of reply attachment IDs as saveDraft does.
        StringBuilder builder = new StringBuilder();
        for (Email.Attach attach : mail.getReplyFileList()) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(attach.getFileId());
        }
        // Sends the attachment, body image and reply attachment IDs as three separate comma-joined
        // strings; the last five arguments are empty.
        emailApi.sendThirdMail(
                mail.getTos(),
                mail.getCcs(),
                mail.getBccs(),
                mail.getSubject(),
                mail.getContent(),
                attachmentIds.toString(),
                contentImageIds.toString(),
                builder.toString(),
                mail.getInReplyTo(),
                mail.getData(),
                "",
                "",
                "",
                "",
                "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppCallBack() {
                    @Override
                    protected void finish() {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        EmptyEntity responseData = (EmptyEntity) o;
                        handleMailSent(responseData);
                    }

                    public void handleMailSent(EmptyEntity responseData) {
                        LogUtil.d("onSuccess");
                        // A successful send carries no message, so getMsg on this event returns
                        // null.
                        EventBus.getDefault().post(new EmailSendStatusEvent(true, mail.isSave()));
                    }

                    @Override
                    public void onFail(long errorCode, String message) {
                        LogUtil.d("onFailure");
                        // Unlike the upload failures, this passes the server's message on as the
                        // event message.
                        EventBus.getDefault().post(new EmailSendStatusEvent(false, mail.isSave(), message));
                    }

                });
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    /**
     * Returns RETRY only when runCount is above 3; for runs 1 to 3, an exception thrown out of
     * onRun cancels the job.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        if (runCount > 3) {
            return RetryConstraint.RETRY;
        } else {
            return RetryConstraint.CANCEL;
        }
    }

    public SendMailJob(LocalMail mail) {
        // Queued with priority 1; onRun reads the stored mail.
        super(new Params(1));
        this.mail = mail;
    }


    @NonNull
    private MultipartBody.Part createFilePart(String fileUrl) {
        File file = new File(fileUrl);
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                file);
        return MultipartBody.Part.createFormData("file", file.getName(), mRequestBody);
    }
}
