/*
 * Reuses the template list fragment to show search results. loadData is overridden with an empty
 * body, so fetching starts only when search passes a keyword to the inherited presenter's
 * fetchTemplates.
 */
package com.selnetor.scrm.ui.marketing.mail.template.search

import android.os.Bundle
import com.selnetor.scrm.ui.marketing.mail.template.list.fragment.TemplateFragment

class SearchTemplateFragment : TemplateFragment() {

    fun search(keyWord: String) {
        mPresenter.fetchTemplates(keyword = keyWord)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun loadData(bundle: Bundle?) {}

    companion object {

        fun newInstance(type: Int): SearchTemplateFragment {
            val args = Bundle()
            // Stored under the same "type" key name that the hosting activity uses for its extra.
            args.putInt("type", type)
            val fragment = SearchTemplateFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
