package com.selnetor.scrm.ui.message.detail;

import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.scrm.entity.EmptyEntity;

/**
 * Callback that reports the result of an exception check to the presenter's view. It reaches the
 * view through the presenter field.
 */
class TypePresenter$3 extends AppCallBack<EmptyEntity> {
    /**
     * This must be set before any callback runs. Every method dereferences it.
     */
    TypePresenter presenter;

    @Override
    public void onSuccess(EmptyEntity emptyEntity) {
        handleCheckExceptionSuccess(emptyEntity);
    }

    /**
     * The EmptyEntity payload is not used. Only success is forwarded.
     */
    public void handleCheckExceptionSuccess(EmptyEntity emptyEntity) {
        ((TypeContract.View) this.presenter.mView).onCheckExceptionSuccess();
    }

    @Override
    public void onFail(long code, String errorMsg) {
        ((TypeContract.View) this.presenter.mView).onCheckExceptionFailed(code, errorMsg);
    }

    @Override
    protected void finish() {
        ((TypeContract.View) this.presenter.mView).hideLoading();
    }
}
