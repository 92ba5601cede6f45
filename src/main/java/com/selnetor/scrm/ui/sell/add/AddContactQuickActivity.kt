/*
 * Adds a contact directly, without first picking a customer, on top of AddContactActivity's form
 * flow. An optional customer id is read from the intent in initVariables and used both to request
 * the form and to pick the success message. Submission goes through the presenter's
 * addContactQuick with an empty second argument. On success, the new contact is broadcast in a
 * CloseWithDataEvent before addSuccess runs.
 */
package com.selnetor.scrm.ui.sell.add

import android.text.TextUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.event.CloseWithDataEvent
import com.selnetor.scrm.entity.ContactQuickEntity
import com.selnetor.scrm.ui.form.EditFormPesenter
import org.greenrobot.eventbus.EventBus

/**
 * 快速新建联系人的页面（不需要选择客户或者其他数据）
 */
class AddContactQuickActivity : AddContactActivity() {

    companion object {
        const val CUSTOMER_ID = "CUSTOMER_ID"
    }

    private var customerId = ""

    override fun initVariables() {
        super.initVariables()
        // A missing extra becomes "", so loadFormData and getSuccessMessage never see null.
        customerId = intent.getStringExtra(CUSTOMER_ID) ?: ""
    }

    override fun submitData(submitStr: String) {
        (mPresenter as EditFormPesenter).addContactQuick(submitStr, "")
    }

    override fun addContactSuccess(entity: ContactQuickEntity) {
        super.addContactSuccess(entity)
        // 通过事件把新建成功的联系人发送出去
        val event = CloseWithDataEvent<ContactQuickEntity>()
        event.data = entity
        // The event is posted before addSuccess, so subscribers receive the contact first.
        EventBus.getDefault().post(event)
        super.addSuccess()
    }

    override fun getSuccessMessage(): String {
        // If customerId is "", the inherited message is shown; if it is "123", the related-contact
        // string is shown instead.
        return if (TextUtils.isEmpty(customerId))
            super.getSuccessMessage()
        else
            getString(R.string.editformactivity_add_relate_contact_success)
    }

    /**
     * 请求添加联系人的表单
     */
    override fun loadFormData() {
        (mPresenter as EditFormPesenter).requestFormByCustomerId("0", customerId, "customer_id,salesman")
    }
}
