/*
 * Lets the user choose which of seven contact fields a visit window collects, and sends the choice
 * back through EventBus. initVariables reads the incoming WindowFiledEntity from the intent and
 * builds a fixed list of seven WindowField items with orders 2 to 8. It marks each item whose
 * order appears in the incoming list. initViews ties each check box to one list index. The confirm
 * menu item rebuilds the entity's filedList from the ticked items, posts the entity and closes the
 * screen.
 */
package com.selnetor.scrm.ui.marketing.visitwindow.filed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Menu
import android.view.MenuItem

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.WindowField
import com.selnetor.scrm.entity.WindowFiledEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import kotlinx.android.synthetic.main.activity_window_filed.*

import org.greenrobot.eventbus.EventBus

class WindowFiledActivity : CrmBaseActivity<WindowFiledPresenter>(), WindowFileView {

    /**
     * Replaced in initVariables by the entity from the intent; its filedList is overwritten on
     * confirm and posted back.
     */
    private var filedEntity: WindowFiledEntity = WindowFiledEntity()

    private var allItems: ArrayList<WindowField> = ArrayList() //所有展示的字段内容
    /**
     * Read only by initViews to set each box's starting state; duplicates are harmless because
     * only contains is used.
     */
    private val selectedOrders: ArrayList<Int> = ArrayList() //已选字段的编号

    override fun showMessage(message: String) {

    }

    override fun createPresenter(): WindowFiledPresenter {
        return newPresenter()
    }

    protected fun newPresenter(): WindowFiledPresenter {
        return WindowFiledPresenter(this)
    }

