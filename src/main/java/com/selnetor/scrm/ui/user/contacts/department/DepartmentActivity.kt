/*
 * Shows the contacts of one department in a list. It is opened through start, which passes the
 * department id, the name and whether to hide search as intent extras. The extras are read lazily,
 * and a missing id falls back to the signed-in user's own department. initViews sets the divider
 * and title, and loadData asks DepartmentPresenter for the contacts. The presenter calls back
 * setContacts and gotOnlineStatus to fill and update the adapter, and the search menu, when shown,
 * opens the company search.
 */
package com.selnetor.scrm.ui.user.contacts.department

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem

import com.selnetor.common.bean.ContactMultiEntity
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.ActivityUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ContactCompanyAdapter
import com.selnetor.scrm.engine.GlobalVariables
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.user.contacts.search.CompanySearchActivity
import com.selnetor.scrm.utils.SimpleDivider

import kotlinx.android.synthetic.main.activity_department_contacts.*

class DepartmentActivity : CrmBaseActivity<BasePresenter<*>>(), DepartmentView {

    private val myDepartmentId by lazy { GlobalVariables.getInstance().user.departmentId }
    // With no "departmentId" extra this equals myDepartmentId, so the title logic treats the page
    // as the user's own department.
    private val departmentId by lazy { intent.getLongExtra("departmentId", myDepartmentId) }    //部门id
    private val departmentName by lazy { intent.getStringExtra("departmentName") }    //部门名称
    private val hideSearch by lazy { intent.getBooleanExtra("hideSearch", false) }  //是否隐藏搜索

    // The adapter starts without data and is attached to the list only in setContacts.
    private val adapter by lazy { ContactCompanyAdapter(null) }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // When search is hidden no menu is inflated, so the ab_search item never appears and the
        // check in onOptionsItemSelected never matches.
        if (!hideSearch) menuInflater.inflate(R.menu.menu_subordinate, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.ab_search) {
            ActivityUtils.startActivitySafely(this, CompanySearchActivity::class.java)
        }
        return super.onOptionsItemSelected(item)
    }

    protected fun newPresenter(): DepartmentPresenter {
        return DepartmentPresenter(this)
    }

    override fun initVariables() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        rvContacts.addItemDecoration(SimpleDivider(1, resources.getColor(R.color.res_colorDivider)))
        // For the user's own department the title is the my_department text followed by the
        // bracketed name, cut to fit 7 characters; any other department shows its name alone.
        title = if (departmentId == myDepartmentId) {
            getString(R.string.my_department) + formatDepartmentTitle(this, departmentName, 7)
        } else {
            departmentName
        }
    }

    // The cast holds because createPresenter always builds a DepartmentPresenter.
    override fun loadData(savedInstanceState: Bundle?) {
        (mPresenter as DepartmentPresenter).loadContacts(departmentId)
    }

    override fun setContacts(contacts: List<ContactMultiEntity>) {
        // Data is set before the adapter is attached, and the adapter is reassigned to the list on
        // every delivery.
        adapter.setNewData(contacts)
        rvContacts.adapter = adapter
    }

    override fun gotOnlineStatus(statusMap: HashMap<String, String>) {
        adapter.setOnlineStatus(statusMap)
    }

    override fun initContentView(): Int {
        return R.layout.activity_department_contacts
    }

    companion object {
        /**
         * The extra keys here match the ones read by the lazy fields, and the defaults come from
         * the signed-in user.
         */
        fun start(context: Context,
                  departmentId: Long = GlobalVariables.getInstance().user.departmentId,
                  departmentName: String = GlobalVariables.getInstance().user.departmentName,
                  hideSearch: Boolean = false) {
            val intent = Intent(context, DepartmentActivity::class.java)
            intent.putExtra("departmentId", departmentId)
            intent.putExtra("departmentName", departmentName)
            intent.putExtra("hideSearch", hideSearch)
            context.startActivity(intent)
        }

        /**
         * Names longer than i keep their first i-1 characters plus "...". With i = 7, a
         * 10-character name becomes its first 6 characters followed by "...", while a name of
         * exactly 7 stays whole. An empty name returns "" with no brackets.
         */
        fun formatDepartmentTitle(context: Context, origin: String, i: Int): String {
            if (TextUtils.isEmpty(origin)) {
                return ""
            }
            val dpName = if (origin.length > i) origin.substring(0, i - 1) + "..." else origin
            return context.getString(R.string.department_brackets, dpName)
        }
    }
}
