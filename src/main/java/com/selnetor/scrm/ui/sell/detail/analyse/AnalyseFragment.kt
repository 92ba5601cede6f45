package com.selnetor.scrm.ui.sell.detail.analyse

import android.os.Bundle

import com.selnetor.scrm.ui.common.brower.WebX5Fragment
import com.selnetor.scrm.ui.sell.detail.DetailActivity

/**
 * A simple [Fragment] subclass.
 * Use the [AnalyseFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
internal class AnalyseFragment : WebX5Fragment() {

    override fun getUrl(): String {
        val arguments = arguments
        val id = arguments?.getLong("id")
        val type = arguments?.getInt("type")
        // Without arguments, type is null and therefore not 0, so it routes to the contact tab. In
        // that case id is also null and renders as "null" in the URL.
        val url = if (type != DetailActivity.TYPE_CLIENT) {//联系人
            getAddBaseUrl("/#/contactTab?id=$id")
        } else {//客户
            getAddBaseUrl("/#/customerTab?id=$id")
        }
        return url
    }

    /**
     * Called when the view previously created by [.onCreateView] has
     * been detached from the fragment.  The next time the fragment needs
     * to be displayed, a new view will be created.  This is called
     * after [.onStop] and before [.onDestroy].  It is called
     * regardless of whether [.onCreateView] returned a
     * non-null view.  Internally it is called after the view's state has
     * been saved but before it has been removed from its parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment AnalyseFragment.
         */
        fun newInstance(id: Long, type: Int): AnalyseFragment {
            // These keys must match the ones read in getUrl. Otherwise getUrl falls back to the
            // defaults, 0 for id and 0 for type, which selects the customer tab.
            val bundle = Bundle()
            bundle.putLong("id", id)
            bundle.putInt("type", type)
            return AnalyseFragment().apply {
                arguments = bundle
            }
        }
    }
}
