/*
 * Shows and edits the user's bound mail account. On every resume it asks SettingMailPresenter to
 * list accounts, and getSuccess takes the first one into mailAccount and emailParams, caches the
 * list in Hawk under "ACCOUNT" and fills the rows. The name rows open an input dialog that changes
 * emailParams in place and sends it with updateAccount; updateSuccess then redraws the rows and
 * rewrites the first cached account. Deleting asks for confirmation first and, on success, closes
 * the screen and opens the rebind flow. Any MailAccountChangedEvent on the EventBus also closes
 * the screen.
 */
package com.selnetor.scrm.ui.email.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.allen.library.SuperTextView;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.event.MailAccountChangedEvent;
import com.selnetor.scrm.engine.event.MailAccountDeleteEvent;
import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.ui.email.entity.MailAccount;
import com.selnetor.scrm.ui.email.ui.base.ToolsBarActivity;
import com.selnetor.scrm.ui.email.ui.bind.BindMailActivity;
import com.selnetor.scrm.ui.email.ui.bind.select.SelectMailActivity;
import com.selnetor.scrm.ui.email.ui.setting.cclist.EmailCcListActivity;
import com.selnetor.scrm.utils.DialogAction;
import com.selnetor.scrm.utils.DialogUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingMailActivity extends ToolsBarActivity implements SettingMailContract.View {


    @BindView(R.id.stv_account)                     SuperTextView       mStvAccount;
    @BindView(R.id.stv_account_name)                SuperTextView       mStvAccountName;
    @BindView(R.id.stv_send_name)                   SuperTextView       mStvSendName;
    @BindView(R.id.stv_send_cc)                     SuperTextView       mStvSendCC;
    @BindView(R.id.stv_send_secret)                 SuperTextView       mStvSendSecret;
    @BindView(R.id.tv_change_account)               TextView            mTvChangeAccount;
    @BindView(R.id.tv_delete_account)               TextView            mTvDeleteAccount;
    /**
     * First account of the last loaded list, kept for its account ID when deleting. It stays null
     * when the server returns no accounts.
     */
    private                                         MailAccount         mailAccount   = null;
    /**
     * Editable copy of the account that the dialogs change and updateAccount sends. It is rebuilt
     * on every getSuccess, so server data replaces any earlier edits.
     */
    private                                         BindEmailParams     emailParams;

    @Nullable
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Starts the screen with no extras; loadData receives the extras but does not read them.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingMailActivity.class);
        context.startActivity(starter);
    }

    /**
     * Returns the concrete presenter that createPresenter hands to the base class. Every presenter
     * call here casts mPresenter back to SettingMailPresenter, so this type must stay.
     */
    @NonNull
    protected SettingMailPresenter newPresenter() {
        return new SettingMailPresenter(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mail_setting;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Long addresses and names are cut to one line with a trailing ellipsis instead of
        // wrapping the right-hand text of the three account rows.
        mStvAccount.getRightTextView().setEllipsize(TextUtils.TruncateAt.END);
        mStvAccount.getRightTextView().setSingleLine();
        mStvAccountName.getRightTextView().setEllipsize(TextUtils.TruncateAt.END);
        mStvAccountName.getRightTextView().setSingleLine();
        mStvSendName.getRightTextView().setEllipsize(TextUtils.TruncateAt.END);
        mStvSendName.getRightTextView().setSingleLine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the rows when the user comes back from any screen
        // opened here.
        loadData(getIntent().getExtras());
    }

    /**
     * The argument is ignored. The account always comes from the server through loadAccounts, and
     * its result arrives in getSuccess.
     */
    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        ((SettingMailPresenter) mPresenter).loadAccounts();
    }

    /**
     * The sender row falls back to the email when the user name is empty. For example, an empty
     * user name with email X shows X in both the account row and the sender row.
     */
    private void fillAccountInfo(BindEmailParams params) {
        mStvAccount.setRightString(params.getEmail());
        mStvAccountName.setRightString(params.getEmailName());
        mStvSendName.setRightString(TextUtils.isEmpty(params.getUserName()) ? params.getEmail() : params.getUserName());
    }

    @OnClick({R.id.stv_account, R.id.stv_account_name, R.id.stv_send_cc, R.id.stv_send_name, R.id.stv_send_secret, R.id.tv_change_account, R.id.tv_delete_account})
    public void onViewClicked(View view) {
        // The account, name and CC branches rely on emailParams, which is built by getSuccess.
        int viewId = view.getId();
        if (viewId == R.id.stv_account) {
            BindMailActivity.startForDetail(this, emailParams.getEmailName(), emailParams);
        } else if (viewId == R.id.stv_account_name) {
            showInputDialog(getString(R.string.title_edit_client_name), mStvAccountName.getRightString(), this::onAccountNameInput);
        } else if (viewId == R.id.stv_send_name) {
            // The dialog is prefilled from the row text, not from emailParams, so it shows the
            // email fallback when no sender name is set.
            showInputDialog(getString(R.string.title_edit_send_name), mStvSendName.getRightString(), this::onSendNameInput);
        } else if (viewId == R.id.stv_send_cc) {
            // Both CC rows open the same list screen with emailParams and differ only in the mode
            // value, 1 or 2.
            EmailCcListActivity.start(this, 1, emailParams);
        } else if (viewId == R.id.stv_send_secret) {
            EmailCcListActivity.start(this, 2, emailParams);
        } else if (viewId == R.id.tv_change_account) {
            SelectMailActivity.reBindMail(this);
        } else if (viewId == R.id.tv_delete_account) {
            // Deletion waits for the confirmation dialog; onDeleteConfirmed sends the request.
            DialogUtils.showTextAskTipDialog(this, getString(R.string.text_title_delete_mail_account), getString(R.string.text_ask_delete_mail_account), null, this::onDeleteConfirmed);
        }
    }

    /**
     * The request goes out only when an account was loaded. The dialog is dismissed either way.
     */
    private void onDeleteConfirmed(@NonNull MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
        if (mailAccount != null) {
            ((SettingMailPresenter) mPresenter).deleteAccount(mailAccount.getAccountID());
        }
        dialog.dismiss();
    }

    /**
     * On the positive button the new sender name goes into emailParams before the server replies;
     * the rows change only in updateSuccess. Any other button just closes the dialog.
     */
    private void onSendNameInput(@NonNull DialogInterface di, DialogAction action, @NonNull CharSequence input) {
        if (action == DialogAction.POSITIVE) {
            emailParams.setUserName(input.toString());
            ((SettingMailPresenter) mPresenter).updateAccount(emailParams);
        }
        di.dismiss();
    }

    /**
     * Same flow as onSendNameInput, but for the account display name.
     */
    private void onAccountNameInput(@NonNull DialogInterface di, DialogAction action, @NonNull CharSequence input) {
        if (action == DialogAction.POSITIVE) {
            emailParams.setEmailName(input.toString());
            ((SettingMailPresenter) mPresenter).updateAccount(emailParams);
        }
        di.dismiss();
    }

    /**
     * The current value serves as both the prefilled text and the hint; the numeric arguments pass
     * to DialogUtils unchanged.
     */
    private void showInputDialog(String title, String content, DialogUtils.InputCallback inputCallback) {
        DialogUtils.showTextInputDialogWithHint(this, title, content, content, -1, 100, inputCallback, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole activity lifetime and matched by the unregister in onDestroy,
        // so account events arrive even while the screen is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * An account change anywhere else leaves this screen stale, so it just closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailAccountChanged(MailAccountChangedEvent event) {
        finish();
    }


    @Override
    public void deleteSuccess() {
        // finish only schedules the close, so the toast, the delete event and the rebind screen
        // after it still run from this activity. The presenter clears the Hawk cache after this
        // method returns.
        finish();
        ToastUtils.show(this, R.string.text_delete_account_success);
        //触发邮箱删除事件
        EventBus.getDefault().post(new MailAccountDeleteEvent());
        SelectMailActivity.reBindMail(this);
    }

    @Override
    public void updateSuccess(BindEmailParams params) {
        fillAccountInfo(params);
        // Updates the first cached account in place. When the cache is empty there is nothing to
        // update.
        ArrayList<MailAccount> accounts = Hawk.get("ACCOUNT", new ArrayList<MailAccount>());
        if (accounts.isEmpty()) {
            return;
        }
        MailAccount account = accounts.get(0);
        account.setEmail(params.getEmail());
        account.setEmailName(params.getEmailName());
        // The cached sender name is read from the row. An empty user name is therefore stored as
        // the email shown there.
        account.setSenderName(mStvSendName.getRightString());

        // defaultCc and defaultBcc are each stored as a one-element list holding the whole string
        // from params; getSuccess joins these lists back into one string.
        ArrayList<String> ccs = new ArrayList<>();
        ccs.add(params.getDefaultCc());
        account.setDefaultCc(ccs);
        ArrayList<String> bccs = new ArrayList<>();
        bccs.add(params.getDefaultBcc());
        account.setDefaultSecret(bccs);
        // Writes the whole list back, so any entries after the first are stored unchanged.
        Hawk.put("ACCOUNT", accounts);
    }

    @Override
    public void getSuccess(List<MailAccount> data) {
        // A fresh params object is made even for an empty list, so emailParams is never null after
        // the first load. With no accounts, the rows show whatever a new BindEmailParams holds.
        emailParams = new BindEmailParams();
        if (!data.isEmpty()) {
            MailAccount firstAccount = data.get(0);
            mStvAccount.setRightString(firstAccount.getEmail());
            // Only the first account is used; any others stay only in the cache.
            mailAccount = data.get(0);
            emailParams.setEmail(mailAccount.getEmail());
            emailParams.setDefaultMail(mailAccount.getDefaultMail());
            emailParams.setEmailName(mailAccount.getEmailName());
            emailParams.setUserName(mailAccount.getSenderName());
            // The CC and BCC lists are flattened into one string each with StringUtil.join.
            emailParams.setDefaultCc(StringUtil.join(mailAccount.getDefaultCc()));
            emailParams.setDefaultBcc(StringUtil.join(mailAccount.getDefaultSecret()));
            emailParams.setType(mailAccount.getType());
            emailParams.setSmtpSSL(mailAccount.getSmtpSsl());
            emailParams.setSmtpPort(mailAccount.getSmtpPort());
            emailParams.setSmtpHost(mailAccount.getSmtp_host());
            emailParams.setPopSSL(mailAccount.getPopSsl());
            emailParams.setPopHost(mailAccount.getPop_host());
            emailParams.setPopPort(mailAccount.getPopPort());
        }
        // The cache is written even when the list is empty, replacing any earlier list.
        Hawk.put("ACCOUNT", data);
        fillAccountInfo(emailParams);
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils.show(this, message);
    }
}
