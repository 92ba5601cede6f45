/*
 * Provides a mail compose screen that starts empty, prefilled, as a reply, as a forward, as a
 * draft edit or as a re-edit, chosen by the integer writeType that each static launcher puts into
 * the Intent. initVariables reads the extras, and initViews attaches the WriteMailFragment editor
 * and a ChipsHelper over the To, Cc and Bcc rows. loadData then verifies the account, which leads
 * to loadSignature and getSignSuccess. getSignSuccess either fills the editor directly or loads
 * the source mail, and that mail comes back through setMailContent. Sending runs loadCanSendMail,
 * then setCanSendMail, then checkBeforeSend, then submitMail, which hands an EditedMail plus the
 * attachments list to the presenter. EventBus registration in onCreate and onDestroy bounds when
 * the @Subscribe handlers fire.
 */
package com.selnetor.scrm.ui.email.ui.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selnetor.common.bean.MultiChoices;
import com.selnetor.common.bean.UploadEntity;
import com.selnetor.common.constant.NetDiskOpenType;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.permission.GoPermission;
import com.selnetor.goengine.utils.other.TimeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.gores.util.FileTypeUtils;
import com.selnetor.goservice.app.RouterUtils;
import com.selnetor.goservice.app.bean.FlowItemMessage;
import com.selnetor.goservice.app.bean.NetDiskFolderInfo;
import com.selnetor.library.widget.chips.BaseChip;
import com.selnetor.library.widget.chips.ChipsInputLayout;
import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.CanSendMail;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.FileSelectEvent;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.common.file.FileSelectActivity;
import com.selnetor.scrm.ui.email.entity.EditedMail;
import com.selnetor.scrm.ui.email.entity.Email;
import com.selnetor.scrm.ui.email.entity.LocalMail;
import com.selnetor.scrm.ui.email.entity.MailAccount;
import com.selnetor.scrm.ui.email.entity.ReplySign;
import com.selnetor.scrm.ui.email.entity.SendSign;
import com.selnetor.scrm.ui.email.event.AttachmentListChangeEvent;
import com.selnetor.scrm.ui.email.event.EmailSendStatusEvent;
import com.selnetor.scrm.ui.email.event.KeyboardChangeEvent;
import com.selnetor.scrm.ui.email.event.MailSelectSizeEvent;
import com.selnetor.scrm.ui.email.event.MemberChooseEvent;
import com.selnetor.scrm.ui.email.event.SelectImageEvent;
import com.selnetor.scrm.ui.email.event.SenderEmptyEvent;
import com.selnetor.scrm.ui.email.ui.attachment.AttachmentListActivity;
import com.selnetor.scrm.ui.email.ui.bind.select.SelectMailActivity;
import com.selnetor.scrm.ui.email.ui.edit.helper.ChipsHelper;
import com.selnetor.scrm.ui.email.ui.edit.helper.IFragmentOpt;
import com.selnetor.scrm.ui.other.choose.member.MultiChooseActivity;
import com.selnetor.scrm.ui.other.choose.member.stategy.ChooseMailReceiverStrategy;
import com.selnetor.scrm.utils.DialogUtils;
import com.selnetor.scrm.widgets.BottomDialog;
import com.selnetor.scrm.widgets.richtexteditor.EditorMenu;
import com.orhanobut.hawk.Hawk;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑邮件
 */
