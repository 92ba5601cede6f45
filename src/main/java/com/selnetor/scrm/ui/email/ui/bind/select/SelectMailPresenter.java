/*
 * Presenter that fetches the supported mail domain configs through EmailApi and builds the adapter
 * for the logo grid. loadMailConfig shows loading, then sends the list to setMailConfig or the
 * error message to configError, and hides loading in finish.
 */
package com.selnetor.scrm.ui.email.ui.bind.select;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.scrm.R;
import com.selnetor.scrm.net.EmailApi;
import com.selnetor.scrm.ui.email.entity.EmailLogoItem;
import com.selnetor.scrm.ui.email.entity.MailConfig;

import java.util.ArrayList;

/**
 * 绑定邮箱的 Presenter
 */
public class SelectMailPresenter extends BasePresenter<SelectMailContract.View> {

    /**
     * Built once per presenter from the shared Retrofit request factory.
     */
    private EmailApi emailApi = GoHttp.newRetrofitRequest().create(EmailApi.class);

    public SelectMailPresenter(SelectMailContract.View mView) {
        super(mView);
    }

    /**
     * 创建邮箱选择列表的适配器
     *
     * @return 邮箱选择列表的适配器
     */
    public BaseQuickAdapter<EmailLogoItem, BaseViewHolder> createAdapter() {
        // Each cell shows only the item's icon. The name and config stay on the item for the click
        // handler.
        return new BaseQuickAdapter<EmailLogoItem, BaseViewHolder>(R.layout.item_rv_mail_clients) {
            @Override
            protected void convert(BaseViewHolder helper, EmailLogoItem item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder helper, EmailLogoItem item) {
                helper.setImageResource(R.id.iv_email_icon, item.getIconRes());
                // Registers fl_item as a child click, which reaches the activity's
                // onItemChildClick rather than a plain item click.
                helper.addOnClickListener(R.id.fl_item);
            }
        };
    }

    /**
     * 加载邮箱的配置信息
     */
    public void loadMailConfig() {
        mView.showLoading();
        // doOnSubscribe hands the subscription to addDispose, so the base presenter can cancel the
        // request.
        emailApi.listMailDomains()
                .doOnSubscribe(this::addDispose)
                .compose(ApiTransformer.create())
                .subscribe(new AppCallBack<ArrayList<MailConfig>>() {
                    @Override
                    public void onSuccess(ArrayList<MailConfig> data) {
                        deliverConfig(data);
                    }

                    @Override
                    protected void finish() {
                        // Hides loading that showLoading started, on success or failure.
                        mView.hideLoading();
                    }

                    public void deliverConfig(ArrayList<MailConfig> data) {
                        mView.setMailConfig(data);
                    }

                    @Override
                    public void onFail(long errCode, String errMsg) {
                        // Only the server's message is shown; errCode is not used.
                        mView.configError(errMsg);
                    }
                });

    }
}
