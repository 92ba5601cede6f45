/*
 * Customer editing screen built on EditFormActivity. It supplies the title, success and warning
 * strings, loads the form through EditFormPesenter, and submits it through updateEntry. Both calls
 * are keyed by the customer id passed in at start.
 */
package com.selnetor.scrm.ui.sell.edit;

import android.content.Context;
import android.content.Intent;

import com.selnetor.scrm.R;
import com.selnetor.scrm.ui.form.EditFormActivity;
import com.selnetor.scrm.ui.form.EditFormPesenter;

/**
 * 编辑客户界面
 */

public class EditCutomerActivity extends EditFormActivity {
    private Long dataId;

    /**
     * Launches the screen with the id stored under the "DATA" extra, which initVariables reads
     * back.
     */
    public static void start(Context context, Long dataId) {
        Intent starter = new Intent(context, EditCutomerActivity.class);
        starter.putExtra("DATA", dataId);
        context.startActivity(starter);
    }

    @Override
    public void initVariables() {
        super.initVariables();
        // A missing extra yields 0, which is then sent to the presenter as "0".
        dataId = getIntent().getLongExtra("DATA", 0L);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.editformactivity_edit_custumer);
    }


    @Override
    protected String getSuccessMessage() {
        return getString(R.string.editformactivity_edit_custumer_success);
    }



    @Override
    protected void submitData(String formData) {
        ((EditFormPesenter) mPresenter).updateEntry(String.valueOf(dataId), formData);
    }

    /**
     * Requests the form with the literal "1" as the first argument, where the contact screen
     * passes "0".
     */
    @Override
    protected void loadFormData() {
        ((EditFormPesenter) mPresenter).submitForm("1", String.valueOf(dataId));
    }

    @Override
    protected CharSequence getWarningText() {
        return getString(R.string.addcustomeractivity_warning);
    }
}
