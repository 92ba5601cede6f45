/*
 * Displays one mail and its actions. The presenter is asked to load, and this view renders the
 * header in getEmailSuccess and the body and attachments in getEmailDetailSuccess. The second
 * callback writes into the Email stored by the first, so it relies on that callback having run.
 * The resolved Folder drives the title, the DetailMenu bar and the check for sent-mail tracking.
 * EventBus is used to receive attachment download results and to tell mail lists about read, star
 * and removal changes.
 */
package com.selnetor.scrm.ui.email.ui.browse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnetor.goengine.base.BaseActivity;
import com.selnetor.goengine.http.config.HttpGlobalConfig;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.EmailStatus;
import com.selnetor.scrm.entity.EmailStatusItem;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.Folder;
import com.selnetor.scrm.ui.email.entity.MailAccount;
import com.selnetor.scrm.ui.email.event.FileDownloadStatusEvent;
import com.selnetor.scrm.ui.email.event.ReadEmailEvent;
import com.selnetor.scrm.ui.email.event.RemoveEmailEvent;
import com.selnetor.scrm.ui.email.event.StarEmailEvent;
import com.selnetor.scrm.ui.email.ui.base.EmailUtil;
import com.selnetor.scrm.ui.email.ui.base.ToolsBarActivity;
import com.selnetor.scrm.ui.email.ui.batchEditMenu.BatchEditMenuContract;
import com.selnetor.scrm.ui.email.ui.batchEditMenu.DetailMenu;
import com.selnetor.scrm.ui.email.ui.browse.helper.HtmlUtils;
import com.selnetor.scrm.ui.email.ui.status.EmailStatusActivity;
import com.orhanobut.hawk.Hawk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 查看邮件：邮件头、正文、附件（下载、存网盘）、已发邮件的发送追踪，以及回复、转发、删除、移动等操作栏。
 * 打开方式：邮件列表、推送通知（ex_mail_id + ex_folder_id 为 Folder）、消息详情、客户动态（带联系人 id）。
 */
