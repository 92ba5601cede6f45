/*
 * Lets the user view, add and delete the default CC or BCC addresses of a mail account, chosen by
 * the type extra (1 for CC, any other value for BCC). The addresses arrive as a comma-separated
 * string inside the passed BindEmailParams, and the presenter splits and sorts them for display.
 * Every add or delete builds a new list from a copy of the adapter data and hands it to the
 * presenter. The presenter saves the whole params object to the server and then refreshes the list
 * through showList, so the screen changes only after the server replies.
 */
package com.selnetor.scrm.ui.email.ui.setting.cclist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.other.RegexUtils;
import com.selnetor.goengine.utils.other.StringUtil;
import com.selnetor.goengine.utils.ui.SizeUtils;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.BindEmailParams;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.email.adapter.CcAddressListAdapter;
import com.selnetor.scrm.utils.DialogAction;
import com.selnetor.scrm.utils.DialogUtils;
import com.selnetor.scrm.utils.SimpleDivider;

import java.util.ArrayList;
import java.util.List;

public class EmailCcListActivity extends CrmBaseActivity implements EmailCcContract.View {

    @BindView(R.id.rv_address_list) RecyclerView    mRecyclerView;
    private                             CcAddressListAdapter ccAdapter;
    /**
     * 1 selects the CC list and every other value selects the BCC list; initVariables falls back
     * to 1 when the extra is missing.
     */
    private                             int                  addressType;
    /**
     * Shared with the presenter, which writes the joined address string back into it before each
     * save.
     */
    private                             BindEmailParams      params;

    protected EmailCcListPresenter buildPresenter() {
        return new EmailCcListPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Both extras are read back in initVariables, where params is read as a Serializable extra.
     */
    public static void start(Activity activity, int type, BindEmailParams params) {
        Intent intent = new Intent(activity, EmailCcListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("params", params);
        activity.startActivity(intent);
    }

    @Override
    public void initVariables() {
        ccAdapter = new CcAddressListAdapter();
        addressType = getIntent().getIntExtra("type", 1);
        params = (BindEmailParams) getIntent().getSerializableExtra("params");
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // Only the title depends on the type here; the list itself is filled later by loadData.
        if (addressType == 1) {
            setTitleStr("默认抄送");
        } else {
            setTitleStr("默认密送");
        }
        mRecyclerView.setAdapter(ccAdapter);
        ccAdapter.bindToRecyclerView(mRecyclerView);
        mRecyclerView.addItemDecoration(new SimpleDivider(SizeUtils.dp2px(1.0F), getResources().getColor(R.color.res_colorDivider)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ccAdapter.setEmptyView(R.layout.res_empty_layout);
        // Deletion goes through the presenter instead of editing the adapter, so the row stays
        // until the server accepts the shortened list.
        ccAdapter.setDeleteListener((delposition, address) -> onRemoveAddress(delposition, address));
    }

    private void onRemoveAddress(int delposition, String address) {
        // Works on a copy so the adapter's own list is not changed before the save. remove(Object)
        // removes by value, taking out the first entry equal to the address.
        List<String> data = new ArrayList<String>(ccAdapter.getData());
        data.remove(address);
        if (addressType == 1) {
            ((EmailCcListPresenter) mPresenter).removeCc(data, params);
        } else {
            ((EmailCcListPresenter) mPresenter).removeBcc(data, params);
        }
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        // Both branches call loadDefaultCc, which only splits and sorts a comma-separated string
        // and so serves the BCC list as well.
        if (addressType == 1) {
            ((EmailCcListPresenter) mPresenter).loadDefaultCc(params.getDefaultCc());
        } else {
            ((EmailCcListPresenter) mPresenter).loadDefaultCc(params.getDefaultBcc());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.res_menu_complete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cap is checked before the dialog opens: with 49 addresses one more can be added to
        // reach 50, while with 50 a toast is shown and no dialog appears.
        if (ccAdapter.getData().size() >= 50) {
            ToastUtils.show(this, R.string.text_must_less_than50);
        } else {
            if (addressType == 1) {
                showInputDialog(getString(R.string.title_edit_default_cc), getString(R.string
                        .text_add_defaultcc), (dialog, which, input) -> {
                    if (which == DialogAction.POSITIVE) {
                        if (isValidEmail(input.toString())) {
                            List<String> data = new ArrayList<String>(ccAdapter.getData());
                            if (!data.contains(input.toString())) {
                                data.add(input.toString());
                                params.setDefaultCc(StringUtil.join(data));
                                ((EmailCcListPresenter) mPresenter).addCc(data, params);
                            } else {
                                ToastUtils.show(this, R.string.text_address_exist);
                            }
                        } else {
                            // keep the dialog open so the input can be corrected
                            ToastUtils.show(this, R.string.attention_input_email);
                            return;
                        }
                    }
                    // Reached after a save request, after a duplicate warning, or for any button
                    // other than positive; only an invalid address returns before this point.
                    dialog.dismiss();
                });

            } else {
                // Same flow as the CC branch, but the list is written to the BCC field and saved
                // through addBcc.
                showInputDialog(getString(R.string.title_edit_default_ccb), getString(R.string
                        .text_add_defaultbcc), (dialog, which, input) -> {
                    if (which == DialogAction.POSITIVE) {
                        if (isValidEmail(input.toString())) {
                            List<String> data = new ArrayList<String>(ccAdapter.getData());
                            if (!data.contains(input.toString())) {
                                data.add(input.toString());
                                params.setDefaultBcc(StringUtil.join(data));
                                ((EmailCcListPresenter) mPresenter).addBcc(data, params);
                            } else {
                                ToastUtils.show(this, R.string.text_address_exist);
                            }
                        } else {
                            // keep the dialog open so the input can be corrected
                            ToastUtils.show(this, R.string.attention_input_email);
                            return;
                        }
                    }
                    dialog.dismiss();
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showList(List<String> list) {
        // Replaces the whole adapter list; when the list is empty, the empty view set in initViews
        // is shown.
        ccAdapter.setNewData(list);
    }

    private boolean isValidEmail(String addr) {
        return RegexUtils.isEmail(addr);
    }

    private void showInputDialog(String title, String hint, DialogUtils.InputCallback callback) {
        // Opens with an empty prefilled value and the given hint; the callback decides whether the
        // dialog closes.
        DialogUtils.showTextInputDialogWithHint(this, title, "", hint, -1, 100, callback, null);
    }

    @Override
    public int initContentView() {
        return R.layout.activity_list_emailcc;
    }
}
