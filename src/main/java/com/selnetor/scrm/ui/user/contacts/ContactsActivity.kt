/*
 * Shows the contacts entry screen: a company line and a department line with member counts that
 * open further screens, plus a list of frequent contacts read from local tables. loadData merges
 * internal members and outer contacts into one ContactMultiEntity list, sorts it with
 * NameComparator, gives it to the adapter and asks the presenter for online status. That status
 * comes back through gotOnlineStatus and goes into the same adapter. The activity is registered on
 * EventBus between onCreate and onDestroy, and it rebuilds the list after each successful
 * SyncSuccessEvent.
 */
package com.selnetor.scrm.ui.user.contacts

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.facebook.stetho.common.LogUtil
import com.selnetor.common.bean.ContactMultiEntity
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ContactTopAdapter
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.db.OffenContactTb
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.engine.event.SyncSuccessEvent
import com.selnetor.scrm.entity.FileData
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.user.ContactsPresenter
import com.selnetor.scrm.ui.user.contacts.company.CompanyActivity
import com.selnetor.scrm.ui.user.contacts.department.DepartmentActivity
import com.selnetor.scrm.ui.user.contacts.onlinestatus.OnlineStatusView
import com.selnetor.scrm.ui.user.contacts.search.CompanySearchActivity
import com.selnetor.scrm.utils.ContactUtil
import com.selnetor.scrm.utils.NameComparator
import com.selnetor.scrm.utils.ParseUtils
import com.selnetor.scrm.utils.SimpleDivider

import java.util.Collections

import kotlinx.android.synthetic.main.activity_contacts.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 通讯录入口
 */
class ContactsActivity : CrmBaseActivity<BasePresenter<*>>(), View.OnClickListener, OnlineStatusView {

    /**
     * Lazy so one instance is shared: initViews attaches it to the RecyclerView, and loadData and
     * gotOnlineStatus feed it.
     */
    private val adapter: ContactTopAdapter by lazy { ContactTopAdapter() }

    /**
     * loadData casts mPresenter to ContactsPresenter, so this must keep returning that type.
     */
    override fun createPresenter() = createContactsPresenter()

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_subordinate, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.ab_search -> {
                ActivityUtils.startActivitySafely(this, CompanySearchActivity::class.java)
            }
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this registration syncSuccess is never called; the matching unregister in
        // onDestroy stops the bus from keeping the destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    override fun loadData(savedInstanceState: Bundle?) {
        try {
            val dataList = ArrayList<ContactMultiEntity>()
            val memberContactEntities = OffenContactTb.create()
            val memberContacts = memberContactEntities.memberContacts
            // A null or empty member list adds nothing, and outer contacts are still loaded below.
            if (memberContacts != null && memberContacts.isNotEmpty()) {
                for (memberContactTb in memberContacts) {
                    // The leading false marks an internal member, while outer contacts below pass
                    // true; positionName fills two argument slots.
                    val entity = ContactMultiEntity(false, memberContactTb.avatar,
                            memberContactTb.memberName, memberContactTb.positionName,
                            memberContactTb.mobile, memberContactTb.positionName,
                            memberContactTb.memberId, memberContactTb.nameInitial,
                            memberContactTb.nameQuanpin)
                    // Only internal members get this check with their accessControl value; outer
                    // contacts are added unchanged.
                    ContactUtil.hidePhoneIfForbidden(entity, memberContactTb.accessControl)
                    dataList.add(entity)
                }
            }
            val outerContactEntities = memberContactEntities.outerContactEntities
            if (outerContactEntities != null && outerContactEntities.isNotEmpty()) {
                for (outerContactEntity in outerContactEntities) {
                    // An outer contact's avatar is stored as FileData JSON, and originPath stays
                    // empty when that text is empty or parses to null.
                    var originPath = ""
                    val avatar = outerContactEntity.avatar
                    if (!TextUtils.isEmpty(avatar)) {
                        val data = ParseUtils.fromJson(avatar, FileData::class.java)
                        originPath = if (data != null) data.filePath else ""
                    }
                    val entity = ContactMultiEntity(true,
                            originPath, outerContactEntity.name,
                            outerContactEntity.departMentname,
                            outerContactEntity.mobile, outerContactEntity.departMentname,
                            outerContactEntity.contactorId, outerContactEntity.nameInitialAll,
                            outerContactEntity.nameQuanpin)
                    dataList.add(entity)
                }
            }
            // The sort runs after both sources are merged, so the two kinds of contact are
            // interleaved by name order rather than grouped by source.
            Collections.sort(dataList, NameComparator())
            adapter.setNewData(dataList)
            (mPresenter as ContactsPresenter).loadOnlineStatus(dataList)
        } catch (e: Exception) {
            // Any exception before setNewData is only logged, and the adapter keeps the list it
            // already had.
            LogUtil.e(e, "数据库查异常询")
        }

    }

    protected fun createContactsPresenter() = ContactsPresenter(this)

    override fun initViews(savedInstanceState: Bundle?) {
        val contactTb = ContactTb.getInstance()
        val variables = GlobalVariables.getInstance()
        val user = variables.user
        try {
            // Both header texts share one try, so a failure on the company line also skips the
            // department line; the listeners below are still set.
            tvCompany.text = getString(R.string.company_total, user.companyName, contactTb.countActive())
            val departmentTitle = DepartmentActivity.formatDepartmentTitle(this, user.departmentName, 8)
            tvDepartment.text = "${getString(R.string.department_total, departmentTitle, contactTb.countByDepartment(user.departmentId))}"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        llCompany.setOnClickListener(this)
        llDepartment.setOnClickListener(this)

        rvOftenContacts.adapter = adapter
        rvOftenContacts.addItemDecoration(SimpleDivider(1, resources.getColor(R.color.res_colorDivider)))
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            R.id.llCompany -> {
                // v cannot be null here, because its id matched a case.
                ActivityUtils.startActivitySafely(v!!.context, CompanyActivity::class.java)
            }
            R.id.llDepartment -> {
                DepartmentActivity.start(v!!.context)
            }
        }
    }

    /**
     * MAIN mode runs loadData on the UI thread, where the adapter may be updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun syncSuccess(event: SyncSuccessEvent) {
        // A failed sync leaves the current list as it is.
        if (event.isSuccess) {
            loadData(null)
        }
    }

    /**
     * Statuses are fetched by the presenter that loadData calls and arrive here to be passed to
     * the adapter.
     */
    override fun gotOnlineStatus(statusMap: HashMap<String, String>) {
        adapter.setOnlineStatus(statusMap)
    }

    companion object {
        /**
         * TIM在线状态接口
         */
        const val TIM_API_ONLINE_STATUS = "https://console.tim.qq.com/v4/openim/querystate"
    }

    override fun initVariables() {

    }

    /**
     * This layout provides tvCompany, tvDepartment, llCompany, llDepartment and rvOftenContacts,
     * which are used through synthetic accessors.
     */
    override fun initContentView(): Int {
        return R.layout.activity_contacts
    }
}