public class BrowseMailActivity extends ToolsBarActivity implements BrowseMailContract.View,
        BatchEditMenuContract.DetailView, BaseQuickAdapter.OnItemChildClickListener {
    public static final String EX_MAIL_ID = "ex_mail_id";
    /**
     * Despite the key's name, it carries a whole Folder object, which initVariables reads back
     * with getSerializableExtra.
     */
    public static final String EX_FOLDER_ID = "ex_folder_id";
    public static final String EX_CONTACTS_ID = "ex_contacts_id";

    private TextView mTvSubject;
    private TextView mTvFrom;
    private TextView mTvTo;
    private TextView mTvCc;
    private TextView mTvTime;
    private View mLlStatus;
    private TextView mTvStatus;
    private TextView mTvStatusLog;
    private WebView mWvContent;
    private TextView mTvAttachments;
    private RecyclerView mRvAttachments;
    private LinearLayout mLlDetailMenu;

    private Folder folder;
    private long mailUid;
    private String contactsId;
    /**
     * Set by getEmailSuccess and null until then; the attachment click and the menu callbacks
     * dereference it.
     */
    private Email email;
    private DetailMenu detailMenu;

    /**
     * folder is a folder id (from the list) or a folder type ("inbox" from a message).
     */
    public static void start(Context context, long mailUid, String folder) {
        start(context, mailUid, folder, null);
    }

    /**
     * contactsId narrows a sent mail's tracking to that contact (the customer timeline).
     */
    public static void start(Context context, long mailUid, String folder, String contactsId) {
        Intent intent = new Intent(context, BrowseMailActivity.class);
        intent.putExtra(EX_MAIL_ID, mailUid);
        // The folder string is resolved to a Folder before launch, so the screen receives an
        // object even when the caller passed a type name such as inbox.
        intent.putExtra(EX_FOLDER_ID, findFolder(folder));
        intent.putExtra(EX_CONTACTS_ID, contactsId);
        context.startActivity(intent);
    }

    /**
     * The cached folder of that id, else of that type; a folder unknown to the cache keeps the name.
     */
    private static Folder findFolder(String folder) {
        // The folder list cached under emailFolder; Hawk gives null when nothing is stored under
        // that key.
        List<Folder> folders = Hawk.get("emailFolder");
        EmailUtil.getInstance().assignFolderIcons(folders);
        if (folders != null) {
            for (Folder f : folders) {
                // Each cached folder's id is compared with TextUtils.equals, which accepts null on
                // either side.
                if (TextUtils.equals(f.getFolder(), folder)) {
                    return f;
                }
            }
        }
        Folder byType = Folder.getFolderByType(folder);
        // An empty id from getFolderByType means the type is unknown. In that case a new Folder
        // gets the given string for all three arguments, so "archive" gives Folder("archive",
        // "archive", "archive").
        return TextUtils.isEmpty(byType.getFolder()) ? new Folder(folder, folder, folder) : byType;
    }

    /**
     * The text of one tracked action: type 1 is the recipient opening the mail.
     */
    public static String getStatus(Context context, EmailStatusItem item) {
        // Every type other than 1 shares one generic text.
        return context.getString(item.getType() == 1 ? R.string.mail_status_action_open : R.string.mail_status_action_other);
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BrowseMailPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_mail;
    }

    @Override
    public void initVariables() {
        // Defaults to 0 when the extra is missing.
        mailUid = getIntent().getLongExtra(EX_MAIL_ID, 0);
        folder = (Folder) getIntent().getSerializableExtra(EX_FOLDER_ID);
        contactsId = getIntent().getStringExtra(EX_CONTACTS_ID);
        // Registration lasts until onDestroy, so onDownloadStatus only fires during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        mTvSubject = findViewById(R.id.tv_mail_subject);
        mTvFrom = findViewById(R.id.tv_mail_from);
        mTvTo = findViewById(R.id.tv_mail_to);
        mTvCc = findViewById(R.id.tv_mail_cc);
        mTvTime = findViewById(R.id.tv_mail_time);
        mLlStatus = findViewById(R.id.ll_mail_status);
        mTvStatus = findViewById(R.id.tv_mail_status);
        mTvStatusLog = findViewById(R.id.tv_mail_status_log);
        mWvContent = findViewById(R.id.wv_mail_content);
        mTvAttachments = findViewById(R.id.tv_mail_attachments);
        mRvAttachments = findViewById(R.id.rv_mail_attachments);
        mLlDetailMenu = findViewById(R.id.ll_detail_menu);
        // Requires the EX_FOLDER_ID extra that start() sets, because folder is used here without a
        // null check.
        setTitle(folder.getFolderName());
        mRvAttachments.setLayoutManager(new LinearLayoutManager(this));
        // The presenter owns the attachment adapter. This view only attaches it and listens for
        // child clicks, and its rows change through showAttachments and refreshAttachAdapter.
        BaseQuickAdapter adapter = ((BrowseMailPresenter) mPresenter).getAttachAdapter();
        adapter.setOnItemChildClickListener(this);
        mRvAttachments.setAdapter(adapter);
        mTvStatusLog.setOnClickListener(v -> openStatusLog());
        // The menu gets only the folder id now; showFolder passes it the whole Folder once the
        // header has arrived.
        detailMenu = new DetailMenu(this, mLlDetailMenu, folder.getFolder());
    }

    /**
     * The presenter reports back through the view callbacks in this class.
     */
    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        ((BrowseMailPresenter) mPresenter).loadEmail(folder, mailUid);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no bus event reaches this screen while it is
        // torn down.
        EventBus.getDefault().unregister(this);
        detailMenu.detach();
        super.onDestroy();
    }

    @Override
    public void getEmailSuccess(Email email) {
        this.email = email;
        // A null or empty subject shows the no_subject placeholder.
        mTvSubject.setText(TextUtils.isEmpty(email.getSubject()) ? getString(R.string.no_subject) : email.getSubject());
        mTvFrom.setText(getString(R.string.mail_sender) + addresses(email.getFromAccount()));
        mTvTo.setText(getString(R.string.mail_recipient) + addresses(email.getToAccount()));
        // The cc row becomes visible only when there is at least one cc address; otherwise it
        // keeps its layout visibility.
        if (!email.getCcAccount().isEmpty()) {
            mTvCc.setVisibility(View.VISIBLE);
            mTvCc.setText(getString(R.string.mail_cc) + addresses(email.getCcAccount()));
        }
        // getDate is in seconds, and multiplying by 1000L gives milliseconds in long arithmetic,
        // so 3600 becomes 3600000.
        mTvTime.setText(TimeUtils.formatTime(email.getDate() * 1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
        detailMenu.showFolder(folder);
        // An unread mail is marked read on the server and on the local object. It is also marked
        // in every list that listens for ReadEmailEvent, so those lists update without reloading.
        if (!email.isSeen()) {
            ((BrowseMailPresenter) mPresenter).setEmailRead(folder.getFolder(), email.getMailUid());
            email.setSeen(true);
            EventBus.getDefault().post(new ReadEmailEvent(true, email.getMailUid()));
        }
    }

    /**
     * Joins accounts with "; ". An account with a display name appears as Name <address>,
     * otherwise as the bare address, so one named and one unnamed account give "Name <addr1>;
     * addr2".
     */
    private static String addresses(List<Email.Account> accounts) {
        StringBuilder builder = new StringBuilder();
        for (Email.Account account : accounts) {
            // The separator is added before every entry but the first, so the result has no
            // trailing "; ".
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(TextUtils.isEmpty(account.getPersonal()) ? account.getEmail()
                    : account.getPersonal() + " <" + account.getEmail() + ">");
        }
        return builder.toString();
    }

    @Override
    public void getEmailDetailSuccess(Email email) {
        hideLoading();
        // Only the body is copied into the Email kept from getEmailSuccess; that object, not the
        // new one, is what getEmail() hands to the menu.
        this.email.setContent(email.getContent());
        // The cid: references are rewritten to download URLs first, and the result then goes
        // through HtmlUtils for image sources.
        String html = HtmlUtils.Companion.absolutizeImageSources(inlineImages(email, email.getContent()));
        // With a null base URL, relative links in the body have nothing to resolve against.
        mWvContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        List<Email.Attach> attachments = new ArrayList<>();
        for (Email.Attach attach : email.getAttachList()) {
            // Only entries flagged isAttach == 1 are listed as attachments.
            if (attach.getIsAttach() == 1) {
                attachments.add(attach);
            }
        }
        ((BrowseMailPresenter) mPresenter).showAttachments(attachments);
        // A mail this account sent carries its send id: its tracking is shown.
        if (!TextUtils.isEmpty(email.getEmailSendId()) && !"0".equals(email.getEmailSendId())
                && TextUtils.equals(folder.getFolderType(), Folder.FOLDER_TYPE_SENT)) {
            ((BrowseMailPresenter) mPresenter).updateEmailStatus(email.getEmailSendId(), contactsId == null ? "" : contactsId);
        }
    }

    /**
     * Inline images (src="cid:…") are read from the mail's download address by their content id.
     */
    private static String inlineImages(Email email, String content) {
        // The lazy group captures the content id up to the first closing quote, so each src on a
        // line matches on its own. Single and double quotes are both accepted.
        Matcher matcher = Pattern.compile("src=[\\'\"]cid:(.*?)[\\'\"]").matcher(content);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // Trailing slashes are stripped from the base URL so that joining the path leaves a
            // single slash.
            String url = HttpGlobalConfig.getInstance().getBaseUrl().replaceAll("/+$", "")
                    + "/email_service/v3/download?folder=" + email.getFolder() + "&mail_uid=" + email.getMailUid()
                    + "&content_id=" + matcher.group(1) + "&detail_id=" + email.getDetailId();
            // quoteReplacement stops any $ or \ in the built URL from being read as a group
            // reference.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement("src=\"" + url + "\""));
        }
        // Copies the text after the last match; a body with no cid: images comes back unchanged.
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    @Override
    public void showAttachmentList() {
        mTvAttachments.setVisibility(View.VISIBLE);
    }

    @Override
    public void getMailFailed(long errorCode, String responseString) {
        hideLoading();
        // The server's message is shown when it is present, else a generic text.
        ToastUtils.show(this, TextUtils.isEmpty(responseString) ? getString(R.string.failed_to_get_message_content) : responseString);
    }

    @Override
    public void noSuchMail() {
        ToastUtils.show(this, R.string.mail_no_such_mail);
        // The screen closes because there is no mail to show.
        finish();
    }

    @Override
    public void overFile(String fileName) {
        ToastUtils.show(this, getString(R.string.mail_file_downloaded, fileName));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatus(FileDownloadStatusEvent event) {
        // Status 1 refreshes the attachment list and names the saved path, and status 0 reports
        // failure. The start status -1 has no branch here.
        if (event.getStatus() == 1) {
            ((BrowseMailPresenter) mPresenter).refreshAttachAdapter();
            ToastUtils.show(this, getString(R.string.mail_file_downloaded, event.getFilePath()));
        } else if (event.getStatus() == 0) {
            ToastUtils.show(this, R.string.mail_file_download_failed);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Email.Attach attach = (Email.Attach) adapter.getItem(position);
        // Only the save icon in a row acts, and a null item is ignored.
        if (attach != null && view.getId() == R.id.iv_save) {
            // The first cached account's address goes with the request, or an empty string when no
            // account is cached.
            ArrayList<MailAccount> accounts = Hawk.get("ACCOUNT", new ArrayList<>());
            ((BrowseMailPresenter) mPresenter).saveEmail(folder.getFolder(), String.valueOf(email.getMailUid()),
                    attach.getFileId(), "0", accounts.isEmpty() ? "" : accounts.get(0).getEmail());
        }
    }

    @Override
    public void saveFailSuccess() {
        ToastUtils.show(this, R.string.mail_save_to_disk_success);
    }

    @Override
    public void setEmailStatus(EmailStatus emailStatus) {
        mLlStatus.setVisibility(View.VISIBLE);
        // Status 1 shows opened, and any other value shows unopened.
        mTvStatus.setText(emailStatus.getStatus() == 1 ? R.string.mail_status_opened : R.string.mail_status_unopened);
        // The log link is hidden when there are no tracked actions. The status is kept as its tag
        // so that openStatusLog can read it later.
        mTvStatusLog.setVisibility(emailStatus.getList().isEmpty() ? View.GONE : View.VISIBLE);
        mTvStatusLog.setTag(emailStatus);
    }

    private void openStatusLog() {
        // The tag is null until setEmailStatus has run, and then a click does nothing.
        EmailStatus status = (EmailStatus) mTvStatusLog.getTag();
        if (status != null) {
            EmailStatusActivity.Companion.start(this, status.getList());
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public Email getEmail() {
        return email;
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void setReadSuccess(boolean read, long... ids) {
        // The shared Email is updated so the menu sees the new read state; the lists learn of it
        // through ReadEmailEvent.
        email.setSeen(read);
        ToastUtils.show(this, read ? R.string.batch_edit_read_success : R.string.batch_edit_un_read_success);
        EventBus.getDefault().post(new ReadEmailEvent(read, ids));
    }

    @Override
    public void setStarSuccess(boolean star, long... ids) {
        // Unlike the read change, a star change shows no toast.
        email.setStar(star);
        EventBus.getDefault().post(new StarEmailEvent(star, ids));
    }

    @Override
    public void deleteSuccess(long... ids) {
        // Delete, permanent delete, trash and move all end in removed() and differ only in the
        // toast text.
        removed(R.string.batch_edit_delete_success, ids);
    }

    @Override
    public void deleteForeverSuccess(long... ids) {
        removed(R.string.batch_edit_delete_forever_success, ids);
    }

    @Override
    public void setTrashSuccess(long... ids) {
        removed(R.string.batch_edit_trash_success, ids);
    }

    @Override
    public void moveSuccess(String srcFolder, String destFolder, long... ids) {
        removed(R.string.batch_edit_move_success, ids);
    }

    /**
     * The mail left this folder: the lists drop it and this screen closes.
     */
    private void removed(int message, long... ids) {
        ToastUtils.show(this, message);
        // One RemoveEmailEvent is posted per id, so every affected mail is dropped from the lists.
        for (long id : ids) {
            EventBus.getDefault().post(new RemoveEmailEvent(id));
        }
        finish();
    }
}
