/*
 * Adds a customer through the generic edit form: loadFormData requests form "1" and submitData
 * sends the filled JSON through the presenter's removeEntry. While the activity is alive it
 * listens on EventBus for MatchFormEvent tagged CUSTOMER. It merges the user's typed values into
 * the matched widgets, marks whether each agrees, and rebuilds the pager with one form from the
 * result.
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
import com.selnetor.scrm.ui.form.EditFormActivity;
import com.selnetor.scrm.ui.form.EditFormFragment;
import com.selnetor.scrm.ui.form.EditFormPesenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCustomerActivity extends EditFormActivity {

    /**
     * Tag a MatchFormEvent must carry for this screen to handle it.
     */
    public static final String KEY_CUSTOMER = "CUSTOMER";

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddCustomerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate so the bus drops this activity once it is destroyed.
        super.onDestroy();
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the UI thread because the handler swaps the pager adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MatchFormEvent event) {
        if (!KEY_CUSTOMER.equals(event.getTag())) {
            return;
        }
        List<WidgetsData> widgets = event.getData();
        // The form is taken to be the adapter's first fragment; each event replaces the adapter,
        // so the next event reads the form built here.
        EditFormFragment currentFragment = (EditFormFragment) pagerAdapter.getFragments().get(0);
        try {
            JSONObject object = currentFragment.getFormData(false);
            // An empty match list only skips the loop; the pager is still rebuilt, with a form
            // holding no widgets.
            if (!widgets.isEmpty()) {
                for (WidgetsData data : widgets) {
                    String field = data.getField();
                    if (object.has(field)) {
                        String value = object.getString(field);
                        // Blank typed values are skipped, so the matched value is kept.
                        if (!TextUtils.isEmpty(value)) {
                            // Example: matched "Acme" and typed "Acme" give mark 1, while typed
                            // "Acme Ltd" gives mark 0; either way the typed value replaces the
                            // matched one.
                            if (data.getValue().equals(value)) {
                                //数据和已匹配数据一致.
                                data.setMarkType(1);
                            } else {
                                data.setMarkType(0);
                            }
                            data.setValue(value);
                        }
                    }
                }
            }
        } catch (JSONException | WorkFlowException e) {
            e.printStackTrace();
        }

        List<EditFormFragment> fragments = new ArrayList<>();
        // Builds the single replacement form from the merged widgets, with this activity listening
        // for item events.
        EditFormFragment fragment = EditFormFragment.newInstance(widgets, true, true, true);
        fragment.setFormItemListener(this);
        fragments.add(fragment);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments);
        mVpContainer.setAdapter(pagerAdapter);
    }

    @Override
    protected CharSequence getWarningText() {
        return getString(R.string.addcustomeractivity_warning);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.editformactivity_add_custumer);
    }

    @Override
    protected String getSuccessMessage() {
        return getString(R.string.editformactivity_add_custumer_success);
    }

    @Override
    protected void submitData(String mDataJson) {
        ((EditFormPesenter) mPresenter).removeEntry(mDataJson);
    }

    @Override
    protected void loadFormData() {
        ((EditFormPesenter) mPresenter).requestForm("1");
    }
}
