/*
 * Runs a keyword search over clients, contacts, or both, and in the all mode can also send the
 * keyword to an external web search engine. The TYPE extra passed to start picks the layout in
 * initViews: one SearchFragment page for client or contact, or two pages plus an engine picker and
 * a tips panel for SEARCH_ALL. The keyboard search action calls each fragment's doSearch while
 * searchEngine is INSYSTEM, and otherwise opens the encoded keyword in a browser through
 * openSearchUrl. searchEngine is shared state: the popup list writes it and both search paths read
 * it.
 */
package com.selnetor.scrm.ui.sell.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.goengine.utils.other.StringUtil
import com.selnetor.gores.widgets.ClearableEditText
import com.selnetor.scrm.R
import com.selnetor.scrm.adapter.ViewPageAdapter
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.sell.contacts.ListPopupWindow
import com.selnetor.scrm.utils.InputMethodUtils
import java.net.URLEncoder

/**
 * Implements the pager and tab listeners itself, but only onPageSelected does any work.
 */
class SearchActivity : CrmBaseActivity<BasePresenter<out Any>>(), ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    private lateinit var fragments: ArrayList<Fragment>
    companion object {
        // client
        const val SEARCH_CLIENT = 0
        // contact
        const val SEARCH_CONTACTS = 1

        const val SEARCH_ALL = 3

        const val SEARCH_TYPE = "TYPE"

        const val GOOGLE = 801

        const val YANDEX = 803

        const val BING = 804

        const val YAHOO = 12821

        const val INSYSTEM = 12822

        // The type should be one of SEARCH_CLIENT, SEARCH_CONTACTS or SEARCH_ALL; any other value
        // is laid out like SEARCH_ALL by initViews.
        fun start(context: Context, type: Int) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(SEARCH_TYPE, type)
            context.startActivity(intent)
        }
    }

    private val listPop by lazy { ListPopupWindow(this, listPopAdapter) }

    /**
     * Falls back to SEARCH_CONTACTS when the extra is missing.
     */
    private val searchType: Int by lazy { intent.getIntExtra(SEARCH_TYPE, SEARCH_CONTACTS) }

    /**
     * The order here matters because the popup's click handler maps row positions to engines: 0 in
     * system, 1 Google, 2 Bing, 3 Yandex, 4 Yahoo.
     */
    private val searchList by lazy {
        arrayListOf(
                getString(R.string.in_system),
                getString(R.string.google),
                getString(R.string.bing),
                getString(R.string.yandex),
                getString(R.string.yahoo)
        )
    }

    /**
     * Starts equal to INSYSTEM's value, so searches stay in the app until the user picks another
     * engine.
     */
    var searchEngine = 12822

    private val googleUrl: String = "https://www.google.com/search?q="

    private val bingUrl: String = "https://www.bing.com/search?q="

    private val yandexUrl: String = "https://yandex.com/search/?text="

    private val yahooUrl: String = "https://search.yahoo.com/search?p="


    /**
     * Binds the engine rows of the popup, highlights the row matching the current label and, on
     * click, switches the engine.
     */
    private val listPopAdapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_list_pop_menu) {
            override fun convert(helper: BaseViewHolder?, item: String) {
                val itemView = helper?.itemView ?: return
                itemView.findViewById<TextView>(R.id.tv_pop_menu).gravity = Gravity.START
                itemView.findViewById<TextView>(R.id.tv_pop_menu).gravity = Gravity.CENTER_VERTICAL
                itemView.findViewById<TextView>(R.id.tv_pop_menu).setPadding(itemView.resources.getDimensionPixelOffset(R.dimen.dp_70), 0, 0, 0)
                itemView.findViewById<TextView>(R.id.tv_pop_menu).text = item
                // The highlight follows the label text shown in the toolbar, not searchEngine, so
                // the two stay in step only because setSearchTypeLabel updates the label on each
                // pick.
                val searchText = findViewById<TextView>(R.id.tv_search_type).text
                if (TextUtils.equals(searchText, item)) {
                    itemView.findViewById<TextView>(R.id.tv_pop_menu).setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.colorPrimary))
                } else {
                    itemView.findViewById<TextView>(R.id.tv_pop_menu).setTextColor(ContextCompat.getColor(this@SearchActivity, R.color.title))
                }
                itemView.setOnClickListener {
                    // For example, tapping row 2 (the Bing string) sets searchEngine to BING.
                    when (helper.adapterPosition) {
                        0 -> searchEngine = INSYSTEM

                        1 -> searchEngine = GOOGLE

                        2 -> searchEngine = BING

                        3 -> searchEngine = YANDEX

                        4 -> searchEngine = YAHOO
                    }
                    setSearchTypeLabel(item)
                    // Rebinds every row so the highlight moves to the newly picked label.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        //doNothing
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //doNothing
    }

    /**
     * The page position is passed as a type: page 0 gets the client hint and any other page the
     * generic keyword hint. The hint is left as set for SEARCH_ALL.
     */
    override fun onPageSelected(position: Int) {
        if (searchType != SEARCH_ALL) {
            updateHint(position)
        }
    }

    override fun createPresenter(): BasePresenter<out Any>? = null

    override fun initContentView(): Int = R.layout.activity_search

    override fun initViews(savedInstanceState: Bundle?) {
        initToolBar()
        setupTabs()
        bindEditorAction()
        // Only the all mode fills the popup and shows the engine label; the other modes hide the
        // label and the tips panel.
        if (searchType == SEARCH_ALL) {
            listPopAdapter.data.addAll(searchList)
            findViewById<TextView>(R.id.tv_search_type).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_search_type).setOnClickListener {
                findViewById<TextView>(R.id.tv_search_type).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.icon_arrow_up), null)
                listPop.showAsDropDown(mToolbar)
            }
            findViewById<FrameLayout>(R.id.fy_search_all_empty).addView(createEmptyView())
        } else {
            findViewById<TextView>(R.id.tv_search_type).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fy_search_all_empty).visibility = View.GONE
        }
        // Puts back the drop-down arrow that the label's click handler swapped for the up arrow.
        listPop.setOnDismissListener {
            findViewById<TextView>(R.id.tv_search_type).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.btn_drop_down), null)
        }
        // A single-type search gets one fragment; every other type gets a client page followed by
        // a contact page.
        fragments = when (searchType) {
            SEARCH_CLIENT, SEARCH_CONTACTS -> arrayListOf(SearchFragment.newInstance(searchType))
            else -> arrayListOf(SearchFragment.newInstance(SEARCH_CLIENT), SearchFragment.newInstance(SEARCH_CONTACTS))
        }
        // Hidden here and shown again below for the all mode, so after initViews the tips panel is
        // visible only in SEARCH_ALL.
        findViewById<FrameLayout>(R.id.fy_search_all_empty).visibility = View.GONE
        findViewById<ViewPager>(R.id.vp_search).adapter = ViewPageAdapter(supportFragmentManager, fragments, arrayOf(getString(R.string.search_client), getString(R.string.search_contact)))
        // Keeps both pages' fragments alive, so doSearch can reach a fragment that is not on
        // screen.
        findViewById<ViewPager>(R.id.vp_search).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.vp_search).addOnPageChangeListener(this)
        // With SEARCH_ALL this selects the all-keywords hint.
        updateHint(searchType)
        if (searchType == SEARCH_ALL) {
            findViewById<FrameLayout>(R.id.fy_search_all_empty).visibility = View.VISIBLE
            findViewById<ViewPager>(R.id.vp_search).visibility = View.VISIBLE
        }
    }

    private fun bindEditorAction() {
        // Handles only the keyboard's search action; other editor actions fall through to the
        // return below.
        findViewById<ClearableEditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The first search hides the tips panel for good, and in the all mode reveals the
                // tabs.
                if (findViewById<FrameLayout>(R.id.fy_search_all_empty).visibility != View.GONE) {
                    findViewById<FrameLayout>(R.id.fy_search_all_empty).visibility = View.GONE
                }
                if (searchType == SEARCH_ALL) {
                    findViewById<TabLayout>(R.id.ty_search).visibility = View.VISIBLE
                }
                // Empty input runs no search, but the keyboard is still hidden.
                if (!TextUtils.isEmpty(v.text)) {
                    if (searchEngine == INSYSTEM) {
                        // In the all mode each of the two fragments is asked for both client and
                        // contact results; otherwise the single fragment searches its own type.
                        fragments.forEach {
                            if (searchType == SEARCH_ALL) {
                                (it as SearchFragment).doSearch(SEARCH_CLIENT, v.text.toString())
                                it.doSearch(SEARCH_CONTACTS, v.text.toString())
                            } else {
                                (it as SearchFragment).doSearch(currentSearchType, v.text.toString())
                            }
                        }
                    } else {
                        openSearchUrl(searchEngine, v.text.toString())
                    }
                }
                InputMethodUtils.hideSoftInput(this)
            }
            // Returning false marks the action as not consumed, so the editor's default handling
            // still runs.
            return@setOnEditorActionListener false
        }
    }

    /**
     * Builds the tips panel: two copies of the same tips layout, the client tip above the contact
     * tip.
     */
    private fun createEmptyView(): View {
        val emptyView = layoutInflater.inflate(R.layout.search_contact, null)
        val clientHintView = layoutInflater.inflate(R.layout.view_search_tips_content, null)
        val contactHintView = layoutInflater.inflate(R.layout.view_search_tips_content, null)
        bindClientHint(clientHintView)
        bindContactHint(contactHintView)
        emptyView.findViewById<LinearLayout>(R.id.ly_empty_content).removeAllViews()
        emptyView.findViewById<LinearLayout>(R.id.ly_empty_content).addView(clientHintView)
        emptyView.findViewById<LinearLayout>(R.id.ly_empty_content).addView(contactHintView)
        return emptyView
    }

    private fun bindContactHint(contactHintView: View) {
        contactHintView.findViewById<ImageView>(R.id.image_search_icon).setImageResource(R.drawable.icon_contacts_search)
        contactHintView.findViewById<TextView>(R.id.tv_search_hit).text = getString(R.string.search_contact)
    }

    private fun bindClientHint(clientHintView: View) {
        clientHintView.findViewById<ImageView>(R.id.image_search_icon).setImageResource(R.drawable.icon_client_search)
        clientHintView.findViewById<TextView>(R.id.tv_search_hit).text = getString(R.string.search_client)
    }

    /**
     * In the all mode pager page 0 maps to SEARCH_CLIENT and any other page to SEARCH_CONTACTS; in
     * other modes this is simply searchType.
     */
    private val currentSearchType: Int
        get() = if (searchType != SEARCH_ALL) searchType else if (findViewById<ViewPager>(R.id.vp_search).currentItem == 0) SEARCH_CLIENT else SEARCH_CONTACTS

    override fun initVariables() {
        //doNothing
    }

    /**
     * The numbers match SEARCH_CLIENT (0) and SEARCH_ALL (3); every other value, SEARCH_CONTACTS
     * included, gets the generic keyword hint.
     */
    private fun updateHint(type: Int) {
        findViewById<ClearableEditText>(R.id.et_search).setHint(when (type) {
            0 -> R.string.input_client_keyword
            3 -> R.string.search_all_keyword
            else -> R.string.input_keyword
        })
    }

    private fun setupTabs() {
        findViewById<TabLayout>(R.id.ty_search).addOnTabSelectedListener(this)
        findViewById<TabLayout>(R.id.ty_search).setupWithViewPager(findViewById<ViewPager>(R.id.vp_search))
    }

    override fun loadData(savedInstanceState: Bundle?) {
        //doNothing
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        //doNothing
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        //doNothing
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        //doNothing
    }

    /**
     * Picking an external engine runs that engine straight away with the current box text. Picking
     * in system only changes the label and waits for the keyboard search action.
     */
    private fun setSearchTypeLabel(name: String) {
        findViewById<TextView>(R.id.tv_search_type).text = name
        listPop.dismiss()
        if (searchEngine != INSYSTEM) openSearchUrl(searchEngine, StringUtil.getNotNullStr(findViewById<ClearableEditText>(R.id.et_search).text.toString()))
    }

    private fun openSearchUrl(searchEngine: Int, keyWord: String) {
        val url = when (searchEngine) {
            YAHOO -> yahooUrl
            YANDEX -> yandexUrl
            BING -> bingUrl
            GOOGLE -> googleUrl
            else -> null
        }
        // Encoding turns spaces into plus signs and escapes reserved characters, so the keyword
        // stays inside the query parameter.
        val searchWord = URLEncoder.encode(keyWord, "UTF-8")
        val intent = Intent()
        // A VIEW intent with an https URI lets the system choose an app, usually a browser, to
        // show the results.
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url + searchWord)
        startActivity(intent)
    }
}
