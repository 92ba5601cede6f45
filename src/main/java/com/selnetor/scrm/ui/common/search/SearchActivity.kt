/*
 * Hosts one search screen whose layout and fragments depend on the parent search type from the
 * launch intent, while the child type picks the in-system, power or web-engine backend. initViews
 * reads the extras, sets up the type selector and hint, then adds the needed fragments to
 * fl_container. A search comes either from the keyboard's search action or from choosing a type in
 * the popup list; both end in performSearch. performSearch marks the fragment matching mChildType
 * as currentFragment, hides the others in one transaction and passes it the keyword.
 */
package com.selnetor.scrm.ui.common.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.base.CrmBaseActivity
import com.selnetor.scrm.ui.common.search.global.GlobalPowerSearchActivity
import com.selnetor.scrm.ui.common.search.global.GlobalSearchFragment
import com.selnetor.scrm.ui.common.search.local.LocalSearchFragment
import com.selnetor.scrm.ui.common.search.web.WebSearchFragment
import com.selnetor.scrm.utils.InputMethodUtils
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.android.synthetic.main.item_list_search_all_pop_menu.view.*

class SearchActivity : CrmBaseActivity<BasePresenter<*>>() {
    // Parent types (0, 1, 3, 4) choose which fragments exist; child types (5, 6 and 801 to 807)
    // choose which of those fragments handles a search.
    companion object {
        const val PARENT_SEARCH_TYPE = "PARENT_SEARCH_TYPE"
        const val CHILD_SEARCH_TYPE = "CHILD_SEARCH_TYPE"
        const val SEARCH_KEY = "SEARCH_KEY"
        const val IS_NO_SHOW_CHINA = "IS_NO_SHOW_CHINA"
        const val SEARCH_ALL = 3
        const val SEARCH_CLIENT = 0
        const val SEARCH_CONTACTS = 1
        const val SEARCH_GLOBAL = 4
        const val SEARCH_GLOBAL_CONTACT = 5 // 使用搜索的二级子类的子类型也按此处定义
        const val SEARCH_GLOBAL_COMPANY = 6
        const val GOOGLE = 801
        const val YANDEX = 803
        const val BING = 804
        const val YAHOO = 805
        const val INSYSTEM = 806
        const val POWER = 807

        /**
         * Always puts all four extras, so SEARCH_KEY is present; keyWord defaults to an empty
         * string and childType to INSYSTEM.
         */
        fun start(context: Context, parentType: Int, childType: Int = INSYSTEM, keyWord: String = "", noShowChina:Int=1) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(PARENT_SEARCH_TYPE, parentType)
            intent.putExtra(CHILD_SEARCH_TYPE, childType)
            intent.putExtra(SEARCH_KEY, keyWord)
            intent.putExtra(IS_NO_SHOW_CHINA, noShowChina)
            context.startActivity(intent)
        }
    }
    private val mParentType: Int by lazy { intent.getIntExtra(PARENT_SEARCH_TYPE, SEARCH_ALL) } //0 客戶 1 联系人 3 全部 4：全球

    private lateinit var searchKey: String
    private var localFragment: LocalSearchFragment? = null
    private var webFragment: WebSearchFragment? = null
    private var globalFragment: GlobalSearchFragment? = null
    private var currentFragment: Fragment? = null
    private var mChildType: Int = INSYSTEM // 801 google，804必应bing，805雅虎yahoo，803俄罗斯yandex，806系统内，807 power_search
    private var noShowChina: Int = 1 //1:不筛选中国，0:筛选中国
    // Built on first use, which is the first tap on tv_search_type in SEARCH_ALL mode.
    private val listPop: SearchAllPopupWindow by lazy { SearchAllPopupWindow(this, listPopAdapter) }
    private val searchList: ArrayList<String> by lazy { arrayListOf (getString(R.string.in_system), getString(R.string.power_search), getString(R.string.google), getString(R.string.bing),
                getString(R.string.yandex), getString(R.string.yahoo)) }
    // Row data is filled only in SEARCH_ALL mode, in initSearchTypeViews through popAdapter.
    private val listPopAdapter by lazy {
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_list_search_all_pop_menu) {
            override fun convert(helper: BaseViewHolder?, item: String) {
                convertItem(helper, item)
            }

            private fun convertItem(holder: BaseViewHolder?, item: String) = holder?.apply {
                val containerView = holder.itemView
                // Positions follow the order of searchList (in-system, power search, Google, Bing,
                // Yandex, Yahoo). Only rows 0 and 1 get text; rows 2 to 5 show a drawable instead,
                // so a recycled row's text is cleared first.
                containerView.tv_pop_menu.text = null
                when (adapterPosition) {
                    0, 1 -> {
                        containerView.tv_pop_menu.text = item
                        containerView.tv_pop_menu.background = null
                    }
                    2 -> {
                        containerView.tv_pop_menu.background = containerView.resources.getDrawable(R.drawable.search_all_pop_menu_google)
                    }
                    3 -> {
                        containerView.tv_pop_menu.background = containerView.resources.getDrawable(R.drawable.search_all_pop_menu_bing)
                    }
                    4 -> {
                        containerView.tv_pop_menu.background = containerView.resources.getDrawable(R.drawable.search_all_pop_menu_yandex)
                    }
                    5 -> {
                        containerView.tv_pop_menu.background = containerView.resources.getDrawable(R.drawable.search_all_pop_menu_yahoo)
                    }
                }
                // The row's adapter position decides the child type, so this mapping and the
                // drawable mapping above both rely on the order of searchList.
                containerView.setOnClickListener(View.OnClickListener { view ->
                    when (adapterPosition) {
                        0 -> {
                            mChildType = INSYSTEM
                        }
                        1 -> {
                            mChildType = POWER
                        }
                        2 -> {
                            mChildType = GOOGLE
                        }
                        3 -> {
                            mChildType = BING
                        }
                        4 -> {
                            mChildType = YANDEX
                        }
                        5 -> {
                            mChildType = YAHOO
                        }
                    }
                    // Rebinding every row after the choice redraws the list.
                    setSearchType(item.toString())
                    notifyDataSetChanged()
                })
            }

        }
    }

    // Fills the box only with a keyword that is not empty; searchKey must already be set by
    // initViews, or this lateinit read throws UninitializedPropertyAccessException.
    override fun loadData(bundle: Bundle?) {
        if (!TextUtils.isEmpty(searchKey) && searchKey != "") {
            et_search.text = SpannableStringBuilder(searchKey)
        }
    }

    override fun initVariables() {

    }

    // The extras are read before the setup calls because showSearchTypeName and initFragments use
    // mChildType, searchKey and noShowChina.
    override fun initViews(bundle: Bundle?) {
        mChildType = intent.getIntExtra(CHILD_SEARCH_TYPE, INSYSTEM)
        searchKey = intent.getStringExtra(SEARCH_KEY)
        noShowChina = intent.getIntExtra(IS_NO_SHOW_CHINA, 1)
        initSearchTypeViews()
        showSearchTypeName()
        setSearchHint()
        initFragments()
        setEditorActionListener()
    }

    // Only SEARCH_ALL shows the type selector with its popup; only SEARCH_GLOBAL shows the
    // power-search entry; other parent types hide both.
    private fun initSearchTypeViews() {
        when (mParentType) {
            SEARCH_ALL -> {
                popAdapter.data.addAll(searchList)
                tv_search_line.visibility = View.VISIBLE
                tv_search_type.visibility = View.VISIBLE
                tv_power_search.visibility = View.GONE
                tv_search_type.setOnClickListener {
                    listPop.showAsDropDown(tv_search_type)
                }
            }
            SEARCH_GLOBAL -> {
                tv_search_line.visibility = View.GONE
                tv_search_type.visibility = View.GONE
                tv_power_search.visibility = View.VISIBLE
                tv_power_search.setOnClickListener {
                    GlobalPowerSearchActivity.launch(this)
                }
            }
            else -> {
                tv_search_line.visibility = View.GONE
                tv_search_type.visibility = View.GONE
                tv_power_search.visibility = View.GONE
            }
        }
    }

    // A child type outside these six cases, such as SEARCH_GLOBAL_CONTACT, leaves the label
    // unchanged.
    private fun showSearchTypeName() {
        when (mChildType) {
            INSYSTEM -> {
                tv_search_type.text = getString(R.string.in_system)
            }
            POWER -> {
                tv_search_type.text = getString(R.string.power_search)
            }
            GOOGLE -> {
                tv_search_type.text = getString(R.string.google)
            }
            BING -> {
                tv_search_type.text = getString(R.string.bing)
            }
            YANDEX -> {
                tv_search_type.text = getString(R.string.yandex)
            }
            YAHOO -> {
                tv_search_type.text = getString(R.string.yahoo)
            }
        }

    }

    // Any parent type other than the first three gets the global hint.
    private fun setSearchHint() {
        val res = when (mParentType) {
            SEARCH_CLIENT -> R.string.input_client_keyword
            SEARCH_CONTACTS -> R.string.input_keyword
            SEARCH_ALL -> R.string.search_all_keyword
            SEARCH_GLOBAL -> R.string.search_global_hint
            else -> R.string.search_global_hint
        }
        et_search.setHint(res)
    }

    // Each fragment is first looked up by tag so a recreated screen reuses it instead of stacking
    // a second copy; parent types with no case here add no fragment.
    private fun initFragments() {
        when (mParentType) {
            SEARCH_CLIENT, SEARCH_CONTACTS -> {
                localFragment = restored<LocalSearchFragment>() ?: LocalSearchFragment.newInstance(mParentType)
                showFragment(localFragment)
            }
            // All three fragments are added visible and currentFragment ends as the web one; they
            // are narrowed to one only when the first search calls hideAllFragments.
            SEARCH_ALL -> {
                localFragment = restored<LocalSearchFragment>() ?: LocalSearchFragment.newInstance(mParentType)
                showFragment(localFragment)
                globalFragment = restored<GlobalSearchFragment>() ?: GlobalSearchFragment.newInstance(searchKey, mChildType)
                showFragment(globalFragment)
                // When the child type is INSYSTEM or POWER, getEngineName gives an empty engine
                // name here.
                webFragment = restored<WebSearchFragment>() ?: WebSearchFragment.newInstance(searchKey, getEngineName(mChildType))
                showFragment(webFragment)
            }
            SEARCH_GLOBAL -> {
                // noShowChina reaches a fragment only on this path.
                globalFragment = restored<GlobalSearchFragment>() ?: GlobalSearchFragment.newInstance(searchKey, mChildType, noShowChina)
                showFragment(globalFragment)
            }
        }
    }


    // Maps a web-engine child type to the name passed to the web fragment, for example BING (804)
    // gives "bing"; every other value gives an empty string.
    private fun getEngineName(i: Int): String {
        return when (i) {
            GOOGLE -> {
                "google"
            }
            BING -> {
                "bing"
            }
            YAHOO -> {
                "yahoo"
            }
            YANDEX -> {
                "yandex"
            }
            else -> ""
        }
    }

    private fun showFragment(fragment: Fragment?) {
        fragment?.let {
            // add is used rather than replace, so fragments stack in fl_container and visibility
            // is handled only by hide and show. A fragment restored after recreation is already added.
            if (!it.isAdded) supportFragmentManager.beginTransaction().add(R.id.fl_container, it, it.javaClass.simpleName).commit()
            // Points at the last fragment handed in, so after SEARCH_ALL setup it is the web
            // fragment.
            currentFragment = it
        }
    }

    // The fragment of that class the system restored when it recreated this screen, if any.
    private inline fun <reified T : Fragment> restored() = supportFragmentManager.findFragmentByTag(T::class.java.simpleName) as T?

    private fun setEditorActionListener() {
        // Handles only the keyboard's search action; other actions fall through to the final
        // return.
        et_search.setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty box starts no search.
                if (TextUtils.isEmpty(et_search.text) || et_search.text.toString() == "") return@setOnEditorActionListener false
                // The typed text replaces any keyword passed in by the intent.
                searchKey = et_search.text.toString()
                performSearch()
                //关闭键盘
                InputMethodUtils.hideKeyboard(this)
            }
            // Returning false lets the default editor handling still run.
            return@setOnEditorActionListener false
        })
    }

    // Routes by mChildType; when the matching fragment was never created for this parent type, the
    // search does nothing.
    private fun performSearch() {
        when (mChildType) {
            INSYSTEM -> {
                localFragment?.let {
                    currentFragment = localFragment
                    hideAllFragments()
                    it.search(mParentType, searchKey)
                }
            }
            // Power search and the two global sub-types all go to the global fragment, which only
            // receives the new keyword.
            SEARCH_GLOBAL_CONTACT, SEARCH_GLOBAL_COMPANY, POWER -> {
                globalFragment?.let {
                    currentFragment = globalFragment
                    hideAllFragments()
                    it.updateSearchKey(searchKey)
                }
            }
            else -> {
                // Every remaining child type, the four web engines included, is treated as a web
                // search.
                val engineName = getEngineName(mChildType)
                webFragment?.let {
                    currentFragment = webFragment
                    hideAllFragments()
                    it.search(engineName, searchKey)
                }
            }
        }

    }

    // Hiding every fragment and then showing currentFragment in the same transaction leaves
    // exactly one of them visible.
    private fun hideAllFragments() {
        supportFragmentManager.beginTransaction()
                .apply {
                    localFragment?.let {
                        hide(it)
                    }
                    globalFragment?.let {
                        hide(it)
                    }
                    webFragment?.let {
                        hide(it)
                    }
                    // This show comes after the hides, so the current fragment stays visible even
                    // though it was hidden just above.
                    currentFragment?.let {
                        show(it)
                    }
                }
                .commit()
    }

    // Called from a popup row click after mChildType has changed: it updates the label, closes the
    // popup and, if the box holds text, searches again at once with the new type.
    private fun setSearchType(s: String) {
        tv_search_type.text = s
        listPop.dismiss()
        if (TextUtils.isEmpty(et_search.text) || et_search.text.toString() == "") return
        searchKey = et_search.text.toString()
        performSearch()
    }

    override fun initContentView() = R.layout.activity_search

    // The screen has no presenter of its own.
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    // Another name for listPopAdapter, used by initSearchTypeViews to fill the rows.
    private val popAdapter:BaseQuickAdapter<String, BaseViewHolder>
    get() = listPopAdapter
}
