/*
 * Adds a contact through the generic edit form: loadFormData requests form "0" and submitData
 * passes the filled JSON to the presenter. While the activity is alive it listens on EventBus for
 * MatchFormEvent tagged CONTACT. It merges values the user has already typed into the matched
 * widgets, marks which ones agree, and replaces the pager's single page with a new form built from
 * them.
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

public class AddContactActivity extends EditFormActivity {

    /**
     * Tag a MatchFormEvent must carry for this screen to act on it.
     */
    public static final String KEY_CONTACT = "CONTACT";
    public static final String CONTACT_FORM_FIELD_CUSTOMER_ID = "customer_id"; //联系人上的客户ID
    public static final String CONTACT_FORM_FIELD_SALEMAN = "salesman"; //销售人员

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddContactActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate so the bus keeps no reference to a destroyed
        // activity.
        super.onDestroy();
        //取消注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers on the UI thread, which the pager and fragment changes below need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MatchFormEvent event) {
        if (!KEY_CONTACT.equals(event.getTag())) {
            return;
        }
        List<WidgetsData> widgets = event.getData();
        // Assumes the form is the first fragment of the current adapter; since the adapter is
        // replaced at the end, a later event reads the form built by the previous one.
        EditFormFragment currentFragment = (EditFormFragment) pagerAdapter.getFragments().get(0);
        try {
            // A JSONException or WorkFlowException skips the rest of the merge, but the matched
            // widgets are still shown below.
            JSONObject object = currentFragment.getFormData(false);
            for (WidgetsData data : widgets) {
                String field = data.getField();
                if (object.has(field)) {
                    String value = object.getString(field);
                    // An empty typed value is ignored, so the matched value stays.
                    if (!TextUtils.isEmpty(value)) {
                        // Example: matched "Ann" and typed "Ann" give mark 1, while typed "Anna"
                        // gives mark 0; in both cases the widget takes the typed value.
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
        } catch (JSONException | WorkFlowException e) {
            e.printStackTrace();
        }

        List<EditFormFragment> fragments = new ArrayList<>();
        // The new fragment gets the merged widgets and this activity as its item listener; the old
        // fragment goes away with the old adapter.
        EditFormFragment fragment = EditFormFragment.newInstance(widgets, true, true, true);
        fragment.setFormItemListener(this);
        fragments.add(fragment);
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments);
        mVpContainer.setAdapter(pagerAdapter);
    }

    @Override
    protected CharSequence getWarningText() {
        return getString(R.string.addcontactactivity_warning);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.editformactivity_add_contact);
    }

    @Override
    protected String getSuccessMessage() {
        return getString(R.string.editformactivity_add_contact_success);
    }

    @Override
    public void addSuccess() {
        super.addSuccess();
    }

    @Override
    protected void submitData(String mDataJson) {
        ((EditFormPesenter) mPresenter).deleteItem(mDataJson);
    }

    @Override
    protected void loadFormData() {
        ((EditFormPesenter) mPresenter).requestForm("0");
    }
}
