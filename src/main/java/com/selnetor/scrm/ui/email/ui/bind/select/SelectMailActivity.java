/*
 * Shows a three-column grid of mail provider logos built from server mail configs, and opens the
 * bind screen for the chosen provider. initVariables reads the RE_BIND flag and registers for
 * EventBus events. initViews builds the grid on the presenter's adapter, and loadData asks the
 * presenter to fetch configs. The presenter then calls back setMailConfig or configError. A tap
 * either opens manual setup or passes the provider's POP and SMTP settings on, and the screen
 * closes when a MailAccountChangedEvent arrives.
 */
package com.selnetor.scrm.ui.email.ui.bind.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.event.MailAccountChangedEvent;
import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.ui.email.entity.ClientType;
import com.selnetor.scrm.ui.email.entity.EmailLogoItem;
import com.selnetor.scrm.ui.email.entity.MailConfig;
import com.selnetor.scrm.ui.email.ui.base.ToolsBarActivity;
import com.selnetor.scrm.ui.email.ui.bind.BindMailActivity;
import com.selnetor.scrm.widgets.recyclerview.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择邮箱界面
 */
public class SelectMailActivity extends ToolsBarActivity implements BaseQuickAdapter.OnItemChildClickListener, SelectMailContract.View {

    /**
     * Intent extra key: true shows the bind-mailbox title and hint, while false or absent shows
     * the change-account text.
     */
    public static final String RE_BIND = "RE_BIND";

    @BindView(R.id.rv_email_clients) RecyclerView mRvMailClients;
    @BindView(R.id.tv_bind_hint) TextView tvBindHint;

    private List<EmailLogoItem>     logoItems;
    private BaseQuickAdapter<EmailLogoItem, BaseViewHolder> adapter;
    /**
     * Set only in setMailConfig, so it stays false after a failed load and taps are refused with a
     * toast.
     */
    private boolean configLoaded = false;

