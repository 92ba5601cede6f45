/*
 * Add-contact form pre-filled from a recognised business card. start puts the card's result list
 * into the Intent, initVariables reads it back, and loadFormData asks the presenter for a form
 * built from it. Submitting from sureAdd goes through a confirmation dialog. After success the
 * activity shows a toast, opens the contacts list and finishes.
 */
package com.selnetor.scrm.ui.sell.add;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.entity.ORCResult;
import com.selnetor.scrm.ui.form.EditFormPesenter;
import com.selnetor.scrm.ui.sell.contacts.ContactsListActivity;
import com.selnetor.scrm.utils.DialogAction;
import com.selnetor.scrm.utils.DialogUtils;

/**
 * 名片联系人添加
 */

public class AddCardContactActivity extends AddContactActivity {

    private ORCResult.ResultList orcResult;

    /**
     * 傳入對應的字段列表
     *
     * @param context
     * @param resultList
     */
    public static void start(Context context, ORCResult.ResultList resultList) {
        Intent intent = new Intent();
        intent.setClass(context, AddCardContactActivity.class);
        // The key "orc_data" must match the one read in initVariables; the list travels as a
        // Serializable extra.
        intent.putExtra("orc_data", resultList);
        context.startActivity(intent);
    }

    @Override
    public void initVariables() {
        super.initVariables();
        // getSerializableExtra returns null when the activity was started without the "orc_data"
        // extra.
        orcResult = (ORCResult.ResultList) getIntent().getSerializableExtra("orc_data");
    }
    @Override
    public void addSuccess() {
        ToastUtils.show(this, getSuccessMessage());
        ContactsListActivity.Companion.start(this,1);
        finish();
    }

    @Override
    protected void loadFormData() {
        ((EditFormPesenter) mPresenter).requestFormFromOcr("0", orcResult);
    }

    @Override
    protected void submitData(String mDataJson) {
        ((EditFormPesenter) mPresenter).deleteItem(mDataJson);
    }

    @Override
    public void sureAdd(String msg, final String data) {
        super.sureAdd(msg, data);
        DialogUtils.showAskTipDialog(this, msg, getString(R.string.sure), getString(R.string.cancel), (dialog, which) -> {
            confirmSubmit(data, dialog, which);
        });
    }

    /**
     * 确认编辑数据并提交
     */
    private void confirmSubmit(String data, DialogInterface dialog, DialogAction which) {
        // Only the positive button passes the data to the presenter; any other dialog action
        // submits nothing.
        if (which == DialogAction.POSITIVE) {
            ((EditFormPesenter) mPresenter).deleteItem(data);
        }
    }


}
