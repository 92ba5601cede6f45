/*
 * Shows one page of search results as HTML for a keyword and a search type, with back and next
 * buttons and a page number. newInstance stores the keyword and type as arguments. loadData reads
 * them and calls search, and loadPage asks the presenter for a page of results. The presenter
 * answers through loadWebHtml or loadWebFail, and both update the pagination controls. A tapped
 * result opens in WebSearchActivity along with the current type. The page, type, keyword and link
 * flag live in the companion object, so all instances of this fragment share them.
 */
package com.selnetor.scrm.ui.common.search.web

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseFragment
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.fragment_web_search.*

/**
 * desc   : google/yahoo搜索WEB页面fragment
 */
class WebSearchFragment : CrmBaseFragment<WebSearchPresenter>(), View.OnClickListener, WebSearchView {

    override fun createPresenter(): WebSearchPresenter = newPresenter()

    override fun initVariables() {
    }

    private val webClient: WebViewClient = object : WebViewClient() {
        // Open a clicked link in WebSearchActivity only once until the fragment is resumed again
        override fun shouldOverrideUrlLoading(webView: WebView?, s: String?): Boolean {
            if (loadingAllowed) {
                loadingAllowed = false
                WebSearchActivity.start(context, s, currentType)
            }
            // Every URL returns true, so the results page never navigates itself; a tap made while
            // the flag is false is simply dropped.
            return true
        }
    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {

        override fun onProgressChanged(webView: WebView?, i: Int) {
            // At 100 the bar hides; below 100 it is shown with that progress value.
            if (i == 100) {
                pb_web_search?.visibility = View.GONE
            } else {
                pb_web_search?.visibility = View.VISIBLE
                pb_web_search?.progress = i
            }
        }
    }

    override fun loadWebHtml(html: String?) {
        val rlWebHome = wv_web_search_view
        rlWebHome?.let {
            // The HTML is rendered with a null base URL as UTF-8 text.
            rlWebHome.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            // Null or empty HTML counts as the bottom, so next stays enabled only while
            // currentPage < totalPages.
            updatePagination(TextUtils.isEmpty(html))
            // The bottom bar is hidden until the first page of results arrives.
            ll_web_search_bottom.visibility = View.VISIBLE
        }
    }

    override fun loadWebFail(message: String?) {
        // A failed load keeps the page number and treats the state as the bottom.
        updatePagination(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Coming back from WebSearchActivity allows one more link to be opened.
        loadingAllowed = true
    }

    override fun initViews(rootView: View?) {
        val wvWeb = wv_web_search_view
        (mPresenter as WebSearchPresenter).configureWebView(wvWeb)
        wvWeb.webViewClient = webClient
        wvWeb.setWebChromeClient(webChromeClient)
        // This fragment handles both button clicks in onClick.
        iv_go_foward.setOnClickListener(this)
        iv_go_next.setOnClickListener(this)
    }

    // When isBottom is false, it shows the page number, enables back from page 2 and always
    // enables next. When isBottom is true, it keeps currentPage and shows it. For example, with
    // page 3 and totalPages 1, next is disabled, back is enabled (3 > 1), and the page stays 3.
    private fun updatePagination(isBottom: Boolean) {
        if (!isBottom) {
            val tvCurrent = tv_current_page
            tvCurrent.text = "$currentPage"
            val ivFoward = iv_go_foward
            ivFoward.isEnabled = currentPage > 1
            val ivNext = iv_go_next
            ivNext.isEnabled = true
        } else {
            val ivNext = iv_go_next
            ivNext.isEnabled = currentPage < totalPages
            val ivFoward = iv_go_foward
            ivFoward.isEnabled = currentPage > 1
            val tvCurrent = tv_current_page
            tvCurrent.text = "$currentPage"
        }
    }

    override fun initContentView(): Int = R.layout.fragment_web_search

    protected fun newPresenter(): WebSearchPresenter =
        WebSearchPresenter(this)

    override fun onFragmentFirstVisible() {
    }

    override fun loadData(savedInstanceState: Bundle?) {
        // The !! throws if the fragment was built without arguments; newInstance always sets them.
        keyWord = arguments!!.getString("KEY_WORD")
        currentType = arguments!!.getString("TYPE")
        // Both values must be non-empty; otherwise nothing loads until search is called.
        if (!TextUtils.isEmpty(keyWord) && !TextUtils.isEmpty(currentType))
            search(currentType, keyWord)
    }

    fun search(webType: String, webKey: String) {
        currentType = webType
        keyWord = webKey
        // A new search always starts at page 1.
        currentPage = 1
        loadPage()
    }

    private fun loadPage() {
        // A presenter is created here if none exists yet, so loadPage always has one to call.
        if (mPresenter == null)
            mPresenter = WebSearchPresenter(this)
        (mPresenter as WebSearchPresenter).getWebHtml(currentType, keyWord, currentPage)
    }

    override fun loadChangeUrl(url: String?) {

    }

    override fun showMessage(message: String) {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_go_foward ->  {
                    // Back is enabled only when currentPage > 1 after the last update, so page 3
                    // steps down to 2.
                    currentPage--
                    loadPage()
            }
            R.id.iv_go_next -> {
                currentPage++
                loadPage()
            }
        }
    }

    companion object {
        /**
         * These values are companion-level, so they outlive any single fragment and every instance
         * sees the same page, type and keyword.
         */
        private var currentPage = 1
        private var totalPages = 1
        private var currentType = ""
        private var keyWord = ""
        private var loadingAllowed = true

        /**
         * The keyword and type are stored under the keys that loadData reads.
         */
        fun newInstance(key: String, type: String): WebSearchFragment {
            val arguments = Bundle()
            arguments.putString("KEY_WORD", key)
            arguments.putString("TYPE", type)
            val fragment = WebSearchFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
