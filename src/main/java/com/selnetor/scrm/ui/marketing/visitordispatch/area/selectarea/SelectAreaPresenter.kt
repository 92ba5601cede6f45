/*
 * Loads a region's countries from the local country table for the view; if the lookup throws, the
 * exception is printed and the view gets nothing.
 */
package com.selnetor.scrm.ui.marketing.visitordispatch.area.selectarea

import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.db.CountryTb

class SelectAreaPresenter(view: ISelectAreaView) : BasePresenter<ISelectAreaView>(view) {

    fun loadCountries(continentName: String) {
            try {
                mView?.showCountry(CountryTb.getInstance().listByArea(continentName))
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }
}
