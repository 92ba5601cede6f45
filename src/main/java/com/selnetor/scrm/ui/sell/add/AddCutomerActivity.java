/*
 * Presents the editable add-customer form inherited from EditFormActivity, loading its layout and
 * submitting through the EditFormPesenter. While the activity exists, it listens on the default
 * EventBus for a MatchFormEvent tagged KEY_CUSTOMER. Such an event carries a replacement widget
 * list. The values the user has already typed are merged into that list, and then the pager is
 * rebuilt around a single fresh EditFormFragment.
 */
package com.selnetor.scrm.ui.sell.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.SectionsPagerAdapter;
import com.selnetor.scrm.engine.event.MatchFormEvent;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.ui.form.edit.EditFormActivity;
import com.selnetor.scrm.ui.form.edit.EditFormFragment;
import com.selnetor.scrm.ui.form.edit.EditFormPesenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCutomerActivity extends EditFormActivity {

    public static final String KEY_CUSTOMER = "CUSTOMER";

    public static void start(Context context) {
        Intent intent = new Intent(context, AddCutomerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate and is undone in onDestroy, so events arrive only
        // between those calls; without the unregister, the bus would keep holding this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.editformactivity_add_custumer);
    }

    @Override
    protected String getSuccessMessage() {
        return getString(R.string.editformactivity_add_custumer_success);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MatchFormEvent event) {
        if (!KEY_CUSTOMER.equals(event.getTag())) {
            return;
        }
        List<WidgetsData> datas = event.getData();
        // Assumes the first pager fragment is the current EditFormFragment; its collected values
        // come back as JSON keyed by field name.
        EditFormFragment fragment = (EditFormFragment) pagerAdapter.getFragments().get(0);
        try {
            JSONObject jsonObject = fragment.collectData(false);
            for (WidgetsData widgetsData : datas) {
                String key = widgetsData.getField();
                if (jsonObject.has(key)) {
                    String value = jsonObject.getString(key);
                    // Only non-empty typed values overwrite the incoming data, so a blank field
                    // keeps the value the event supplied; for example, a typed "123" replaces it,
                    // while a typed "" leaves it unchanged.
                    if (!TextUtils.isEmpty(value)) {
                        widgetsData.setValue(value);
                    }
                }
            }
        } catch (JSONException e) {
            // If collection fails, the merge stops at that point and the form is still rebuilt
            // from the event data.
            e.printStackTrace();
        } catch (WorkFlowException e) {
            e.printStackTrace();
        }
        List<EditFormFragment> fragments = new ArrayList<>();
        fragments.add(EditFormFragment.newInstance(datas, true));
        // The pagerAdapter field itself is replaced, so later reads of getFragments().get(0) see
        // the new fragment.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments);
        mVpContainer.setAdapter(pagerAdapter);
    }

    @Override
    protected void submitData(String formData) {
        ((EditFormPesenter) presenter).addContact(formData);
    }

    @Override
    protected void loadFormData() {
        ((EditFormPesenter) presenter).loadForm("1");
    }

    @Override
    protected CharSequence getWarningText() {
        return getString(R.string.addcustomeractivity_warning);
    }
}
