package com.selnetor.scrm.ui.form;

import com.selnetor.goengine.http.callback.AppCallBack;
import com.selnetor.scrm.entity.CheckWebsiteEntity;
import com.selnetor.scrm.entity.EmptyEntity;

/**
 * Callback where a failure goes through handleAddResult, so that one server code can ask the user
 * to confirm.
 */
class EditFormPesenter$8 extends AppCallBack<EmptyEntity> {
    /**
     * Read only on failure, so it must be non-null with at least one element by then. Element 0
     * may be null.
     */
    CheckWebsiteEntity[] checkWebsiteResult;
    String formData;
    EditFormPesenter presenter;

    @Override
    public void onSuccess(EmptyEntity o) {
        onEmptySuccess(o);
    }

    @Override
    protected void finish() {
        presenter.mView.hideLoading();
    }

    public void onEmptySuccess(EmptyEntity emptyEntity) {
        presenter.mView.addSuccess();
    }

    @Override
    public void onFail(long code, String msg) {
        presenter.handleAddResult(code, msg, checkWebsiteResult[0], formData);
    }
}
