/*
 * Adds a contact tied to an id passed in as the ZW_ID extra, which start() puts into the intent.
 * The form is requested with requestForm("0") and no customer filter. Submission passes the stored
 * id to the presenter's addContactQuick. On success, a ContactAddSuccessEvent with no data is
 * posted, then addSuccess runs.
 */
package com.selnetor.scrm.ui.sell.add

import android.content.Context
import android.content.Intent
import com.selnetor.scrm.engine.event.ContactAddSuccessEvent
import com.selnetor.scrm.entity.ContactQuickEntity
import com.selnetor.scrm.ui.form.EditFormPesenter
import org.greenrobot.eventbus.EventBus

/**
 * 添加联系人
 */
class AddVisitorContactActivity : AddContactActivity() {

    companion object {
        /**
         * 启动该Activity的方法
         * @param zwId
         */
        fun start(context: Context, zwId: String) {
            val starter = Intent(context, AddVisitorContactActivity::class.java)
            starter.putExtra("ZW_ID", zwId)
            context.startActivity(starter)
        }
    }

    /**
     * Read lazily on first use, which is in submitData; it is null if the activity was opened
     * without the extra.
     */
    private val mZwId: String? by lazy { intent.getStringExtra("ZW_ID") }

    override fun submitData(submitStr: String) {
        (mPresenter as EditFormPesenter).addContactQuick(submitStr, mZwId)
    }

    override fun addContactSuccess(entity: ContactQuickEntity) {
        super.addContactSuccess(entity)
        // This event carries no entity, unlike the quick-add screen's CloseWithDataEvent.
        EventBus.getDefault().post(ContactAddSuccessEvent<Any>())
        super.addSuccess()
    }

    /**
     * 请求添加联系人的表单
     */
    override fun loadFormData() {
        (mPresenter as EditFormPesenter).requestForm("0")
    }
}
