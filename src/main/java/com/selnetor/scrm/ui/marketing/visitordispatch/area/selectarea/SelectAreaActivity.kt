/*
 * Lets the user pick countries within one region and hands the picks back to the caller. start()
 * launches it for a result with the region name and the countries already chosen, which
 * initVariables reads back. loadData then asks the presenter for the region's countries, and
 * showCountry ticks any country that matches an earlier pick by name before filling the adapter.
 * The select-all box and the adapter's check listener keep the selected count and the box in step.
 * Confirming through either the confirm button or the menu item returns the adapter's selected
 * countries under "countries" with RESULT_OK.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.area.selectarea

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.CountriesSelectAdapter
import com.selnetor.scrm.engine.db.Country
import com.selnetor.scrm.ui.base.CrmBaseActivity
import kotlinx.android.synthetic.main.activity_select_area.*

import java.util.ArrayList

class SelectAreaActivity : CrmBaseActivity<SelectAreaPresenter>(), ISelectAreaView {


    lateinit var adapter: CountriesSelectAdapter
    private var rootArea = ""// 某一洲名字
    /**
     * Earlier picks from the caller, matched to loaded countries by name only.
     */
    private var selectedCountries: ArrayList<Country> = ArrayList()



    override fun showCountry(countries: List<Country>) {
        // 标记被选中的国家
        countries.forEach { country ->
            selectedCountries.forEach { selectedCountry ->
                if (selectedCountry.name == country.name) {
                    country.isSelectd = true
                }
            }
        }

        if (countries.isNotEmpty()) {
            adapter.setNewData(countries)
            ll_all_area.visibility = View.VISIBLE
            // When every loaded country was already picked, the select-all box starts ticked and
            // the batch bar shows; for example 3 loaded and 3 matched gives 3 == 3.
            if (adapter.data.size == adapter.getSelectedCountries().size) {
                cb_checkbox.isChecked = true
                ll_batch_edit_layout.visibility = View.VISIBLE
            }
        } else {
            // An empty region shows the empty layout that initViews attached and hid.
            adapter.emptyView.visibility = View.VISIBLE
        }

    }

    override fun showMessage(message: String) {
        // Any message clears the current selection before it is shown.
        clearSelection()
        ToastUtils.show(this, message)
    }

    override fun createPresenter() = newPresenter()

    override fun initContentView() = R.layout.activity_select_area

    override fun initVariables() {
        // Both extras are written by start() under the keys in the companion object.
        rootArea = intent.getStringExtra(ROOT_AREA)
        selectedCountries = intent.getSerializableExtra(SELECTED_COUNTRIES) as ArrayList<Country>
        adapter = CountriesSelectAdapter()
    }

    override fun loadData(bundle: Bundle?) {
        mPresenter.loadCountries(rootArea)
    }

    protected fun newPresenter() = SelectAreaPresenter(this)

    @SuppressLint("SetTextI18n")
    override fun initViews(bundle: Bundle?) {

        setTitleStr(getString(R.string.text_choose_area))

        cb_checkbox.setOnClickListener {
            // By the time the click listener runs, the box has already toggled, so the adapter
            // follows the box's new state.
            adapter.selectAll(cb_checkbox.isChecked)
            ll_batch_edit_layout.visibility = View.VISIBLE
        }
        tv_cancel.setOnClickListener { clearSelection() }
        tv_confirm.setOnClickListener {
            ll_batch_edit_layout.visibility = View.GONE
            val data = Intent()

            data.putExtra("countries", adapter.getSelectedCountries())
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        rv_countries.adapter = adapter
        rv_countries.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(rv_countries)
        adapter.setEmptyView(R.layout.res_empty_layout)
        // Kept hidden so it appears only when showCountry receives no countries.
        adapter.emptyView?.visibility = View.GONE
        adapter.setListener(object : CountriesSelectAdapter.ItemCheckChangeListener {
            override fun onCheckChanged() {
                val checkedNum = adapter.getSelectedCountries().size
                tv_check_count.text = String.format(getString(R.string.text_has_checked), checkedNum)
                // For example, 5 of 5 checked ticks the select-all box, and 4 of 5 clears it.
                allChecked = checkedNum == adapter.data.size
                cb_checkbox.isChecked = checkedNum == adapter.data.size
            }

        })
        // The header shows the whole-region label followed by the region name.
        tv_country.text = getString(R.string.text_whole) + rootArea

    }

    private fun clearSelection() {
        // Unticks every row and hides the batch bar without closing the screen.
        adapter.deselectAll()
        ll_batch_edit_layout.visibility = View.GONE
    }


    private var allChecked = false

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save_sure, menu)
        return super.onCreateOptionsMenu(menu)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_confirm -> {
                val data = Intent()
                // Returns the same result as the confirm button.
                data.putExtra("countries", adapter.getSelectedCountries())
                setResult(Activity.RESULT_OK, data)
                finish()
            }

        }
        return super.onOptionsItemSelected(item)
    }


    companion object {
        const val ROOT_AREA = "rootArea"
        const val SELECTED_COUNTRIES = "selectedCountries"

        /**
         * Sends the prior selection as a serializable extra, so the caller gets the new list in
         * onActivityResult under requestCode.
         */
        fun start(activity: Activity, selected: ArrayList<Country>, rootArea: String, requestCode: Int) {
            val intent = Intent(activity, SelectAreaActivity::class.java)
            intent.putExtra(ROOT_AREA, rootArea)
            intent.putExtra(SELECTED_COUNTRIES, selected)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
