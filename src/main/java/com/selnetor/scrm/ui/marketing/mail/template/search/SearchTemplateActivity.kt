/*
 * Hosts a search box above a template list fragment that starts hidden and is shown only after the
 * first non-blank search. Each search strips spaces from the text, hides the hint and the
 * keyboard, and then asks the same fragment instance to fetch matching templates. The presenter is
 * an anonymous BasePresenter with a null view, since the activity makes no requests itself.
 */
package com.selnetor.scrm.ui.marketing.mail.template.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.utils.InputMethodUtils
import kotlinx.android.synthetic.main.activity_search_mail_template.*

class SearchTemplateActivity : CrmBaseActivity<BasePresenter<Any>>() {
	// Defaults to 0 when the extra is absent and is passed unchanged to the fragment.
	private val type by lazy { intent.getIntExtra(EXTRA_TYPE, 0) }

	private val fragment by lazy { SearchTemplateFragment.newInstance(type) }

	override fun createPresenter(): BasePresenter<Any> {
		return object : BasePresenter<Any>(null) {}
	}

	override fun initViews(bundle: Bundle?) {
		// The fragment is added once but hidden, so later searches reuse this instance and only
		// need to show it.
		supportFragmentManager.beginTransaction().add(R.id.flContent, fragment).hide(fragment).commit()
		et_search.setHint(R.string.mail_template_search_hint)
		et_search.setOnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// All spaces are removed, so "  new offer " becomes "newoffer" and input made only
				// of spaces counts as empty and is ignored.
				val keyWord = et_search.text.toString().replace(" ", "")
				if (!TextUtils.isEmpty(keyWord)) {
					llHint.visibility = View.GONE
					InputMethodUtils.hideSoftInput(this)
					fragment.search(keyWord)
					supportFragmentManager.beginTransaction().show(fragment).commit()
				}
			}
			// Returning false leaves the editor action unconsumed, so its default handling still
			// runs.
			false
		}
	}

	override fun initContentView(): Int {
		return R.layout.activity_search_mail_template
	}

	override fun initVariables() {
	}


	override fun loadData(bundle: Bundle?) {

	}

	companion object {

		fun start(context: Context, type: Int) {
			val intent = Intent(context, SearchTemplateActivity::class.java)
			intent.putExtra(EXTRA_TYPE, type)
			context.startActivity(intent)
		}

		private val EXTRA_TYPE = "type"
	}
}