    override fun initVariables() {
        // Precondition: the intent carries a WindowFiledEntity under "filed", as start puts it;
        // with no extra, the non-null cast throws.
        filedEntity = intent?.getSerializableExtra("filed") as WindowFiledEntity

        // Position and order are tied together as index = order - 2, and the box listeners rely on
        // this; for example, allItems[2] is order 4 (mobile).
        allItems.add(WindowField("名", "First name", "first_name", 2, false, false))
        allItems.add(WindowField("姓", "Last name", "last_name", 3, false, false))
        allItems.add(WindowField("手机", "Mobile", "mobile", 4, false, false))
        allItems.add(WindowField("座机", "Telephone", "phone", 5, false, false))
        allItems.add(WindowField("职位", "Position", "position", 6, false, false))
        allItems.add(WindowField("客户名称", "Company name", "customer_name", 7, false, false))
        allItems.add(WindowField("网站", "Company website", "website", 8, false, false))

        // The order of each incoming field decides which box starts ticked and which item starts
        // selected, keeping its required flag.
        filedEntity.filedList.forEach {
            selectedOrders.add(it.order)
            // An incoming order outside 2..8 matches no item, so it ticks no box and is dropped
            // when confirm rebuilds the list.
            allItems.find { field -> field.order == it.order }?.let { field ->
                field.isChecked = true
                field.mustCheck = it.mustCheck
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Each box takes its starting state from the incoming orders; for example, orders [2, 4]
        // tick and lock only boxes one and three.
        updateFieldOne(selectedOrders.contains(2))
        updateFieldTwo(selectedOrders.contains(3))
        updateFieldThree(selectedOrders.contains(4))
        updateFieldFour(selectedOrders.contains(5))
        updateFieldFive(selectedOrders.contains(6))
        updateFieldSix(selectedOrders.contains(7))
        updateFieldSeven(selectedOrders.contains(8))
    }

    override fun initContentView(): Int {
        return R.layout.activity_window_filed
    }

    override fun loadData(savedInstanceState: Bundle?) {

    }

    /**
     * 名
     */
    private fun updateFieldOne(checked: Boolean) {
        // The tick is set before the listener is attached, so this starting value is not written
        // back to allItems.
        rv_filed_one.isChecked = checked

        // A box that starts ticked is disabled and drawn in R.color.content, so a field that is
        // already chosen cannot be unticked here; unticked boxes stay enabled in the main text
        // colour.
        if (checked) {
            rv_filed_one.isEnabled = false
            rv_filed_one.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.content))
        } else {
            rv_filed_one.isEnabled = true
            rv_filed_one.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.res_colorTextMain))
        }

        // Index 0 is order 2; the listener keeps allItems in step with the box, and confirm reads
        // allItems later.
        rv_filed_one.setOnCheckedChangeListener { _, b ->
            allItems[0].isChecked = b
        }
    }

    /**
     * 姓
     */
    private fun updateFieldTwo(checked: Boolean) {
        // Same pattern as updateFieldOne; this box writes index 1 (order 3).
        rv_filed_two.isChecked = checked

        if (checked) {
            rv_filed_two.isEnabled = false
            rv_filed_two.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.content))
        } else {
            rv_filed_two.isEnabled = true
            rv_filed_two.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.res_colorTextMain))
        }

        rv_filed_two.setOnCheckedChangeListener { _, b ->
            //修改选择的实体
            allItems[1].isChecked = b
        }
    }

    /**
     * 手机
     */
    private fun updateFieldThree(checked: Boolean) {
        // This box writes index 2 (order 4).
        rv_filed_three.isChecked = checked

        if (checked) {
            rv_filed_three.isEnabled = false
            rv_filed_three.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.content))
        } else {
            rv_filed_three.isEnabled = true
            rv_filed_three.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.res_colorTextMain))
        }

        rv_filed_three.setOnCheckedChangeListener { _, b ->
            allItems[2].isChecked = b
        }
    }

    /**
     * 座机
     */
    private fun updateFieldFour(checked: Boolean) {
        rv_filed_four.isChecked = checked

        if (checked) {
            rv_filed_four.isEnabled = false
            rv_filed_four.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.content))
        } else {
            rv_filed_four.isEnabled = true
            rv_filed_four.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.res_colorTextMain))
        }

        rv_filed_four.setOnCheckedChangeListener { _, b ->
            allItems[3].isChecked = b
        }
    }

    /**
     * 职位
     */
    private fun updateFieldFive(checked: Boolean) {
        rv_filed_five.isChecked = checked

        if (checked) {
            rv_filed_five.isEnabled = false
            rv_filed_five.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.content))
        } else {
            rv_filed_five.isEnabled = true
            rv_filed_five.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.res_colorTextMain))
        }

        rv_filed_five.setOnCheckedChangeListener { _, b ->
            allItems[4].isChecked = b
        }
    }

    /**
     * 客户名称
     */
    private fun updateFieldSix(checked: Boolean) {
        rv_filed_six.isChecked = checked

        if (checked) {
            rv_filed_six.isEnabled = false
            rv_filed_six.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.content))
        } else {
            rv_filed_six.isEnabled = true
            rv_filed_six.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.res_colorTextMain))
        }

        rv_filed_six.setOnCheckedChangeListener { _, b ->
            allItems[5].isChecked = b
        }
    }

    /**
     * 网站
     */
    private fun updateFieldSeven(checked: Boolean) {
        // Last box, index 6 (order 8); reordering or resizing allItems would break these fixed
        // indices.
        rv_filed_seven.isChecked = checked

        if (checked) {
            rv_filed_seven.isEnabled = false
            rv_filed_seven.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.content))
        } else {
            rv_filed_seven.isEnabled = true
            rv_filed_seven.setTextColor(ContextCompat.getColor(this@WindowFiledActivity, R.color.res_colorTextMain))
        }

        rv_filed_seven.setOnCheckedChangeListener { _, b ->
            allItems[6].isChecked = b
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_confirm, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.item_confirm -> {
                // The list is rebuilt from scratch as exactly the ticked items in allItems order,
                // so the output is sorted by order. For example, incoming [4, 2] plus a newly
                // ticked website gives orders 2, 4, 8. Kept items carry the mustCheck copied in
                // initVariables, and newly ticked ones carry false.
                filedEntity.filedList.clear()

                allItems.forEach {
                    if (it.isChecked) {
                        filedEntity.filedList.add(it)
                    }
                }

                // The same entity object read from the intent is posted on the default EventBus,
                // and then the screen closes.
                EventBus.getDefault().post(filedEntity)
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * initVariables reads the entity back with getSerializableExtra under the same "filed"
         * key, so the two keys must match.
         */
        fun start(context: Context, data: WindowFiledEntity) {
            val intent = Intent(context, WindowFiledActivity::class.java)
            intent.putExtra("filed", data)
            context.startActivity(intent)
        }
    }
}
