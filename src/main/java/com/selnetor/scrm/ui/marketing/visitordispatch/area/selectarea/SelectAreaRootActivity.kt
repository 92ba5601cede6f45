/*
 * Lets the user pick countries continent by continent and returns the combined choice to the
 * caller. Each of six rows opens SelectAreaActivity with that continent's current list and its own
 * request code. onActivityResult matches the returned list to the right field by that code and
 * redraws every row's summary. A caller can seed all six lists through startWithSelected, which
 * initViews unpacks by position. The confirm menu item packs the non-empty lists into
 * AreaDataEntity objects, returns them under "countries" and finishes.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.area.selectarea

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.engine.db.Country
import com.selnetor.scrm.entity.AreaDataEntity
import com.selnetor.scrm.ui.base.CrmBaseActivity
import kotlinx.android.synthetic.main.activity_select_area_root.*
import java.util.ArrayList

/**
 * <p>选择所有洲的国家</p>
 */
class SelectAreaRootActivity : CrmBaseActivity<BasePresenter<*>>() {

    /**
     * Set when the options menu is created; if its action view is a TextView, it starts greyed out
     * and disabled.
     */
    private var confirmMenuItem: MenuItem? = null

    /**
     * Each continent has its own code so onActivityResult can tell which continent a returned list
     * belongs to, because every child result uses the same extra key.
     */
    private val asiaRequestCode = 10
    private val europeRequestCode = 11
    private val africaRequestCode = 12
    private val oceanRequestCode = 13
    private val northAmericaRequestCode = 14
    private val southAmericaRequestCode = 15


    /**
     * The lists start empty, so a continent with nothing chosen shows the placeholder and is left
     * out of the result. Each list is replaced as a whole, never edited in place.
     */
    private var asiaCountries = ArrayList<Country>()
    private var europeCountries = ArrayList<Country>()
    private var africaCountries = ArrayList<Country>()
    private var oceanCountries = ArrayList<Country>()
    private var northAmericaCountries = ArrayList<Country>()
    private var southAmericaCountries = ArrayList<Country>()

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun loadData(saveInstanceState: Bundle?) {

    }

    override fun initVariables() {
        setTitleStr(getString(R.string.text_choose_area))
    }

