/*
 * Shows one colleague's profile and lets the user mark them as a frequent contact. startSelf
 * passes the id and online flag in the intent. loadData asks the presenter for the details, and
 * getContactDetailSuccess fills the views, hides fields that the contact's access-control JSON
 * forbids to the current user, and sets the frequent-contact switch from the local table. Toggling
 * the switch sends an update through the presenter, with a confirmation dialog only when
 * unchecking. The switch listener is detached during programmatic changes and while a request is
 * pending, and is reattached when the request answers.
 */
package com.selnetor.scrm.ui.user.contacts.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.stetho.common.LogUtil;
import com.google.gson.Gson;
import com.selnetor.scrm.R;
import com.selnetor.scrm.db.OffenContactTb;
import com.selnetor.scrm.engine.GlobalVariables;
import com.selnetor.scrm.engine.User;
import com.selnetor.scrm.engine.db.Contact;
import com.selnetor.scrm.engine.db.OffenContact;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.service.SyncService;
import com.selnetor.scrm.ui.base.CrmBaseActivity;
import com.selnetor.scrm.ui.user.UserCenterActivity;
import com.selnetor.scrm.utils.ContactUtil;
import com.selnetor.scrm.utils.DialogAction;
import com.selnetor.scrm.utils.DialogUtils;
import com.selnetor.scrm.widgets.UserHead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmployeeDetailActivity extends CrmBaseActivity<ImplOutsidePresenter> implements CompoundButton.OnCheckedChangeListener, OutsideContract.OutsideContactView {
    @BindView(R.id.iv_avatar)
    UserHead mIvAvatar;
    @BindView(R.id.tv_positions)
    TextView mPosition;
    @BindView(R.id.iv_sex)
    ImageView mIvSex;
    @BindView(R.id.tv_name_en)
    TextView mTvNameEn;
    @BindView(R.id.tv_work_en)
    TextView mTvWorkEn;
    @BindView(R.id.line_mobile)
    View mLineMobile;
    @BindView(R.id.ll_mobile)
    LinearLayout mLlMobile;
    @BindView(R.id.ll_worknumber)
    LinearLayout mLlWorknumber;
    @BindView(R.id.line_telephone)
    View mLineTelephone;
    @BindView(R.id.line_weixin)
    View mLineWeixin;
    @BindView(R.id.ll_weixin)
    LinearLayout mLlWeixin;
    @BindView(R.id.ll_contact_actions)
    LinearLayout mLlContactActions;
    @BindView(R.id.tv_email)
    TextView mTvEmail;
    @BindView(R.id.tv_mobilephone)
    TextView mTvMobilephone;
    @BindView(R.id.tv_telephone)
    TextView mTvTelephone;
    @BindView(R.id.tv_wechat)
    TextView mTvWechat;
    @BindView(R.id.tv_qq)
    TextView mTvQq;
    @BindView(R.id.tv_facebook)
    TextView mTvFacebook;
    @BindView(R.id.tv_twitter)
    TextView mTvTwitter;
    @BindView(R.id.tv_linkedin)
    TextView mTvLinkedin;
    @BindView(R.id.ll_email)
    LinearLayout mLlEmail;
    @BindView(R.id.tv_userName)
    TextView mTvUserName;

    /**
     * hideForbiddenFields clears this when sex is forbidden. getContactDetailSuccess checks it
     * afterwards, so the gender icon is not drawn back in.
     */
    private boolean sexVisible;
    /**
     * Holds -1 when the intent carries no id; loadData then requests nothing.
     */
    private long contactId;
    @BindView(R.id.sc)
    SwitchCompat mSc;
    /**
     * Parsed from the contact's access-control JSON string in applyAccessControl; it stays null
     * while no such string has been parsed.
     */
    private User.AccessControlBean accessControl;
    /**
     * Filled only when the forbid rule lists member ids.
     */
    private List<String> forbidMemberIds;
    /**
     * Names of the fields this contact hides. hideForbiddenFields compares each entry with the
     * forbid_* string resources.
     */
    private List<String> forbidFields;
    //联系人是否在线
    private boolean isOnline;

    private Contact contact;

    @Override
    protected ImplOutsidePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * initVariables reads these extras back under the same "id" and "isOnline" keys.
     */
    public static void startSelf(Context from, Long id, boolean isOnline) {
        Intent intent = new Intent(from, EmployeeDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isOnline", isOnline);
        from.startActivity(intent);
    }

    /**
     * Treats the contact as offline.
     */
    public static void startSelf(Context from, Long id) {
        startSelf(from, id, false);
    }

    @OnClick({R.id.ll_call, R.id.ll_message})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_call:
                // Call and message do nothing until the details have loaded and include a mobile
                // number. The number used is the one shown in the mobile text view.
                if (contact == null || TextUtils.isEmpty(contact.getMobile())) {
                    return;
                }
                ContactUtil.dial(this, mTvMobilephone.getText().toString());
                break;
            case R.id.ll_message:
                if (contact == null || TextUtils.isEmpty(contact.getMobile())) {
                    return;
                }
                ContactUtil.sendSms(this, mTvMobilephone.getText().toString());
                break;
            default:
        }
    }

    @Override
    public int initContentView() {
        return R.layout.activity_employee_detailinfo;
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.employee_info));
        View viewToolbarShader = findViewById(R.id.view_toolbar_shader);
        if (viewToolbarShader != null) viewToolbarShader.setVisibility(View.GONE);
        // On the user's own profile, the member id equals contactId, so the call and message row
        // is hidden.
        if (GlobalVariables.getInstance().getUser().getMemberId() == contactId) {
            mLlContactActions.setVisibility(View.GONE);
        } else {
            mLlContactActions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initVariables() {
        sexVisible = true;
        forbidFields = new ArrayList<>();
        Intent intent = getIntent();
        // -1 marks a missing id, which loadData checks for.
        contactId = intent.getLongExtra("id", -1);
        isOnline = intent.getBooleanExtra("isOnline", false);
    }


    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        if (contactId != -1) {
            mPresenter.loadContactDetail(String.valueOf(contactId));
        }
    }

    /**
     * Hides forbidden fields when the logged-in user's department id or member id appears in the
     * contact's forbid rule, and parses the JSON first when it is present.
     */
    private void applyAccessControl() {
        String accessControl = contact.getAccessControl();
        if (TextUtils.isEmpty(accessControl) == false) {
            LogUtil.d("accessControl：" + accessControl);
            this.accessControl = new Gson().fromJson(accessControl, User.AccessControlBean.class);
        }
        if (this.accessControl != null) {
            User.AccessControlBean.ProfileViewedBean profileViewed = this.accessControl.getProfileViewed();
            if (profileViewed != null) {
                String fields = profileViewed.getForbidFields();
                if (fields != null) {
                    // Comma-separated values are split, so "a,b" adds two entries, while a value
                    // without a comma is added as one entry. Entries are appended to forbidFields.
                    Collections.addAll(this.forbidFields, fields.contains(",") ? fields.split(",") : new String[]{fields});
                }
                User.AccessControlBean.ProfileViewedBean.ForbidBean forbid = profileViewed.getForbid();
                if (forbid != null) {
                    String departmentIds = forbid.getDepartmentIds();
                    String memberIds = forbid.getMemberIds();
                    if (memberIds != null) {
                        //权限禁用成员列表
                        forbidMemberIds = new ArrayList<>();
                        Collections.addAll(forbidMemberIds, memberIds.contains(",") ? memberIds.split(",") : new String[]{memberIds});
                    }

                    // The department id is turned into a string so it can be compared with the
                    // split ids. For example, department 7 matches the entry "7" of "3,7".
                    String loginedDepId = "" + GlobalVariables.getInstance().getUser().getDepartmentId();

                    User user = GlobalVariables.getInstance().getUser();
                    // An empty or null department list skips the department check entirely.
                    if (!TextUtils.isEmpty(departmentIds)) {

                        List<String> departmentIdsList = new ArrayList<>();
                        Collections.addAll(departmentIdsList, departmentIds.contains(",") ? departmentIds.split(",") : new String[]{departmentIds});
                        //当前登录者部门在指定部门内
                        for (String departmentId : departmentIdsList) {
                            if (departmentId == null) {
                                continue;
                            }
                            if (loginedDepId.equals(departmentId)) {
                                // This runs once for each matching entry. Hiding a second time
                                // leaves the same views gone.
                                if (!this.forbidFields.isEmpty()) {
                                    hideForbiddenFields(this.forbidFields);
                                }
                            }
                        }

                    }
                    // The member check runs whether or not the department check matched, and a
                    // match in either one hides the fields.
                    if (forbidMemberIds != null && !forbidMemberIds.isEmpty()) {
                        String loginedId = "";
                        if (user != null) {
                            // With no user, loginedId stays "". Empty entries are skipped, so
                            // nothing matches.
                            loginedId = "" + user.getMemberId();
                        }
                        for (String forbidMemberId : forbidMemberIds) {
                            if (TextUtils.isEmpty(forbidMemberId)) {
                                continue;
                            }
                            if (forbidMemberId.equals(loginedId)) {//当前登录者在指定成员列表内
                                if (!this.forbidFields.isEmpty()) {
                                    hideForbiddenFields(this.forbidFields);
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * @param fields 此成员禁止被其他成员查看的字段
     */
    private void hideForbiddenFields(List<String> fields) {
        // Names that match none of the forbid_* strings are ignored. A forbidden mobile also hides
        // the call and message row, because those actions use the mobile number.
        for (String field : fields) {
            if (field == null) {
                continue;
            }
            if (field.equals(getString(R.string.forbid_mobile))) {
                mLlMobile.setVisibility(View.GONE);
                mLineMobile.setVisibility(View.GONE);
                mLlContactActions.setVisibility(View.GONE);
            }
            if (field.equals(getString(R.string.forbid_email))) {
                mLlEmail.setVisibility(View.GONE);
            }
            if (field.equals(getString(R.string.forbid_work_number))) {
                mLlWorknumber.setVisibility(View.GONE);
                mLineTelephone.setVisibility(View.GONE);
            }
            if (field.equals(getString(R.string.forbid_weixin))) {
                mLlWeixin.setVisibility(View.GONE);
                mLineWeixin.setVisibility(View.GONE);
            }
            if (field.equals(getString(R.string.forbid_sex))) {
                mIvSex.setVisibility(View.GONE);
                this.sexVisible = false;
                // Removes any gender icon already drawn beside the name.
                mTvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * 切换常用联系人状态，取消时先弹框确认
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Nothing happens before the details load. Unchecking asks for confirmation first, and
        // checking sends the update at once.
        if (contact != null) {
            if (!isChecked) {
                DialogUtils.showAskTipDialog(this, getString(R.string.ask_delete_contact), getString(R.string.delete), getString(R.string.text_cancel), this::onDialogAction).setOnCancelListener(this::onCancelDialog);
            } else {
                updateContactStatus();
            }
        }
    }

    private void onDialogAction(DialogInterface dialog, DialogAction action) {
        // Any action other than POSITIVE flips the switch back with the listener detached, so the
        // revert does not reopen the dialog.
        if (action == DialogAction.POSITIVE) {
            updateContactStatus();
        } else {
            mSc.setOnCheckedChangeListener(null);
            mSc.setChecked(!mSc.isChecked());
            mSc.setOnCheckedChangeListener(this);
        }
    }

    private void onCancelDialog(DialogInterface dialog) {
        // Dismissing the dialog without choosing also restores the previous switch state.
        mSc.setOnCheckedChangeListener(null);
        mSc.setChecked(!mSc.isChecked());
        mSc.setOnCheckedChangeListener(this);
    }

    private void updateContactStatus() {
        // The listener stays detached until requestSuccess or requestFailed reattaches it, so
        // switch changes made meanwhile send no requests.
        mSc.setOnCheckedChangeListener(null);
        // The checked state is sent as "1", and the unchecked state as "0".
        mPresenter.updateOutsideContact(contact.getMemberId() + "", "0"
                , mSc.isChecked() ? "1" : "0");
    }

    protected ImplOutsidePresenter newPresenter() {
        return new ImplOutsidePresenter(this);
    }

    public void deleteUserSuccess(EmptyEntity entity) {

    }

    public void deleteUserFailed(long responseCode, String errorMsg) {

    }

    @Override
    public void requestSuccess(EmptyEntity entity) {
        // After a successful update, starts SyncService and then listens to the switch again.
        startService(new Intent(this, SyncService.class));
        mSc.setOnCheckedChangeListener(this);
    }

    @Override
    public void requestFailed(long responseCode, String errorMsg) {
        // A failed request flips the switch back to its state before the toggle.
        hideLoading();
        mSc.setOnCheckedChangeListener(null);
        mSc.setChecked(!mSc.isChecked());
        mSc.setOnCheckedChangeListener(this);
    }

    public void setTravelCity(String city) {
        mTvNameEn.setText(city);
    }

    /**
     * 成功返回联系人详情
     */
    @Override
    public void getContactDetailSuccess(Contact contact) {
        this.contact = contact;
        // This runs before the views are filled, so sexVisible is already decided when the gender
        // icon is chosen. Hidden rows stay gone even though their text is still set below.
        applyAccessControl();
        mTvUserName.setText(this.contact.getMemberName());
        mTvEmail.setText(this.contact.getEmail());
        mTvMobilephone.setText(this.contact.getMobile());
        mTvNameEn.setText(this.contact.getMemberNameEn());
        mTvWorkEn.setText(this.contact.getPositionNameEn());
        mTvQq.setText(this.contact.getQq());
        mTvFacebook.setText(this.contact.getFacebook());
        mTvTwitter.setText(this.contact.getTwitter());
        mTvLinkedin.setText(this.contact.getLinkedin());
        //是否显示男女logo
        if (this.sexVisible) {
            Integer sex = this.contact.getSex();
            // A value of 1 draws btn_man_white, any other non-zero value draws btn_woman_white,
            // and null or 0 draws no icon.
            if (sex != null && sex != 0)
                mTvUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, sex == 1 ? R.drawable.btn_man_white : R.drawable.btn_woman_white), null);

        }

        mIvAvatar.setHead(this.contact);

        String phone = this.contact.getPhone();

        // Phone and WeChat are set only when non-empty; otherwise the views keep the text they
        // already have.
        if (!TextUtils.isEmpty(phone)) {
            mTvTelephone.setText(phone);
        }
        String chat = this.contact.getWeiXin();
        if (!TextUtils.isEmpty(chat)) {
            mTvWechat.setText(chat);
        }

        String state;
        if (isOnline) {
            state = getString(R.string.contact_state_online_string);
        } else {
            state = getString(R.string.contact_state_offline_string);
        }

        // The online or offline label comes before the department and position, and the position
        // falls back to the employee string when it is empty.
        String suffix = UserCenterActivity.Companion.formatDepartmentAndPosition(this.contact.getDepartmentName(), TextUtils.isEmpty(this.contact.getPositionName()) ? getString(R.string.employee) : this.contact.getPositionName());
        mPosition.setText(state + suffix);

        Long memberId = this.contact.getMemberId();

        List<OffenContact> offenContactList = null;
        try {
            offenContactList = OffenContactTb.create().findByContactorId(memberId);
        } catch (Exception e) {
            // A failed lookup is logged, and the contact is treated as not frequent.
            LogUtil.d(e.getMessage());
        }
        // The switch is checked only when the first stored record has status 1. It is set before
        // the listener is attached, so showing the stored state sends no update.
        mSc.setChecked(!(offenContactList == null || offenContactList.isEmpty()) && offenContactList.get(0).getStatus() == 1);
        mSc.setOnCheckedChangeListener(this);
        Gson gson = new Gson();
    }

    @Override
    public void showMessage(@NonNull String s) {

    }

}
