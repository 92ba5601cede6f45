/*
 * Lets the user change which areas are dispatched to one member. The ServerArea passed in the
 * launch intent supplies the member name and the rows shown at start, and its country list
 * preselects the area picker. A picker result replaces both the shown rows and the area list. The
 * presenter reads that list and the member id back through getAreas and getMemberId, then ends the
 * screen through updateSuccess or shows an error through showMessage.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.area.edititem

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selnetor.goengine.utils.ui.ToastUtils
import com.selnetor.scrm.R
import com.selnetor.scrm.db.ContactTb
import com.selnetor.scrm.entity.AreaDataEntity
import com.selnetor.scrm.entity.ServerArea
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.marketing.visitordispatch.area.selectarea.SelectAreaRootActivity
import kotlinx.android.synthetic.main.activity_new_area_dispatch.*

class EditAreaDispatchActivity : CrmBaseActivity<EditAreaDispatchPresenter>(), View.OnClickListener, IEditAreaDispatchView {

    private var serverArea: ServerArea? = null
    private val countriesExtraKey = "countries"
    // Because the onActivityResult parameter has the same name, the check there has to read
    // this.requestCode to compare against this value.
    private val requestCode = 0X0A
    // Only a picker result fills this list. The areas shown at start from serverArea are never
    // copied in, so submitting before picking sends an empty list.
    private var areas = ArrayList<AreaDataEntity>()

    override fun initVariables() {
        // The cast to a non-null ServerArea throws if the extra is missing. launch always puts it.
        serverArea = intent.getSerializableExtra(SERVER) as ServerArea
    }

    override fun createPresenter(): EditAreaDispatchPresenter = buildPresenter()

    protected fun buildPresenter(): EditAreaDispatchPresenter = EditAreaDispatchPresenter(this)

    override fun initViews(bundle: Bundle?) {
        setTitle(getString(R.string.text_edit_area_dispatch))
        val stvServer = stv_choose_server
        // The stored name is set first so it stays as the fallback. The lookup below replaces it
        // with the active contact's name when one is found.
        stvServer.setRightString(serverArea?.memberName)
        if (serverArea != null) {
            try {
                val tvRightServer = stvServer.rightTextView
                // The `!!` throws on a null memberId and a failed lookup throws too. Both are
                // caught below, so the label keeps the stored name.
                tvRightServer.text = ContactTb.getInstance().findActiveByMemberId(serverArea?.memberId!!)
                        .memberName
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        stv_choose_area.setRightString("")
        stv_choose_area.setOnClickListener(this)
        serverArea?.area?.forEach {
            // Only areas with a non-empty country get a row. The container is made visible once
            // the first such row is added.
            if (it.country.isNotEmpty()) {
                val englishView = LayoutInflater.from(this@EditAreaDispatchActivity)
                        .inflate(R.layout.layout_continent_country_view, null)
                val textEnglish = englishView.findViewById<TextView>(R.id.tv_asia_name)
                val textEnglishCountry = englishView.findViewById<TextView>(R.id.tv_asia_country)
                textEnglish.text = it.state
                textEnglishCountry.text = it.countryNames
                ll_area_container.addView(englishView)
                ll_area_container.visibility = View.VISIBLE
            }
        }
        btn_commit.setOnClickListener {
            mPresenter.submit()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Passing the current countryList makes the picker open with those countries already
            // selected. Nothing opens when serverArea or its countryList is null.
            R.id.stv_choose_area -> serverArea?.countryList?.let {
                SelectAreaRootActivity.startWithSelected(this, requestCode, it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            // The null check guards the unchecked cast on the next line. An empty result still
            // replaces areas, but it leaves the old rows on screen.
            if (data?.getSerializableExtra(countriesExtraKey) != null) {
                areas = data.getSerializableExtra(countriesExtraKey) as ArrayList<AreaDataEntity>
                if (areas.isNotEmpty()) {
                    ll_area_container.removeAllViews()
                    areas.forEach {
                        val englishView = LayoutInflater.from(this@EditAreaDispatchActivity)
                                .inflate(R.layout.layout_continent_country_view, null)
                        val textEnglish = englishView.findViewById<TextView>(R.id.tv_asia_name)
                        val textEnglishCountry = englishView.findViewById<TextView>(R.id.tv_asia_country)
                        // Rows built from picker results take their title from area, while the
                        // rows built at start use state.
                        textEnglish.text = it.area
                        textEnglishCountry.text = it.countryNames
                        ll_area_container.addView(englishView)
                    }
                }
            }
            // This runs for every result that carries this request code, including one with no
            // data.
            updateCommitButton()
        }
    }

    private fun updateCommitButton() {
        // This only ever enables the button and never disables it. If serverArea or memberId is
        // null, toString gives the text "null", which is not empty.
        if (!TextUtils.isEmpty(serverArea?.memberId.toString()) && areas.isNotEmpty()) {
            btn_commit.isEnabled = true
        }
    }

    // This returns the text "null" when serverArea or memberId is null.
    override fun getMemberId(): String = serverArea?.memberId.toString()

    override fun getAreas(): ArrayList<AreaDataEntity> = areas

    override fun updateSuccess() {
        finish()
    }

    override fun showMessage(message: String) {
        ToastUtils.show(this, message)
    }

    override fun initContentView(): Int = R.layout.activity_new_area_dispatch

    override fun loadData(bundle: Bundle?) {
    }

    companion object {
        const val SERVER = "server"
        /**
         * The ServerArea travels as a serializable extra under SERVER, which initVariables reads
         * back.
         */
        fun launch(context: Context, serverArea: ServerArea) {
            context.startActivity(Intent(context, EditAreaDispatchActivity::class.java).apply {
                putExtra(SERVER, serverArea)
            })
        }
    }
}
