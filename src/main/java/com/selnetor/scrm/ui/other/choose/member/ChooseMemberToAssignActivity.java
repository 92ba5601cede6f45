/*
 * Lets the user pick one member and, after a confirmation, asks the server to assign a customer or
 * a contact to that member. start puts the target id and kind in the Intent and posts the choose
 * strategy and the preselected members as sticky EventBus events before launching. initVariables
 * reads the extras back. btnToBack picks a confirm dialog by type, and its positive button starts
 * a distribute request whose subscription is collected in disposables and cleared in onDestroy.
 */
package com.selnetor.scrm.ui.other.choose.member;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.selnetor.common.bean.MultiChoices;
import com.selnetor.goengine.http.GoHttp;
import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.goengine.http.core.ApiTransformer;
import com.selnetor.goengine.utils.ui.ToastUtils;
import com.selnetor.scrm.R;
import com.selnetor.scrm.engine.event.ChooseContactEvent;
import com.selnetor.scrm.entity.ChooseOption;
import com.selnetor.scrm.entity.EmptyEntity;
import com.selnetor.scrm.net.ApiStore;
import com.selnetor.scrm.ui.other.choose.member.stategy.FormChooseMemberStategy;
import com.selnetor.scrm.utils.DialogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * func:选择要分配给的员工
 */

public class ChooseMemberToAssignActivity extends MultiChooseActivity {
    /**
     * Id of the customer or contact being assigned. It is -1 when the Intent carried no ID extra,
     * and it is sent to the server as its decimal string.
     */
    private Long              targetId;
    /**
     * In btnToBack, 0 selects customer assignment and 1 selects contact assignment; any other
     * value, including the -1 default, makes the back action do nothing.
     */
    private int               type;
    private ApiStore          apiStore = GoHttp.newRetrofitRequest().create(ApiStore.class);
    /**
     * Created lazily by addDisposable, so it stays null until the first request is subscribed.
     */
    protected CompositeDisposable disposables;

    public static void start(Context mContext, Long id, int type, ChooseOption
            chooseOption, List<MultiChoices> selectedMember) {
        Intent intent = new Intent(mContext, ChooseMemberToAssignActivity.class);
        intent.putExtra("ID", id);
        intent.putExtra("TYPE", type);
        FormChooseMemberStategy stategy = new FormChooseMemberStategy(chooseOption);
        // EventBus keeps sticky posts after delivery, so subscribers that register later, once the
        // new activity starts, still receive the strategy and the preselection.
        EventBus.getDefault().postSticky(stategy);
        ChooseContactEvent event = new ChooseContactEvent(selectedMember, false,
                chooseOption.isSingle());
        EventBus.getDefault().postSticky(event);
        mContext.startActivity(intent);
    }

    @Override
    public void initVariables() {
        super.initVariables();
        Intent intent = getIntent();
        if (intent != null) {
            targetId = intent.getLongExtra("ID", -1);
            type = intent.getIntExtra("TYPE", -1);
        }
    }

    @Override
    public void btnToBack() {
        // Assignment uses only the first selected member, so nothing happens when the selection is
        // empty or the screen is in multi-choice mode.
        if (selectedChoices != null && !selectedChoices.isEmpty() && chooseOption.isSingle()) {
            MultiChoices choices = selectedChoices.get(0);
            // 0: assign customer, 1: assign contact
            switch (type) {
                case 0:
                    showAssignCustomerDialog(choices);
                    break;
                case 1:
                    showAssignContactDialog(choices);
                    break;
                default:
                    break;
            }
        }
    }

    private void showAssignContactDialog(final MultiChoices choices) {
        DialogUtils.showTextAskTipDialog(this, getString(R.string.menuDistribute),
                getString(R.string.sure_assign_contact, choices.getName()), getString(R.string
                        .assign_contact_tip), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    // The loading state shown here is cleared in the callback's finish override.
                    showLoading();
                    // this::handleSubscribe refers to the dialog callback's own private method
                    // below, which registers the request's Disposable so that onDestroy can
                    // dispose it.
                    apiStore.distributeContact(String.valueOf(targetId),
                            String.valueOf(choices.getId()))
                            .doOnSubscribe(this::handleSubscribe)
                            .compose(ApiTransformer.create())
                            .subscribe(new AppCallBack<EmptyEntity>() {
                                @Override
                                protected void finish() {
                                    hideLoading();
                                    onBackPressed();
                                }

                                @Override
                                public void onSuccess(EmptyEntity entity) {
                                    handleAssignSuccess(entity);
                                }

                                public void handleAssignSuccess(EmptyEntity entity) {
                                    ToastUtils.show(ChooseMemberToAssignActivity.this, R.string.assgin_success);
                                    // Inside this anonymous callback, finish() resolves to the
                                    // callback's own finish override above, so a success hides the
                                    // loading and calls onBackPressed rather than the activity's
                                    // finish.
                                    finish();
                                }

                                @Override
                                public void onFail(long code, String content) {
                                    // The server's message text is shown as it is; the error code
                                    // is not inspected.
                                    ToastUtils.show(ChooseMemberToAssignActivity.this, content);
                                }
                            });
                }
            }

            private void handleSubscribe(Disposable disposable) throws Exception {
                addDisposable(disposable);
            }
        });
    }

    private void showAssignCustomerDialog(final MultiChoices choices) {
        DialogUtils.showTextAskTipDialog(this, getString(R.string.menuDistribute),
                getString(R.string.sure_assign_customer, choices.getName()), getString(R.string.assign_customer_tip),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.POSITIVE) {
                            showLoading();
                            // Same flow as the contact dialog, but it calls distributeCustomer and
                            // uses the customer prompt and tip texts.
                            apiStore.distributeCustomer(String.valueOf(targetId),
                                    String.valueOf(choices.getId()))
                                    .doOnSubscribe(this::handleSubscribe)
                                    .compose(ApiTransformer.create())
                                    .subscribe(new AppCallBack<EmptyEntity>() {
                                        @Override
                                        protected void finish() {
                                            hideLoading();
                                            onBackPressed();
                                        }

                                        @Override
                                        public void onSuccess(EmptyEntity entity) {
                                            handleAssignSuccess(entity);
                                        }

                                        public void handleAssignSuccess(EmptyEntity entity) {
                                            ToastUtils.show(ChooseMemberToAssignActivity.this,
                                                    R.string.assgin_success);
                                            finish();
                                        }

                                        @Override
                                        public void onFail(long code, String content) {
                                            ToastUtils.show(ChooseMemberToAssignActivity.this, content);
                                        }
                                    });

                        }
                    }

                    private void handleSubscribe(Disposable disposable) throws Exception {
                        addDisposable(disposable);
                    }
                });
    }

    private void addDisposable(Disposable disposable) {
        // Because the container is created lazily, an activity that never confirms an assignment
        // allocates none.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // clear disposes every collected subscription, so a request still running when the
            // screen is destroyed does not call back into it.
            disposables.clear();
        }
    }
}
