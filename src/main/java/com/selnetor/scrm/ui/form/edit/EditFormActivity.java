/*
 * Abstract base screen for filling in and submitting a form. Subclasses supply how the form is
 * loaded, submitted, titled and described. When the requestFormSuccess view callback arrives, the
 * widgets become a single EditFormFragment inside a non-swiping pager. The submit button collects
 * that fragment's validated data as a JSON string and hands it to submitData. Back asks for
 * confirmation if any visible field was edited. A non-empty warning text is shown above the submit
 * button, and the submit area is made taller to fit it.
 */
package com.selnetor.scrm.ui.form.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selnetor.goengine.log.GoLog;
import com.selnetor.goengine.mvp.BasePresenter;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.adapter.SectionsPagerAdapter;
import com.selnetor.scrm.entity.CustomerEntity;
import com.selnetor.scrm.entity.WidgetsData;
import com.selnetor.scrm.exception.WorkFlowException;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.utils.DialogAction;
import com.selnetor.scrm.utils.DialogUtils;
import com.selnetor.scrm.widgets.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class EditFormActivity extends CrmBaseActivity implements EditFormView {

    /**
     * These four views are assigned by EditFormActivity_ViewBinding and stay null until binding
     * runs.
     */
    @BindView(R.id.sc_container)
    public NoScrollViewPager mVpContainer;
    @BindView(R.id.submitContainer_button)
    Button mBtnSubmit;
    @BindView(R.id.tv_warning)
    TextView mTvWarning;
    @BindView(R.id.ll_submit)
    LinearLayout mLlSubmit;

    /**
     * Stays null until the first successful form request. Until then, submit and back fall into
     * their exception handlers.
     */
    protected SectionsPagerAdapter pagerAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Hook so that a subclass can supply a different presenter; createPresenter delegates here.
     */
    protected EditFormPesenter newPresenter() {
        return new EditFormPesenter(this);
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // With a warning, the text is shown and the submit container is 100 dp tall; without one,
        // the text is hidden and the container is 82 dp. The cast requires mLlSubmit's parent to
        // be a LinearLayout, or a ClassCastException is thrown.
        CharSequence text = getWarningText();
        if (!TextUtils.isEmpty(text)) {
            mTvWarning.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mLlSubmit.getLayoutParams();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.height = (int) getResources().getDimension(R.dimen.dp_100);
            mLlSubmit.setLayoutParams(params);
            mTvWarning.setText(text);
        } else {
            mTvWarning.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = mLlSubmit.getLayoutParams();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.height = (int) getResources().getDimension(R.dimen.dp_82);
            mLlSubmit.setLayoutParams(params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, so it always reflects getTitleText at that moment.
        setTitle(getTitleText());
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        loadFormData();
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void requestFormSuccess(List<WidgetsData> widgets) {
        // The adapter is built only on the first success. Later calls reattach the existing
        // adapter rather than one built from the new list.
        List<EditFormFragment> forms = new ArrayList<>();
        forms.add((EditFormFragment) EditFormFragment.newInstance(widgets, true));
        if (pagerAdapter == null) {
            pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), forms);
        }
        mVpContainer.setAdapter(pagerAdapter);
    }

    @Override
    public void requestFormFail(long code, String message) {
        // On failure both the form and the submit button are hidden, leaving nothing to submit.
        mBtnSubmit.setVisibility(View.GONE);
        mVpContainer.setVisibility(View.GONE);
    }

    @Override
    public void addSuccess() {
        // The toast is shown before finish so that it appears as the screen closes.
        ToastUtils.show(this, getSuccessMessage());
        finish();
    }

    @Override
    public void addFail(long code, String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void addCustomerSuccess(CustomerEntity entity) {

    }

    public void sureAdd(String response, String m) {
        GoLog.debug(response);
    }

    @OnClick(R.id.submitContainer_button)
    public void onClick(View view) {
        // Reached through a debouncing listener set up in the view binding, so rapid double taps
        // submit only once.
        submitForm();
    }

    /**
     * Field errors (WorkFlowException) are logged and shown to the user as a toast. Malformed
     * field JSON is only logged. Any other failure, for example no adapter yet, is only printed.
     */
    private void submitForm() {
        try {
            String data = collectFormData();
            submitData(data);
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

    private String collectFormData() throws WorkFlowException, JSONException {
        // collectData(true) validates every field that is not GONE. If the fragment's item list is
        // null, collectData returns null and toString throws; that exception reaches submitForm's
        // generic catch.
        return ((EditFormFragment) pagerAdapter.getCurrentFragment()).collectData(true).toString();
    }

    @Override
    public void onBackPressed() {
        try {
            // A missing adapter or fragment throws here. The catch then falls back to an ordinary
            // back, so leaving never depends on the form having loaded.
            EditFormFragment fragment = (EditFormFragment) pagerAdapter.getCurrentFragment();
            if (fragment.hasDataChanged()) {
                DialogUtils.showConfirmDialog(this,
                        getString(R.string.edit_form_leave),
                        getString(R.string.sure),
                        getString(R.string.cancel),
                        this::onDialogAction);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Only NEGATIVE keeps the user on the screen. Any other action calls the superclass's
     * onBackPressed directly, which skips this class's override so the prompt is not shown again.
     */
    private void onDialogAction(@NonNull DialogInterface dialogInterface, @NonNull DialogAction which) {
        if (which == DialogAction.NEGATIVE) return;
        super.onBackPressed();
    }

    protected abstract void loadFormData();

    /**
     * Shown as a toast after a successful add, just before the screen closes.
     */
    protected abstract String getSuccessMessage();

    /**
     * Null or empty hides the warning row; see initViews.
     */
    protected abstract CharSequence getWarningText();

    protected abstract String getTitleText();


    @Override
    public int initContentView() {
        return R.layout.activity_edit_form;
    }

}
