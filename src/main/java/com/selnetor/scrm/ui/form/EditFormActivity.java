/*
 * Base screen for editing a dynamic form; subclasses supply the title, warning text, success
 * message, how the form is loaded and how the collected data is submitted. When loading succeeds,
 * the widget list is shown in one EditFormFragment inside the pager. That fragment reports
 * required-field changes back here, and the presenter decides whether the complete menu item is
 * enabled. Tapping complete first asks the fragment for an input error, then serializes its data
 * and passes it to submitData; a successful add shows the success message and closes the screen.
 * Pressing back asks for confirmation only when the fragment reports changed data.
 */
package com.selnetor.scrm.ui.form;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.SectionsPagerAdapter;
import com.selnetor.scrm.entity.ContactQuickEntity;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.utils.DialogAction;
import com.selnetor.scrm.utils.DialogUtils;
import com.selnetor.gores.widgets.NoScrollViewPager;
import com.selnetor.scrm.widgets.form.base.WorkFlowItemFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class EditFormActivity extends CrmBaseActivity implements EditFormView,
        WorkFlowItemFactory.FormItemListener {


    @BindView(R.id.sc_container) public    NoScrollViewPager mVpContainer;
    protected                              SectionsPagerAdapter pagerAdapter;
    @BindView(R.id.tv_warning) TextView mTvWarning;
    /**
     * Starts false, so the complete item stays disabled until a required-field callback gets
     * approval from the presenter.
     */
    private boolean completeEnabled;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    protected EditFormPesenter buildPresenter() {
        return new EditFormPesenter(this);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu call from isInputChange, which is how the
        // stored flag reaches the menu item.
        menu.findItem(R.id.item_complete).setEnabled(completeEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.res_menu_complete, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_complete) {
            // An input error blocks submission and is inserted into the toast text; the event is
            // consumed in both cases so the base class does not handle it.
            if (!TextUtils.isEmpty(getInputError())) {
                ToastUtils.show(this, getString(R.string.text_input_type_error, getInputError()));
                return true;
            }
            submitForm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        CharSequence warningText = getWarningText();
        // The warning bar is shown only when the subclass returns non-empty text.
        if (!TextUtils.isEmpty(warningText)) {
            mTvWarning.setVisibility(View.VISIBLE);
            mTvWarning.setText(warningText);
        } else {
            mTvWarning.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume rather than once, so the title follows whatever getTitleText returns
        // at that moment.
        setTitleStr(getTitleText());
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        loadFormData();
    }

    protected abstract String getTitleText();

    /**
     * Messages from the presenter are not displayed on this screen.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void requestFormSuccess(List<WidgetsData> widgetsDatas) {
        ((EditFormPesenter) mPresenter).resetFieldStates(widgetsDatas);
        // Field states are reset from the new widget list before the fragment is built, so the
        // presenter tracks the fields of this form; only one fragment page is created.
        List<EditFormFragment> mFragments = new ArrayList<>();
        mFragments.add(EditFormFragment.newInstance(widgetsDatas, true, true, false));
        mFragments.get(0).setFormItemListener(this);
        // The adapter is created only on the first successful load; later loads attach the
        // existing adapter again.
        if (pagerAdapter == null) {
            pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mFragments);
        }
        mVpContainer.setAdapter(pagerAdapter);
    }

    @Override
    public void requestFormFail(long error, String msg) {
        // On failure the pager is hidden and no message is shown here.
        mVpContainer.setVisibility(View.GONE);
    }

    @Override
    public void addSuccess() {
        ToastUtils.show(this, getSuccessMessage());
        finish();
    }

    @Override
    public void addFail(long code, String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void addCustomerSuccess(CustomerEntity entity) {

    }

    @Override
    public void addContactSuccess(ContactQuickEntity entity) {

    }

    @Override
    public void sureAdd(String json, String msg) {
        // Only logs the JSON; nothing else happens here.
        GoLog.debug(json);
    }

    private void submitForm() {
        // Any failure while collecting data stops before submitData: a WorkFlowException shows its
        // message to the user, while a JSONException or any other exception is only logged.
        try {
            submitData(collectFormData());
        } catch (WorkFlowException e) {
            e.printStackTrace();
            GoLog.error("控件元素数据异常");
            ToastUtils.show(this, e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            GoLog.error("控件元素数据格式异常");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void submitData(String data);

    private String getInputError() {
        return ((EditFormFragment) pagerAdapter.getCurrentFragment()).getInputError();
    }

    private String collectFormData() throws WorkFlowException, JSONException {
        // Reads the current pager page, the single form fragment; getFormData can throw
        // WorkFlowException or JSONException, and submitForm handles both.
        return ((EditFormFragment) pagerAdapter.getCurrentFragment())
                .getFormData(true).toString();
    }

    @Override
    public void onBackPressed() {
        // Any exception while asking the fragment, for example while the pager adapter is still
        // null before the form loads, falls back to leaving the screen directly.
        try {
            boolean dataChanged = ((EditFormFragment) pagerAdapter.getCurrentFragment())
                    .isDataChanged();
            if (!dataChanged) {
                super.onBackPressed();
            } else {
                DialogUtils.showAskTipDialog(this, getString(R.string.edit_form_leave)
                        , getString(R.string.sure), getString(R.string.cancel)
                        , (DialogUtils.SingleButtonCallback) (dialog, action) -> onLeaveDialogAction(dialog, action));
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }


    }

    /**
     * 离开确认弹窗动作
     *
     * @param dialog 弹窗实例
     * @param action 动作
     */
    private void onLeaveDialogAction(DialogInterface dialog, DialogAction action) {
        // Every action except NEGATIVE leaves the screen.
        if (action != DialogAction.NEGATIVE) {
            super.onBackPressed();
        }
    }

    /**
     * 必填字段输入改变后的回调
     *
     * @param id    控件的id
     * @param empty 输入框是否为空
     */
    @Override
    public void isInputChange(String id, boolean empty) {
        // The presenter records the field's empty state and returns whether completion is now
        // allowed; invalidateOptionsMenu then applies that value through onPrepareOptionsMenu.
        completeEnabled = ((EditFormPesenter) mPresenter).updateFieldState(id, empty);
        invalidateOptionsMenu();
    }

    /**
     * Called from loadData when the activity loads its data.
     */
    protected abstract void loadFormData();

    protected abstract CharSequence getWarningText();

    protected abstract String getSuccessMessage();

    @Override
    public int initContentView() {
        return R.layout.activity_edit_form;
    }

    @Override
    public void initVariables() {

    }
}