    public boolean isReBind;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Passes RE_BIND as true, so the screen uses the bind-mailbox strings.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, SelectMailActivity.class);
        intent.putExtra(RE_BIND, true);
        mContext.startActivity(intent);
    }

    /**
     * Passes RE_BIND as false, so the screen uses the change-account strings.
     */
    public static void reBindMail(Context mContext) {
        Intent intent = new Intent(mContext, SelectMailActivity.class);
        intent.putExtra(RE_BIND, false);
        mContext.startActivity(intent);
    }

    protected SelectMailPresenter newPresenter() {
        return new SelectMailPresenter(this);
    }

    @Override
    public void initVariables() {
        // Paired with the unregister in onDestroy, so the event subscription lasts for the
        // activity's life.
        EventBus.getDefault().register(this);
        isReBind = getIntent().getBooleanExtra(RE_BIND, false);
        logoItems = new ArrayList<>();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setTitle(isReBind ? R.string.bind_mailbox : R.string.change_account);
        tvBindHint.setText(isReBind ? R.string.bind_add_mailbox : R.string.change_add_mailbox);

        // The column count of 3 must match the one given to GridItemDecoration, which spaces cells
        // 18dp apart.
        mRvMailClients.setLayoutManager(new GridLayoutManager(this, 3));
        mRvMailClients.addItemDecoration(new GridItemDecoration(SizeUtils.dp2px(18.0F), 3));

        // The cast holds because createPresenter returns newPresenter. The adapter must exist
        // before setMailConfig runs, since addLogoItems writes to it.
        adapter = ((SelectMailPresenter) mPresenter).createAdapter();
        mRvMailClients.setAdapter                   (adapter);

        adapter.setOnItemChildClickListener         (this);
        // Starts the adapter on the still-empty list that addLogoItems fills later.
        adapter.setNewData(logoItems);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        ((SelectMailPresenter) mPresenter).loadMailConfig();
    }

    @Override
    public void setMailConfig(ArrayList<MailConfig> configs) {
        configLoaded = true;
        // A null or empty result adds nothing, not even the trailing manual-setup entry, so the
        // grid stays empty while taps are allowed.
        if (configs == null || configs.isEmpty()) return;
        addLogoItems(configs);
    }

    /**
     * Maps each config's domain to a client type, logo and name, keeping server order, then
     * appends one manual entry. For example, two configs "qq.com" and "example.org" give a QQ
     * item, an OTHERS item and the trailing OTHERS item.
     */
    private void addLogoItems(List<MailConfig> configs) {
        for(MailConfig config : configs){
            String domain = config.getDomain();
            EmailLogoItem item;
            // Switching on a String needs a non-null domain.
            switch (domain) {
                case "300.cn":
                    item = new EmailLogoItem(ClientType.YZY, R.drawable.icon_logo1_mail,
                            getString(R.string.mail_yzy), config);
                    break;
                case "global-mail.cn":
                    item = new EmailLogoItem(ClientType.XIN_NET, R.drawable.icon_logo2_mail,
                            getString(R.string.mail_xw), config);
                    break;
                case "ym.163.com":
                    item = new EmailLogoItem(ClientType.NE, R.drawable.icon_logo3_mail,
                            getString(R.string.mail_wy), config);
                    break;
                case "163.com":
                    item = new EmailLogoItem(ClientType.ONE_SIX_THREE, R.drawable.icon_logo4_mail,
                            getString(R.string.mail_163), config);
                    break;
                case "126.com":
                    item = new EmailLogoItem(ClientType.ONE_TOW_SIX, R.drawable.icon_logo5_mail,
                            getString(R.string.mail_126), config);
                    break;
                case "exmail.qq.com":
                    item = new EmailLogoItem(ClientType.TENCENT_TB, R.drawable.icon_logo6_mail,
                            getString(R.string.mail_tx), config);
                    break;
                case "qq.com":
                    item = new EmailLogoItem(ClientType.TENCENT_QQ, R.drawable.icon_logo7_mail,
                            getString(R.string.mail_qq), config);
                    break;
                case "mxhichina.com":
                    item = new EmailLogoItem(ClientType.ALI_MAIL, R.drawable.icon_logo8_mail,
                            getString(R.string.mail_ali), config);
                    break;
                case "263.net":
                    item = new EmailLogoItem(ClientType.TOW_SIX_THREE, R.drawable.icon_logo9_mail,
                            getString(R.string.mail_263), config);
                    break;
                case "gmail.com":
                    item = new EmailLogoItem(ClientType.GMAIL, R.drawable.icon_logo11_mail,
                            getString(R.string.mail_goole), config);
                    break;
                case "outlook.com":
                    item = new EmailLogoItem(ClientType.OUTLOOK, R.drawable.icon_logo12_mail,
                            getString(R.string.mail_outlook), config);
                    break;
                case "yahoo.com":
                    item = new EmailLogoItem(ClientType.YAHOO, R.drawable.icon_logo13_mail,
                            getString(R.string.mail_yahoo), config);
                    break;
                // Unknown domains become OTHERS items. On tap they go to manual setup like the
                // trailing entry, so their config is not used.
                default:
                    item = new EmailLogoItem(ClientType.OTHERS, R.drawable.icon_logo10_mail,
                            getString(R.string.mail_other), config);
                    break;
            }
            logoItems.add(item);
        }
        // trailing entry for manually configured mailboxes
        logoItems.add(new EmailLogoItem(ClientType.OTHERS, R.drawable.icon_logo10_mail,
                getString(R.string.mail_other), null));
        // Hands the filled list to the adapter again so the grid redraws with the new items.
        adapter.setNewData(logoItems);
    }

    @Override
    public void configError(String msg) {
        ToastUtils.showShort(this, msg);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (!configLoaded) {
            ToastUtils.showShort(this, R.string.mail_error_config);
            return;
        }
        // position indexes the adapter's data, which is the logoItems list.
        EmailLogoItem item = (EmailLogoItem) adapter.getData().get(position);
        BindEmailParams params = new BindEmailParams();

        // OTHERS items open the manual form with no server settings and close this screen at once.
        if (item.getType() == ClientType.OTHERS) {
            String bindName = getResources().getString(R.string.mail_other);
            BindMailActivity.start(this, bindName, null);
            finish();
        } else {
            if (item.getConfig() != null) {
                // The first domain entry is read as POP and the second as SMTP, so each config
                // needs at least two entries.
                MailConfig.DomainsBean pops = item.getConfig().getDomains().get(0);
                MailConfig.DomainsBean smtp = item.getConfig().getDomains().get(1);
                params.setEmailName(item.getBindName());
                params.setPopHost(pops.getHost());
                params.setPopPort(String.valueOf(pops.getPort()));
                params.setPopSSL(pops.getIsSSL());
                params.setSmtpHost(smtp.getHost());
                params.setSmtpPort(String.valueOf(smtp.getPort()));
                params.setSmtpSSL(smtp.getIsSSL());
                params.setEmailName(item.getBindName());
            }
            // This branch keeps the screen open, and it closes once onEmailAccountChanged receives
            // the event. With a null config the params go out empty.
            BindMailActivity.start(this, item.getBindName(), params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmailAccountChanged(MailAccountChangedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_mail;
    }
}