public class WriteEmailActivity extends CrmBaseActivity implements ChipsInputLayout.OnChipsInputTextChangedListener,
        WriteEmailContract.View, WriteMailFragment.Callback {
    /**
     * Cap on images in the body. insertImage counts local image sources already in the HTML and
     * lets Matisse pick only the rest; with 5 present, maxSelectable is 20 - 5 = 15.
     */
    public static final int MAX_IMAGE_SIZE = 20;
    /**
     * Status given to UploadEntity objects built from net disk results, so the presenter can tell
     * them from local files, which keep the status FileSelectActivity set.
     */
    public static final int FILE_STATUS_NET_DISK = 1001;
    /**
     * Tag handed to FileSelectActivity and compared in dealMessage(FileSelectEvent), so that only
     * file events opened from this screen add attachments.
     */
    private static final String className = WriteEmailActivity.class.getName();
    @BindView(R.id.ns_mail_wirte)
    NestedScrollView mNsMailWirte;
    @BindView(R.id.fy_web_edit)
    FrameLayout mFyWebEdit;
    @BindView(R.id.tv_recipient)
    TextView mTvRecipient;
    @BindView(R.id.iv_cc_add)
    ImageView mIvCcAdd;
    @BindView(R.id.iv_bcc_add)
    ImageView mIvBccAdd;
    @BindView(R.id.tv_tools_bar_cancel)
    TextView mTvToolsBarCancel;
    @BindView(R.id.ed_mail_theme)
    EditText mEdMailTheme;
    @BindView(R.id.image_attach)
    TextView mImageAttach;
    @BindView(R.id.ib_add_attach)
    ImageButton mIbAddAttach;
    @BindView(R.id.ib_send_mail)
    ImageButton mIbSendMail;
    @BindView(R.id.em_bottom_menu)
    EditorMenu mEmBottomMenu;
    @BindView(R.id.iv_recipient_add)
    ImageView mIvRecipientAdd;
    @BindView(R.id.tv_all_sender)
    TextView mTvAllSender;
    @BindView(R.id.chips_recipient)
    ChipsInputLayout mChipsRecipient;
    @BindView(R.id.chips_cc)
    ChipsInputLayout mChipsCc;
    @BindView(R.id.chips_bcc)
    ChipsInputLayout mChipsBcc;
    @BindView(R.id.fl_mail_sub)
    FrameLayout mFlMailSub;
    @BindView(R.id.tv_bcc)
    TextView mTvBcc;
    @BindView(R.id.tv_cc)
    TextView mTvCc;
    @BindView(R.id.ll_mail_sender)
    LinearLayout mllMailSender;
    @BindView(R.id.tv_sender)
    TextView mTvSender;
    @BindView(R.id.ll_mail_address)
    LinearLayout mllMailAddress;

    /**
     * Editor fragment seen through its interface; every read and write of the body HTML goes
     * through it.
     */
    private IFragmentOpt fragmentOpt;
    /**
     * Read once from the intent and defaults to 11 when absent. The launchers below set 11
     * (empty), 12 (prefilled), 13 (reply), 14 (forward), 15 (draft), 16 (re-edit) and 17
     * (leave-note reply).
     */
    private int writeType;  //写邮件的类型 写信，回复，转发
    /**
     * Filled from the "receiver" extra and null when it is absent. It is used by the initial
     * prefill and by getSignSuccess for types 12 and 17.
     */
    private List<Email.Account> receivers;
    private String leaveNoteId;
    /**
     * subject and content come from the extras and are applied only for types 12 and 17 in
     * getSignSuccess; setMailContent uses a local variable of the same name instead.
     */
    private String subject;
    private String content;
    /**
     * Source mail loaded by the presenter for types 13 to 16 and null otherwise. After
     * setMailContent, its attach list holds only the entries whose isAttach is 1.
     */
    private Email mail;
    private String folder;  //邮件所在文件夹
    /**
     * Defaults to 0 when the extra is missing. It is sent as the draft and email id for type 15
     * and as the uid for types 13 and 14.
     */
    private long mailUid;

    private SendSign sendSign; //发送签名
    private ReplySign replySign; //回复签名
    /**
     * Newly chosen files, local and net disk. Both the badge count and the attachment cap add this
     * list to the attachments of the source mail.
     */
    private ArrayList<UploadEntity> attachments = new ArrayList<>();//选择的附件
    /**
     * Maps content ids to file ids for every attachment of the loaded mail, inline ones included.
     * It is built before filtering so that rewriteImageSources can still resolve cid: images.
     */
    private Map<String, String> contentIdFileIds;
    /**
     * Passed to MultiChooseActivity as the current selection.
     */
    ArrayList<MultiChoices> selectedMembers = new ArrayList<>();
    /**
     * Index 0, 1 and 2 of each array passed to it map to To, Cc and Bcc, matching the type
     * argument of addChip.
     */
    private ChipsHelper chipsHelper;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply another WriteEmailPresenter; the rest
        // of the class casts mPresenter to that type.
        return newPresenter();
    }

    public static void writeEmptyEmail(Context context) {
        // Only writeType is set, so getSignSuccess falls into its default branch and the body
        // holds only the send signature.
        Intent intent = new Intent(context, WriteEmailActivity.class);
        intent.putExtra("writeType", 11);
        context.startActivity(intent);
    }

    /**
     * Wraps one address in an ArrayList so it travels as the same Serializable "receiver" extra as
     * the list overload.
     */
    public static void writeEmailWithExtras(Context context, String personal, String email, String subject, String content) {
        Intent intent = new Intent(context, WriteEmailActivity.class);
        intent.putExtra("writeType", 12);
        Email.Account account = new Email.Account();
        account.setPersonal(personal);
        account.setEmail(email);
        ArrayList<Email.Account> list = new ArrayList<>();
        list.add(account);
        intent.putExtra("receiver", list);
        intent.putExtra("subject", subject);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    public static void replyLeaveNoteWithExtras(Context context, String personal, String email, String subject, String content, String leaveNoteId) {
        // Type 17 takes the reply signature in buildSignature; the note id is exposed through
        // getLeaveNoteId.
        Intent intent = new Intent(context, WriteEmailActivity.class);
        intent.putExtra("writeType", 17);
        intent.putExtra("leaveNoteId", leaveNoteId);
        Email.Account account = new Email.Account();
        account.setPersonal(personal);
        account.setEmail(email);
        ArrayList<Email.Account> list = new ArrayList<>();
        list.add(account);
        intent.putExtra("receiver", list);
        intent.putExtra("subject", subject);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    public static void writeEmailWithExtras(Context context, ArrayList<Email.Account> list, String subject, String content) {
        Intent intent = new Intent(context, WriteEmailActivity.class);
        intent.putExtra("writeType", 12);
        intent.putExtra("receiver", list);
        intent.putExtra("subject", subject);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    public static void replay(Context context, String folder, long mailUid) {
        // Type 13 plus folder and uid; the mail itself is fetched only after the signatures load,
        // and setMailContent then quotes it and adds its sender as recipient.
        Intent intent = new Intent(context, WriteEmailActivity.class);
        intent.putExtra("writeType", 13);
        intent.putExtra("folder", folder);
        intent.putExtra("mailUid", mailUid);
        context.startActivity(intent);
    }

    public static void forward(Context context, String folder, long mailUid) {
        // Type 14 quotes the mail like a reply but leaves the recipients empty and sets isForward
        // on send.
        Intent intent = new Intent(context, WriteEmailActivity.class);
        intent.putExtra("writeType", 14);
        intent.putExtra("folder", folder);
        intent.putExtra("mailUid", mailUid);
        context.startActivity(intent);
    }

    public static void reEdit(Context context, String folder, long mailUid) {
        // Type 16 restores the mail's recipients and body without a quote header, but sends with
        // the original folder and no draft id.
        Intent intent = new Intent(context, WriteEmailActivity.class);
        intent.putExtra("writeType", 16);
        intent.putExtra("folder", folder);
        intent.putExtra("mailUid", mailUid);
        context.startActivity(intent);
    }

    public static void editDraft(Context context, String folder, long mailUid) {
        // Type 15 makes submitMail send mailUid as both draft id and email id, with an empty
        // folder.
        Intent intent = new Intent(context, WriteEmailActivity.class);
        intent.putExtra("writeType", 15);
        intent.putExtra("folder", folder);
        intent.putExtra("mailUid", mailUid);
        context.startActivity(intent);
    }

    protected WriteEmailPresenter newPresenter() {
        return new WriteEmailPresenter(this);
    }


    @Override
    public void initVariables() {
        // The cast of "receiver" is unchecked; when the extra is missing, receivers stays null and
        // every later use checks for that.
        Intent intent = getIntent();
        writeType = intent.getIntExtra("writeType", 11);
        Serializable serializable = intent.getSerializableExtra("receiver");
        if (serializable != null) {
            receivers = (ArrayList<Email.Account>) serializable;
        }

        leaveNoteId = intent.getStringExtra("leaveNoteId");
        subject = intent.getStringExtra("subject");
        content = intent.getStringExtra("content");
        folder = intent.getStringExtra("folder");
        mailUid = intent.getLongExtra("mailUid", 0);

    }

    @Override
    public int initContentView() {
        return R.layout.activity_write_email;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {

        setTitle(R.string.cancel);

        // The fragment is added before ChipsHelper is built; fragmentOpt must be set before any
        // getHtml or setHtmlDelayed call.
        final WriteMailFragment webEditFragment = WriteMailFragment.newInstance(802, this);
        if (webEditFragment != null) {            //安全判断
            this.fragmentOpt = webEditFragment;
        }

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fy_web_edit, webEditFragment)
                .commit();

        chipsHelper = new ChipsHelper(
                new ChipsInputLayout[]{
                        mChipsRecipient, mChipsCc, mChipsBcc,
                },
                new View[]{findViewById(R.id.fl_recipient),
                        findViewById(R.id.fl_cc),
                        findViewById(R.id.fl_bcc),
                },
                new TextView[]{mTvRecipient, mTvCc, mTvBcc},
                new ImageView[]{mIvRecipientAdd, mIvCcAdd, mIvBccAdd},
                this);
        // The Cc and Bcc block starts collapsed behind the all-sender text and opens on tap, on
        // the default cc/bcc prefill, or on a SenderEmptyEvent that reverses it.
        mllMailSender.setVisibility(View.GONE);
        mTvAllSender.setVisibility(View.VISIBLE);

        //初始时发送按钮不可点击
        setButtonEnabled(mIbSendMail, true);
        //写邮件构造器
        LocalMail.Builder builder = new LocalMail.Builder();
        setupHook();

        mChipsRecipient.setOnChipsInputTextChangedListener(this);
        mChipsCc.setOnChipsInputTextChangedListener(this);
        mChipsBcc.setOnChipsInputTextChangedListener(this);

        //添加ChipsInputLayout默认填充值
        final ArrayList cachedAccounts = Hawk.get("ACCOUNT", new ArrayList());

        // Deferred through the scroll view's message queue, so the chips are filled after
        // initViews returns and the views are laid out.
        mNsMailWirte.post(() -> {
            // With no cached account, nothing is prefilled here, not even the intent receivers,
            // and the Cc and Bcc block stays collapsed.
            if (!cachedAccounts.isEmpty()) {
                List<String> ccs = ((MailAccount) cachedAccounts.get(0)).getDefaultCc();     //抄送人
                List<String> defaultSecrets = ((MailAccount) cachedAccounts.get(0)).getDefaultSecret();    //密送人

                //添加收件人（类型 0:收件人 1:抄送 2:密送）
                if (receivers != null && !receivers.isEmpty()) {
                    for (int i = 0; i < receivers.size(); i++) {
                        chipsHelper.addChip(receivers.get(i).getEmail(), 0);
                    }
                    chipsHelper.showRecipient();
                }

                //可填默认值的实现
                if (ccs != null && !ccs.isEmpty()) {
                    for (int i = 0; i < ccs.size(); i++) {
                        chipsHelper.addChip(ccs.get(i), 1);
                    }
                    chipsHelper.showCc();
                }

                //可填默认值的实现
                if (defaultSecrets != null && !defaultSecrets.isEmpty()) {
                    for (int i = 0; i < defaultSecrets.size(); i++) {
                        chipsHelper.addChip(defaultSecrets.get(i), 2);
                    }
                    chipsHelper.showBcc();

                }

                // Reached whenever a cached account exists, so the Cc and Bcc rows open even when
                // both default lists were empty.
                mllMailSender.setVisibility(View.VISIBLE);
                mTvAllSender.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        ((WriteEmailPresenter) mPresenter).syncEmailContacts();

        (((WriteEmailPresenter) mPresenter)).verifyAccount();
    }

    //获取SendSign及ReplySign之前,需validateAccount成功
    @Override
    public void verifySuccess(@NonNull ArrayList<MailAccount> list) {
        // An empty account list is handled like a failed verification, which sends the user to
        // account selection and closes this screen.
        if (!list.isEmpty()) {
            String cc = list.get(0).getEmail();
            // Both sender labels show the first account's address, and the signature request
            // starts only from here.
            mTvAllSender.setText(getResources().getString(R.string.mail_sender_and_bcc, cc));
            mTvSender.setText(list.get(0).getEmail());
            //组织邮件签名
            ((WriteEmailPresenter) mPresenter).loadSignature();
        } else {
            verifyFailed(true);
        }
    }

    @Override
    public void setCanSendMail(CanSendMail canSendMail) {
        // Reply to the loadCanSendMail request made by the send button. isAlert 1 stops with a
        // toast; any other value goes on to address and subject checks.
        hideLoading();
        if (canSendMail.getIsAlert() == 1) {
            ToastUtils.showShort(this, R.string.more_than_1000);
        } else {
            checkBeforeSend();
        }

    }

    /**
     * @param type 写信/回复/转发 Type
     */
    @NonNull
    private String buildSignature(int type) {
        // Returns "" for types 15 and 16, for any unknown type, and when the matching signature or
        // its content is null. isMailEmpty strips exactly this string from the body, so a body
        // that holds only the inserted signature counts as empty; the markup here must match what
        // was inserted.
        StringBuilder builder = new StringBuilder();
        switch (type) {
            case 11:
            case 12:
                if (sendSign != null && sendSign.getContent() != null) {
                    builder.append("<br><br><div>------------------</div>");
                    builder.append("<div>");
                    builder.append(sendSign.getContent());
                    builder.append("</div>");
                }
                break;
            case 13:
            case 14:
            case 17:
                if (replySign != null && replySign.getContent() != null) {
                    builder.append("<br><br><div>------------------</div>");
                    builder.append("<div>");
                    builder.append(replySign.getContent());
                    builder.append("</div>");
                }
                break;
        }
        return builder.toString();
    }

    /**
     * 分发TouchEvent 判断触摸范围是否在地址框外，如果是的话，EditText获取焦点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN events outside the address block reach chipsHelper; every event is
        // still passed to super, so normal dispatch is never blocked.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isTouchOutsideAddress(ev)) {
            chipsHelper.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isTouchOutsideAddress(MotionEvent ev) {

        // Builds the block's window rectangle from its location and size and tests the touch
        // strictly inside it. With left 0, top 200, width 1080 and height 300, y 350 is inside and
        // returns false, while y 200 on the edge counts as outside.
        int[] loction = {0, 0};
        mllMailAddress.getLocationInWindow(loction);
        int l = loction[0];//父控件左边距窗口的距离
        int t = loction[1];//父控件上边距窗口的距离
        int b = t + mllMailAddress.getHeight();//父控件底边距窗口的距离
        int r = l + mllMailAddress.getWidth(); //父控件右边距窗口的距离

        return !(ev.getX() > l && ev.getX() < r && ev.getY() > t && ev.getY() < b);
    }

    @OnClick({R.id.tv_all_sender, R.id.tv_tools_bar_cancel, R.id.ib_send_mail, R.id.ib_add_attach, R.id.image_attach, 2131297809})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_all_sender:   //显示抄送，密送人
                mllMailSender.setVisibility(View.VISIBLE);
                mTvAllSender.setVisibility(View.GONE);
                // 显示抄送人
                chipsHelper.showCc();
                break;
            case R.id.tv_tools_bar_cancel: //取消编辑
                handleBack();
                break;
            case R.id.ib_send_mail:
                ((WriteEmailPresenter) mPresenter).loadCanSendMail();
                break;
            case R.id.ib_add_attach:
                showAttachmentSourceDialog();
                break;
            case R.id.image_attach: {
                // Passes the new attachments and a shallow copy of the source mail's list, or null
                // when no mail was loaded; edits come back as AttachmentListChangeEvent.
                AttachmentListActivity.start(this, this.attachments,
                        mail == null ? null : new ArrayList<>(mail.getAttachList()));
            }
            break;
        }
    }

    private void handleBack() {
        // An empty mail closes at once; otherwise the dialog offers save as draft, discard or
        // stay.
        if (isMailEmpty()) {
            super.onBackPressed();
        } else {
            showCancelDialog();
        }
    }

    private boolean isMailEmpty() {
        // Empty means no chips in any of the three rows, a blank subject and a body that is blank
        // once the signature for this writeType is removed; a null body counts as blank.
        return chipsHelper.getRecipients().isEmpty() && chipsHelper.getCcs().isEmpty()
                && chipsHelper.getBccs().isEmpty()
                && TextUtils.isEmpty(getEditTextValue(mEdMailTheme))
                && TextUtils.isEmpty(fragmentOpt.getHtml() == null ? "" : fragmentOpt.getHtml().replace(buildSignature(writeType), ""))
                ;
    }


    private String getEditTextValue(EditText ed) {
        if (ed == null) {
            return "";
        } else {
            return normalizeText(mEdMailTheme.getText());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(SenderEmptyEvent event) {
        // Collapses the Cc and Bcc rows back to the single all-sender line when the event reports
        // them empty.
        if (event.isEmpty()) {
            mllMailSender.setVisibility(View.GONE);
            mTvAllSender.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送邮件的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EmailSendStatusEvent event) {
        // The save case wins over the status flag. Only a successful send closes the screen; a
        // failure shows the event message, or "" when it is null.
        hideLoading();
        if (event.isSave()) {
            ToastUtils.showShort(this, event.getMsg());
        } else if (event.isStatus()) {
            ToastUtils.showShort(this, R.string.mail_send_success);
            finish();
        } else {
            ToastUtils.showShort(this, StringUtil.getNotNullString(event.getMsg()));
        }
    }

    /**
     * 设置发送按钮的可点击状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MailSelectSizeEvent event) {
        // Only the values 0 and 1 are acted on: 0 passes true and 1 passes false to
        // setButtonEnabled. Any other value leaves the button as it is.
        if (event.getSelect() > -1 && event.getSelect() < 2) {
            setButtonEnabled(mIbSendMail, (event.getSelect() == 0) ? true : false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(AttachmentListChangeEvent event) {

        if (event.isChange()) {
            if (attachments == null) {
                attachments = new ArrayList<>();
            }
            // Clearing and refilling keeps the same list object, so references held elsewhere stay
            // current.
            attachments.clear();
            attachments.addAll(event.getEntities());
            if (hasAttachments(mail)) {
                mail.getAttachList().clear();
                mail.getAttachList().addAll(event.getFileByUrlAttachment());
            }
            if (attachments.isEmpty() && hasAttachments(mail) && mail.getAttachList().isEmpty()) {
                mImageAttach.setVisibility(View.GONE);
                mImageAttach.setText("");
            } else {
                refreshAttachmentCount();
            }

        }
    }

    private boolean hasAttachments(Email email) {
        // False for a null mail, a null list or an empty list, so callers can read getAttachList
        // after it returns true.
        return email != null && email.getAttachList() != null
                && !email.getAttachList().isEmpty();
    }

    //打开选择联系人界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MemberChooseEvent event) {
        // Opens the member chooser limited to entries with an email address, seeded with
        // selectedMembers.
        ChooseOption option = new ChooseOption(false);
        option.setNeedEmail(true);
        MultiChooseActivity.start(this, this.getClass().getName(), new ChooseMailReceiverStrategy(option), selectedMembers);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealMessage(FlowItemMessage<MultiChoices> message) {
        // Null or empty choice lists are ignored; otherwise ChipsHelper adds the choices as chips.
        if (message.getDatas() != null && !message.getDatas().isEmpty()) {
            chipsHelper.addChoices(message.getDatas());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealMessage(KeyboardChangeEvent event) {
        // While the keyboard is shown, the address block and the subject are hidden to give the
        // editor room, and they return when it closes.
        mllMailAddress.setVisibility(event.show ? View.GONE : View.VISIBLE);
        mFlMailSub.setVisibility(event.show ? View.GONE : View.VISIBLE);
    }

    /**
     * Without a thread mode this runs on the posting thread. The tag check drops file selections
     * meant for other screens.
     */
    @Subscribe
    public void dealMessage(FileSelectEvent event) {
        if (TextUtils.equals(event.getTag(), className)) {
            List<UploadEntity> files = event.getFiles();
            addLocalAttachments(files);
        }
    }

    //插入图片
    @Subscribe
    public void insertImage(SelectImageEvent event) {

        GoPermission.with(this).setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .setRationale((cxt, list, e) -> e.execute()).onGranted(list -> {
            // Counts local images already in the body, and at 20 or more refuses with a toast
            // before opening the picker.
            List<String> b64Image = WriteEmailPresenter.extractLocalImageSrcs(fragmentOpt.getHtml());
            if (b64Image.size() >= MAX_IMAGE_SIZE) {
                ToastUtils.showShort(this, R.string.only_20_images);
                return;
            }
            // Request code 23 is matched in onActivityResult, which inserts each picked path into
            // the editor.
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .countable(false)
                    .capture(false)
                    .captureStrategy(new CaptureStrategy(true, "com.selnetor.scrm.apk"))
                    .maxSelectable(MAX_IMAGE_SIZE - b64Image.size())
                    .spanCount(2)
                    .title(getString(R.string.text_photo))
                    .gridExpectedSize(getResources()
                            .getDimensionPixelSize(R.dimen.grid_expected_size))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .thumbnailScale(0.6f)
                    .theme(R.style.Selnetor)
                    .canPreView(true)
                    .imageEngine(new GlideEngine())
                    .forResult(23);
        }).onDenied(this::onImagePermissionDenied).request();
    }

    private void onImagePermissionDenied(List<String> list) {
        if (GoPermission.hasAlwaysDeniedPermission(this, list)) {
            DialogUtils.showPermissionFailedDialog(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 23 is the image picker and needs RESULT_OK; code 3 is the net disk picker started
        // from showAttachmentSourceDialog, whose result is read without checking resultCode, and a
        // null intent is ignored downstream.
        switch (requestCode) {
            case 23:
                if (resultCode == Activity.RESULT_OK) {
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths != null && !paths.isEmpty()) {
                        // Loading is shown around the loop, and each path is inserted in the
                        // picker's order.
                        showLoading();
                        for (String file : paths) {
                            fragmentOpt.insertLocalImage(file);
                        }
                        hideLoading();
                    }
                }
                break;
            case 3:    //网盘文件添加
                addNetDiskAttachments(data);
                break;
        }
    }

    private void addNetDiskAttachments(Intent data) {
        // A null intent, for example after the user backs out, adds nothing.
        if (data != null) {
            ArrayList<NetDiskFolderInfo> netDiskFiles = (ArrayList<NetDiskFolderInfo>) data.getSerializableExtra("Result");
            if (attachments == null) {
                attachments = new ArrayList<>();
            }
            for (NetDiskFolderInfo folderInfo : netDiskFiles) {
                UploadEntity uploadEntity = new UploadEntity();
                // Each net disk file becomes an UploadEntity whose id is its file id, marked with
                // FILE_STATUS_NET_DISK so it is sent by reference rather than uploaded.
                uploadEntity.setIconType(FileTypeUtils.detectFileType(folderInfo.getName()));
                uploadEntity.setId(String.valueOf(folderInfo.getFileID()));
                uploadEntity.setName(folderInfo.getName());
                uploadEntity.setStatus(FILE_STATUS_NET_DISK);
                uploadEntity.setSize(folderInfo.getFileSize());
                attachments.add(uploadEntity);
            }

            // A blank subject is filled with the name of the first entry in the whole list, which
            // may be an earlier local file rather than one picked now.
            if (TextUtils.isEmpty(mEdMailTheme.getText().toString()) && !attachments.isEmpty()) {
                mEdMailTheme.setText(attachments.get(0).getName());
            }

            if (attachments != null && !attachments.isEmpty()) {
                refreshAttachmentCount();
            }
        }

    }

    /**
     * Files of 50 * 1024 * 1024 = 52,428,800 bytes or more are skipped, and their names are joined
     * with commas into one toast. Given files of 10 MB and 60 MB, only the first is added and the
     * second is named in the warning.
     */
    private void addLocalAttachments(List<UploadEntity> files) {
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        StringBuilder builder = new StringBuilder();
        for (UploadEntity file : files) {
            if ((file.getSize() - 50 * 1024 * 1024) >= 0) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(file.getName());
            } else {
                attachments.add(file);
            }
        }
        if (TextUtils.isEmpty(mEdMailTheme.getText().toString()) && !attachments.isEmpty()) {
            mEdMailTheme.setText(attachments.get(0).getName());
        }
        if (builder.length() > 0) {
            ToastUtils.showShort(this, getString(R.string.file_too_large, builder.toString()));
        }
        if (attachments != null && !attachments.isEmpty()) {
            refreshAttachmentCount();
        }
    }

    private void refreshAttachmentCount() {
        // The badge shows new plus original attachments; 2 new and 3 kept from the source mail
        // show "5", and 0 hides it.
        int size = (attachments == null ? 0 : attachments.size()) +
                (hasAttachments(mail) ? mail.getAttachList().size() : 0);
        mImageAttach.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        mImageAttach.setText(String.valueOf(size));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy; every @Subscribe method
        // here gets events only between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //1.检查发信人 2.检查主题是否为空 3.弹框
    private void checkBeforeSend() {
        // Collects invalid chips from To, then Cc, then Bcc. Bad addresses block sending with a
        // dialog, a blank subject only asks for confirmation, and otherwise sending starts.
        ArrayList<BaseChip> illegalAddress = new ArrayList<>();
        ArrayList<BaseChip> recipients = chipsHelper.getRecipients();
        ArrayList<BaseChip> ccs = chipsHelper.getCcs();
        ArrayList<BaseChip> bccs = chipsHelper.getBccs();
        for (BaseChip chip : recipients) {
            if (chip.isInvalid()) {
                illegalAddress.add(chip);
            }
        }
        for (BaseChip chip : ccs) {
            if (chip.isInvalid()) {
                illegalAddress.add(chip);
            }
        }
        for (BaseChip chip : bccs) {
            if (chip.isInvalid()) {
                illegalAddress.add(chip);
            }
        }
        if (!illegalAddress.isEmpty()) {
            showAddressCheckDialog(((WriteEmailPresenter) mPresenter).joinChipAddresses(illegalAddress));
        } else if (TextUtils.isEmpty(getEditTextValue(mEdMailTheme))) {
            showEmptySubjectDialog();
        } else {
            beginSend();
        }
    }

    private void beginSend() {
        // The loading text says attachments are uploading when any new attachment exists, and
        // plain sending otherwise.
        if (attachments == null || attachments.isEmpty()) {
            showLoading(getString(R.string.mail_sending));
        } else {
            showLoading(getString(R.string.mail_upload_attachment));
        }
        submitMail(false);
    }

    private void submitMail(boolean isDraft) {
        // This local variable shadows the field; the source mail is read below as this.mail.
        EditedMail mail = new EditedMail();
        mail.setBcc(((WriteEmailPresenter) mPresenter).joinChipAddresses(chipsHelper.getBccs()));
        mail.setCc(((WriteEmailPresenter) mPresenter).joinChipAddresses(chipsHelper.getCcs()));
        mail.setContent(fragmentOpt.getHtml());
        mail.setData(((WriteEmailPresenter) mPresenter).toAccountJson(
                chipsHelper.getRecipients(), chipsHelper.getCcs(), chipsHelper.getBccs()));
        // Only drafts (type 15) send mailUid as draft id and email id, and they send an empty
        // folder so the draft is replaced rather than a copy of a foldered mail.
        String valueToTransmit = writeType == 15 ? String.valueOf(mailUid) : "";
        mail.setDraftId(valueToTransmit);
        mail.setEmailId(valueToTransmit);
        mail.setFolder(writeType == 15 ? "" : folder);
        // The flags are the string "1" or "" and are set only for forward (14) and reply (13).
        mail.setIsForward(writeType == 14 ? "1" : "");
        mail.setIsReply(writeType == 13 ? "1" : "");
        StringBuilder builder = new StringBuilder();
        // Original attachments still kept, meaning the entries with isAttach 1 after
        // setMailContent and edits from the list screen, go as comma-joined file ids, for example
        // "a1,b2"; with no source mail this is "".
        if (this.mail != null) {
            List<Email.Attach> originalAttachments = this.mail.getAttachList();
            for (Email.Attach attachment : originalAttachments) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(attachment.getFileId());
            }
        }
        mail.setOldAttach(builder.toString());
        mail.setOldSourceAttach("");
        mail.setSubject(getEditTextValue(mEdMailTheme));
        mail.setTo(((WriteEmailPresenter) mPresenter).joinChipAddresses(chipsHelper.getRecipients()));
        // The source uid is sent only for reply and forward, so the server can link them to the
        // original.
        mail.setUid((writeType == 13 || writeType == 14) ?
                String.valueOf(mailUid) : "");
        if (isDraft) {
            ((WriteEmailPresenter) mPresenter).saveDraft(attachments, mail);
        } else {
            ((WriteEmailPresenter) mPresenter).sendMail(attachments, mail);
        }
    }

    private void showAttachmentSourceDialog() {
        // At most 9 attachments in total, new plus original. With 4 present, both pickers are told
        // 5 remain; at 9 or more only a toast appears.
        int size = (attachments == null ? 0 : attachments.size()) +
                (hasAttachments(mail) ? mail.getAttachList().size() : 0);
        if (9 - size > 0) {
            BottomDialog.newInstance((dialog, v) -> {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.from_local:            //本地文件
                        GoPermission.with(this).setPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .setRationale((cxt, list, e) -> e.execute()).onGranted(list -> {
                            FileSelectActivity.start(this, 9 - size, className, R.string.select_attach);
                        }).onDenied(this::onStorageDenied).request();
                        break;
                    case R.id.from_net_disk:    //网盘文件
                        NetDiskOpenType netDiskType = NetDiskOpenType.FILE;
                        int residual = 9 - size;
                        // The last argument, 3, is the request code that onActivityResult routes
                        // to addNetDiskAttachments.
                        RouterUtils.toNetDisk(this, "/netdisk/NetWorkDiskHomeActivity", netDiskType.getValue(), residual, 3);
                        break;
                }
            }, R.layout.dialog_choose_file, R.id.from_local, R.id.from_net_disk).show(getSupportFragmentManager(), null);
        } else {
            ToastUtils.showShort(this, R.string.select_max_attachments);
        }
    }

    private void onStorageDenied(List<String> list) {
        // A plain denial does nothing; only a permanently denied permission shows the settings
        // dialog.
        if (GoPermission.hasAlwaysDeniedPermission(this, list)) {
            DialogUtils.showPermissionFailedDialog(this);
        }
    }

    private void showAddressCheckDialog(String message) {
        final AlertDialog dialog
                = new AlertDialog.Builder(this).setTitle(getString(R.string.mail_address_check))
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.text_confirm), (dialog1, which) -> dialog1.dismiss())
                .show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.ResDialogAnim);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.icon));
        dialog.show();
    }

    private void showEmptySubjectDialog() {
        // Confirming sends with the blank subject; cancelling only dismisses.
        DialogUtils.showAskTipDialog(this,
                getString(R.string.mail_not_theme),
                getString(R.string.text_confirm),
                getString(R.string.cancel),
                (dialog1, which) -> {
                    switch (which) {
                        case POSITIVE:
                            beginSend();
                            break;
                        case NEGATIVE:
                            dialog1.dismiss();
                            break;
                    }
                }).show();
    }

    public void showCancelDialog() {
        // Save writes a draft, and the screen closes later in saveDraftSuccess. "Not save" closes
        // at once, and cancel keeps editing.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.mail_back_tips))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.cancel), (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton(getString(R.string.save), (dialog1, which) -> {
                    submitMail(true);
                    dialog1.dismiss();
                })
                .setNeutralButton(getString(R.string.mail_not_Save), (dialog1, which) -> {
                    dialog1.dismiss();
                    finish();
                })
                .show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.ResDialogAnim);
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.icon));
        dialog.show();
    }

    private void setupHook() {
    }

    @Override
    public boolean showChattingButton() {
        // This screen hides the chat button of the base activity.
        return false;
    }

    private void setButtonEnabled(ImageButton button, boolean enabled) {
        if (enabled) {
            button.setClickable(false);
            button.setAlpha(0.2f);
        } else {
            button.setClickable(true);
            button.setAlpha(1.0f);
        }
    }

    @Override
    public void onChipsInputTextChanged(CharSequence text) {
    }

    @Override
    public void searchContactsSuccess(List<MultiChoices> list) {
        // Search results become the suggestion source for the address chips.
        chipsHelper.setFilterList(list);
    }

    @Override
    public void searchContactsFaild(long createBy) {
    }

    private String normalizeText(@Nullable Editable text) {
        // Null text gives "" rather than null.
        return text != null ? StringUtil.getNotNullString(text.toString()) : "";
    }

    private String normalizeString(@Nullable String text) {
        return StringUtil.getNotNullString(text);
    }

    @Override
    public void setMailContent(Email mail) {
        this.mail = mail;
        // Every attachment's content id is recorded, and then each entry whose isAttach is not 1
        // is removed from the mail's own list, so inline resources neither count toward the badge
        // nor go back as old attachments.
        if (mail.getAttachList() != null && !mail.getAttachList().isEmpty()) {
            contentIdFileIds = new HashMap<>();
            List<Email.Attach> mailAttachments = new ArrayList<>();
            Iterator<Email.Attach> my = mail.getAttachList().iterator();
            while (my.hasNext()) {
                Email.Attach attach = my.next();
                contentIdFileIds.put(attach.getContentId(), attach.getFileId());
                if (attach.getIsAttach() != 1) {
                    mailAttachments.add(attach);
                    my.remove();
                }
            }
        }
        String subject;
        // A blank source subject becomes the "no subject" string in parentheses, which reply and
        // forward then prefix.
        if (TextUtils.isEmpty(mail.getSubject())) {
            subject = String.format(Locale.getDefault(), "(%1$s)", getString(R.string.no_subject));
        } else {
            subject = mail.getSubject();
        }
        // Draft and re-edit restore the original recipients and body as they were, without a quote
        // header or signature.
        if (writeType == 15
                || writeType == 16) {
            //填写收件人
            if (mail.getTo() != null && !mail.getTo().isEmpty()) {
                addAccountsToChips(mail.getToAccount(), 0);
            }
            if (mail.getCcAccount() != null && !mail.getCcAccount().isEmpty()) {
                addAccountsToChips(mail.getCcAccount(), 1);
            }
            if (mail.getBccAccount() != null && !mail.getBccAccount().isEmpty()) {
                addAccountsToChips(mail.getBccAccount(), 2);
            }
            //填写主题,内容,附件

            fragmentOpt.loadMailContent(mail, rewriteImageSources(normalizeString(mail.getContent())));
        } else {
            // Other types build a quote: blank lines, the matching signature, a separator line, a
            // grey header with from, time, to, cc and bcc, and then the original body.
            StringBuilder builder = new StringBuilder();
            builder.append("<br><br><br>")
                    .append(buildSignature(writeType))
                    .append("<br><br>")
                    .append("<div style=\"font-size: 12px;font-family: Arial Narrow;padding:2px 0 2px 0;\">")
                    .append("------------------&nbsp;")
                    .append(getString(R.string.mail_mail_reply_content_start))
                    .append("&nbsp;------------------</div>")
                    .append("<div style=\"font-size: 12px;background:#efefef;padding:8px;\">");
            if (mail.getFrom() != null && !mail.getFrom().isEmpty()) {
                String from = buildAddressLine(R.string.mail_sender, mail.getFromAccount());
                builder.append(from);
            }
            // getDate is in seconds and is multiplied by 1000 for milliseconds before formatting
            // as yyyy-MM-dd HH:mm in the default locale.
            builder.append(buildInfoLine(R.string.email_time,
                    TimeUtils.formatTime(mail.getDate() * 1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
            if (mail.getTo() != null && !mail.getTo().isEmpty()) {
                String to = buildAddressLine(R.string.mail_recipient, mail.getToAccount());
                builder.append(to);
            }
            if (mail.getCcAccount() != null && !mail.getCcAccount().isEmpty()) {
                String cc = buildAddressLine(R.string.mail_cc, mail.getCcAccount());
                builder.append(cc);
            }
            if (mail.getBccAccount() != null && !mail.getBccAccount().isEmpty()) {
                String bcc = buildAddressLine(R.string.mail_bcc, mail.getBccAccount());
                builder.append(bcc);
            }
            builder.append("</div>")
                    .append(rewriteImageSources(normalizeString(mail.getContent())));

            fragmentOpt.loadMailContent(mail, builder.toString());

            // A reply puts the original sender in To and prefixes the subject with the reply label
            // and a full-width colon; a forward only prefixes the subject and leaves To empty.
            switch (writeType) {
                case 13:
                    if (mail.getFrom() != null && !mail.getFrom().isEmpty()) {
                        addAccountsToChips(mail.getFromAccount(), 0);
                    }
                    subject = String.format(Locale.getDefault(), "%1$s：%2$s",
                            getString(R.string.email_detail_reply), subject);
                    break;
                case 14:
                    subject = String.format(Locale.getDefault(), "%1$s：%2$s",
                            getString(R.string.email_detail_forward), subject);
                    break;
            }
        }
        mEdMailTheme.setText(subject);
        // The badge refreshes only when attachments remain after the inline entries were removed.
        if (!mail.getAttachList().isEmpty()) {
            refreshAttachmentCount();
        }
    }

    private String rewriteImageSources(String originalContent) {
        // Reads folder, uid and detail id from this.mail, so it may run only after the mail field
        // is set, as setMailContent does.
        String pattern = "https://api.mail-host.example/email_service/v3/download?folder=%1$s&mail_uid=%2$s&file_id=%3$s&detail_id=%4$s";
        // Matches src="cid:X" or src='cid:X'. Matching runs over the original text while
        // replacements go into currentContent, so each match is still found after earlier
        // replacements.
        Matcher matcher = Pattern.compile("src=[\\'\"]cid:(.*?)[\\'\"]").matcher(originalContent);
        String currentContent = originalContent;
        while (matcher.find()) {
            String src = originalContent.substring(matcher.start(), matcher.end());
            int startIndex = src.indexOf("cid:");
            // Drops the four characters of "cid:" and the closing quote: src="cid:img1" gives the
            // content id img1, which getFileId maps to a file id or to "".
            String contentId = src.substring(startIndex + 4, src.length() - 1);
            currentContent = currentContent.replace(src, "src=" + "\"" + String.format(Locale.getDefault(), pattern, mail.getFolder(), mail.getMailUid(), getFileId(contentId), mail.getDetailId()) + "\"");
        }

        //转换附件中的https地址到http
        matcher = Pattern.compile("src=[\\'\"]https(.*?)[\\'\"]").matcher(originalContent);
        while (matcher.find()) {
            String src = originalContent.substring(matcher.start(), matcher.end());
            currentContent = currentContent.replace(src, src.replace("https", "http"));
        }
        return currentContent;
    }

    private String getFileId(String contentId) {
        // Returns "" when the id is unknown or when the map was never built because the mail had
        // no attachments.
        if (contentIdFileIds != null && contentIdFileIds.containsKey(contentId)) {
            return contentIdFileIds.get(contentId);
        }
        return "";
    }

    private void addAccountsToChips(List<Email.Account> accounts, int type) {
        for (Email.Account account : accounts) {
            // A null display name becomes "" before being passed to the chip.
            chipsHelper.addChip(account.getEmail(), StringUtil.getNotNullString(account.getPersonal()), type);
        }
    }

    /**
     * Writes each account as "Name"<address>, HTML-encoded and comma separated, then trims the
     * last comma and closes with ";". With an empty list the trim removes the space after the bold
     * title instead.
     */
    private String buildAddressLine(int titleResources, List<Email.Account> list) {
        StringBuilder builder = new StringBuilder();
        builder.append("<div><b>")
                .append(getString(titleResources))
                .append("</b> ");
        for (Email.Account account : list) {
            builder.append(TextUtils.htmlEncode(String.format(Locale.getDefault(), "\"%1$s\"<%2$s>", getDisplayName(account), account.getEmail())));
            builder.append(",");
        }
        String origin = builder.substring(0, builder.length() - 1);
        return origin + ";</div>";
    }

    //若姓名为空返回邮件地址前缀
    private String getDisplayName(Email.Account account) {
        return TextUtils.isEmpty(account.getPersonal()) ?
                account.getEmail().split("@")[0] : account.getPersonal();
    }

    private String buildInfoLine(int titleResources, String toAccount) {
        // Unlike address lines, the value here is inserted without HTML encoding.
        return String.format(Locale.getDefault(), "<div><b>%1$s</b> %2$s</div>",
                getString(titleResources), toAccount);
    }

    @Override
    public void getMailFailed(String msg) {
        // The server message is appended after a comma only when it is non-empty.
        ToastUtils.showShort(this, new StringBuilder(getString(R.string.failed_to_get_message_content))
                .append(TextUtils.isEmpty(msg) ? "" : "," + msg).toString());
    }

    @Override
    public void getSignSuccess(SendSign send, ReplySign reply) {
        // Either signature may be null, since getSignFailed calls this with both null. Types 12
        // and 17 fill recipients, subject and content plus signature; types 13 to 16 fetch the
        // mail for setMailContent; type 11 and any other value get only the signature.
        this.sendSign = send;
        this.replySign = reply;
        switch (writeType) {
            case 12:
            case 17:
                if (receivers != null) {
                    addAccountsToChips(receivers, 0);
                }
                mEdMailTheme.setText(subject);
                fragmentOpt.setHtmlDelayed(content
                        + "<br>" + buildSignature(writeType));
                break;

            case 13:
            case 14:
            case 15:
            case 16:
                ((WriteEmailPresenter) mPresenter).loadMail(mailUid, folder);
                break;

            default:
                fragmentOpt.setHtmlDelayed(buildSignature(writeType));
                break;
        }
    }

    @Override
    public void getSignFailed(String msg) {
        ToastUtils.showShort(this, new StringBuilder(getString(R.string.failed_to_get_sign))
                .append(TextUtils.isEmpty(msg) ? "" : "," + msg).toString());
        // Continuing with null signatures still initialises the editor, and buildSignature then
        // returns "".
        getSignSuccess(null, null);
    }

    @Override
    public void verifyFailed(boolean isShowToast) {
        // isShowToast is not used; the user is sent to pick a mail account and this screen is
        // closed.
        hideLoading();
        SelectMailActivity.start(this);
        onBackPressed();
    }

    @Override
    public EditorMenu getEditorMenu() {
        // Supplies the bottom formatting menu to the editor fragment through its callback.
        return mEmBottomMenu;
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils.showShort(this, message);
    }

    @Override
    public void saveDraftSuccess() {
        // The draft is saved, and closing here ends the save path that showCancelDialog started.
        ToastUtils.showShort(this, R.string.mail_saves_current_content_to_drafts);
        finish();
    }

    @Override
    public void sendMailSuccess() {
        ToastUtils.showShort(this, R.string.mail_send_success);
        finish();
    }

    @Override
    public int getWriteType() {
        return writeType;
    }

    @Override
    public String getLeaveNoteId() {
        return leaveNoteId;
    }

}