    override fun initViews(saveInstanceState: Bundle?) {
        // Each lambda reads the field at click time, so it passes the latest list, including one
        // assigned later in this method or in onActivityResult.
        stv_asia.setOnClickListener {
            SelectAreaActivity.start(this, asiaCountries, stv_asia.leftString, asiaRequestCode)
        }
        stv_europe.setOnClickListener {
            SelectAreaActivity.start(this, europeCountries, stv_europe.leftString, europeRequestCode)
        }
        stv_africa.setOnClickListener {
            SelectAreaActivity.start(this, africaCountries, stv_africa.leftString, africaRequestCode)
        }
        stv_ocean.setOnClickListener {
            SelectAreaActivity.start(this, oceanCountries, stv_ocean.leftString, oceanRequestCode)
        }
        stv_north_america.setOnClickListener {
            SelectAreaActivity.start(this, northAmericaCountries, stv_north_america.leftString, northAmericaRequestCode)
        }
        stv_south_america.setOnClickListener {
            SelectAreaActivity.start(this, southAmericaCountries, stv_south_america.leftString, southAmericaRequestCode)
        }
        stv_asia.rightTextView.ellipsize = TextUtils.TruncateAt.END
        stv_europe.rightTextView.ellipsize = TextUtils.TruncateAt.END
        stv_africa.rightTextView.ellipsize = TextUtils.TruncateAt.END
        stv_ocean.rightTextView.ellipsize = TextUtils.TruncateAt.END
        stv_north_america.rightTextView.ellipsize = TextUtils.TruncateAt.END
        stv_south_america.rightTextView.ellipsize = TextUtils.TruncateAt.END

        try {
            // When the extra is absent the method returns here, before refreshSummaries, so the
            // rows keep the text the layout gives them.
            if (intent.getSerializableExtra(selectedCountriesKey) == null) {
                return
            }
            // The outer list must hold at least six lists in the order Asia, Europe, Africa,
            // Ocean, North America, South America. With only three, the first three fields are
            // set, index 3 throws, the catch ends the block and the other fields stay empty.
            val selectedCountries = intent.getSerializableExtra(selectedCountriesKey) as ArrayList<ArrayList<Country>>
            asiaCountries = selectedCountries[0]
            europeCountries = selectedCountries[1]
            africaCountries = selectedCountries[2]
            oceanCountries = selectedCountries[3]
            northAmericaCountries = selectedCountries[4]
            southAmericaCountries = selectedCountries[5]
        } catch (e: Exception) {

        }
        // This runs after a caught exception too, so any lists assigned before the failure are
        // shown.
        refreshSummaries()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_save_sure, menu)
        confirmMenuItem = menu?.findItem(R.id.menu_confirm)
        val view = confirmMenuItem?.actionView
        if (view is TextView) {
            view.setTextColor(resources.getColor(R.color.disabled_color))
            view.isEnabled = false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_confirm) {
            val i = Intent()
            // The caller reads the confirmed list under the same "countries" key that the child
            // screens use for their results.
            i.putExtra("countries", buildAreaData())
            setResult(Activity.RESULT_OK, i)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initContentView(): Int = R.layout.activity_select_area_root

    /**
     * Continents with no chosen country are skipped, so the result holds zero to six entries in
     * this fixed continent order. Each entry is labelled with the localized continent name.
     */
    private fun buildAreaData(): ArrayList<AreaDataEntity> {
        val areaData = ArrayList<AreaDataEntity>()
        if (asiaCountries.isNotEmpty()) areaData.add(AreaDataEntity(getString(R.string.asia), asiaCountries))
        if (europeCountries.isNotEmpty()) areaData.add(AreaDataEntity(getString(R.string.europe), europeCountries))
        if (africaCountries.isNotEmpty()) areaData.add(AreaDataEntity(getString(R.string.africa), africaCountries))
        if (oceanCountries.isNotEmpty()) areaData.add(AreaDataEntity(getString(R.string.ocean), oceanCountries))
        if (northAmericaCountries.isNotEmpty()) areaData.add(AreaDataEntity(getString(R.string.north_america), northAmericaCountries))
        if (southAmericaCountries.isNotEmpty()) areaData.add(AreaDataEntity(getString(R.string.south_america), southAmericaCountries))
        return areaData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 相同的key导致无法区分数据来自哪里
        val selectedAreaData = data?.getSerializableExtra("countries") ?: return
        // Any result that carries this extra is taken, whatever its result code. A request code
        // outside 10 to 15 matches no branch and only triggers a redraw.
        selectedAreaData as ArrayList<Country>
        if (requestCode == asiaRequestCode) {
            asiaCountries = selectedAreaData
        } else if (requestCode == europeRequestCode) {
            europeCountries = selectedAreaData
        } else if (requestCode == africaRequestCode) {
            africaCountries = selectedAreaData
        } else if (requestCode == oceanRequestCode) {
            oceanCountries = selectedAreaData
        } else if (requestCode == northAmericaRequestCode) {
            northAmericaCountries = selectedAreaData
        } else if (requestCode == southAmericaRequestCode) {
            southAmericaCountries = selectedAreaData
        }
        refreshSummaries()
    }

    /**
     * All six rows are rewritten, not only the one that changed, so this can be called after any
     * change to the lists.
     */
    private fun refreshSummaries() {
        stv_asia.setRightString(joinCountryNames(asiaCountries))
        stv_europe.setRightString(joinCountryNames(europeCountries))
        stv_ocean.setRightString(joinCountryNames(oceanCountries))
        stv_africa.setRightString(joinCountryNames(africaCountries))
        stv_south_america.setRightString(joinCountryNames(southAmericaCountries))
        stv_north_america.setRightString(joinCountryNames(northAmericaCountries))
    }

    /**
     * Appends each name followed by 、 and then trims the last character. For names A and B the
     * builder holds "A、B、" and the method returns "A、B". An empty list returns the "please choose"
     * placeholder.
     */
    private fun joinCountryNames(countries:ArrayList<Country>): String {
        val stringBuilder = StringBuilder()
        countries.forEach {
            stringBuilder.append(it.name).append("、")
        }
        return if (stringBuilder.isNotEmpty()) {
            stringBuilder.replace(stringBuilder.length - 1, stringBuilder.length, "").toString()
        } else {
            getString(R.string.form_please_choose)
        }
    }


    /**
     * Both launch helpers use startActivityForResult, so the caller gets the confirmed list in its
     * own onActivityResult under the request code it passed.
     */
    companion object {
        private val selectedCountriesKey = "selectedCountries"
        fun getSelectedCountriesKey(): String {
            return selectedCountriesKey
        }

        /**
         * Skip to the select activity.
         *
         * @param context     the context
         * @param requestCode the request code
         */
        fun start(context: Activity, requestCode: Int) {
            val i = Intent(context, SelectAreaRootActivity::class.java)
            context.startActivityForResult(i, requestCode)
        }


        /**
         * Skip to the select activity.
         *
         * @param context     the context
         * @param requestCode the request code
         */
        fun startWithSelected(context: Activity, requestCode: Int, selectedCountries: ArrayList<ArrayList<Country>>) {
            // The nested list is stored as a Serializable extra. initViews reads it back by
            // position, so the order of the six inner lists matters.
            val i = Intent(context, SelectAreaRootActivity::class.java)
            i.putExtra(selectedCountriesKey, selectedCountries)
            context.startActivityForResult(i, requestCode)
        }
    }
}
