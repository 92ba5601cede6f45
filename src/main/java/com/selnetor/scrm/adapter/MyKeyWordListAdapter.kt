/*
 * Binds saved-keyword rows. Each KeywordBean fills type, date, push-status and include-China
 * labels, and its keyword title is highlighted against the filter set by setKeyword. The title
 * starts clamped to two lines. A one-shot pre-draw check decides whether the expand icon is
 * needed, and tapping the icon switches between two lines and no limit with an icon animation. The
 * search button rebuilds a GlobalSearchRequest from the stored JSON and opens one of two search
 * screens by type. The cancel button passes the keyword id to the presenter for deletion.
 */
package com.selnetor.scrm.adapter

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selnetor.goengine.common.GsonUtil
import com.selnetor.goengine.log.GoLog
import com.selnetor.scrm.R
import com.selnetor.scrm.entity.GlobalSearchRequest
import com.selnetor.scrm.entity.MyKeyWordEntity.KeywordBean
import com.selnetor.scrm.ui.bench.keyword.MyKeyWordPresenter
import com.selnetor.scrm.ui.common.search.SearchActivity
import com.selnetor.scrm.ui.common.search.global.GlobalPowerSearchActivity
import com.selnetor.scrm.utils.TextHighLight

class MyKeyWordListAdapter(private val presenter: MyKeyWordPresenter) :
        BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_my_keyword) {

    /**
     * Current filter text for title highlighting. It is read only while rows bind, so a new value
     * shows only on rows bound after it is set.
     */
    private var keyword: String? = null

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindItem(helper, item as KeywordBean?)
    }

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    protected fun bindItem(helper: BaseViewHolder?, item: KeywordBean?) {
        helper?.apply {
            //根据关键词的类型来显示"全网搜索"图标
            val showGlobalSearch = item?.type == 2
            // setGone shows the view when its flag is true, so the global-search icon appears only
            // for type 2 and is gone for any other type or a null item.
            setGone(R.id.tv_keyword_global_search, showGlobalSearch)

            //根据关键词搜索的类型（公司/联系人）来填充描述内容
            val kind = if (item?.kind == 1) {
                R.string.search_company
            } else {
                R.string.search_contact
            }
            setText(R.id.tv_keyword_type_content, mContext.getString(kind))
            setText(R.id.tv_keyword_time_content, item?.createDay)
            // An isPush of 1 gives the pushed label; any other value or a null item gives the
            // not-pushed label.
            val status = if (item?.isPush == 1) {
                R.string.my_keyword_status_push
            } else {
                R.string.my_keyword_status_no_push
            }
            setText(R.id.tv_keyword_status_content, mContext.getString(status))
            //设置"是否包含中国"
            setText(R.id.tv_keyword_include_china_content,
                    if (item?.isNotShowChina == 1) mContext.getString(R.string.text_yes) else mContext.getString(R.string.text_no))
            addOnClickListener(R.id.tv_keyword_search)
            addOnClickListener(R.id.tv_keyword_cancel)

            val keywordView = getView<TextView>(R.id.tv_keyword_title)
            // Every bind resets the title to two lines with an end ellipsis, because a recycled
            // holder may still carry another row's expanded state.
            keywordView.text = highlightKeyword(item?.keywords, keyword)
            keywordView.ellipsize = TextUtils.TruncateAt.END
            keywordView.maxLines = 2
            val moreView = getView<ImageView>(R.id.iv_keyword_more)
            // For the same reason, any running icon animation is cancelled and the collapse
            // drawable is restored before the click listener is attached.
            moreView.clearAnimation()
            moreView.setImageDrawable(mContext.resources.getDrawable(R.drawable.res_icon_bar_collapse_deep))
            moreView.setOnClickListener {
                // More than two laid-out lines means the title is expanded, so the tap collapses
                // it. Otherwise setSingleLine(false) lifts the two-line cap and the ellipsis is
                // dropped.
                if (keywordView.layout.lineCount > 2) {
                    moreView.startAnimation(createCollapseAnimation(moreView))
                    keywordView.ellipsize = TextUtils.TruncateAt.END
                    keywordView.maxLines = 2
                } else {
                    moreView.startAnimation(createExpandAnimation(moreView))
                    keywordView.ellipsize = null
                    keywordView.setSingleLine(false)
                }
            }
            val observer = keywordView.viewTreeObserver
            // Line counts are only known once layout has run, so the check waits for the next
            // pre-draw and removes itself first so it does not run on every frame.
            observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val currentObserver = keywordView.viewTreeObserver
                    if (currentObserver.isAlive) {
                        currentObserver.removeOnPreDrawListener(this)
                    }
                    val layout = keywordView.layout
                    if (layout != null) {
                        val lines = layout.lineCount
                        if (lines > 0) {
                            val ellipsisCount = layout.getEllipsisCount(lines - 1)
                            if (ellipsisCount > 0 || lines > 2) {
                                moreView.visibility = View.VISIBLE
                            } else {
                                moreView.visibility = View.GONE
                            }
                        } else if (lines > 2) {
                            moreView.visibility = View.VISIBLE
                        } else {
                            moreView.visibility = View.GONE
                        }
                    }
                    // Returning true lets this frame draw normally.
                    return true
                }
            })

            getView<TextView>(R.id.tv_keyword_search).setOnClickListener {
                // A null item ignores the tap. Type 1 opens SearchActivity with only the keywords
                // of the parsed request, type 2 hands the whole request to the global search
                // screen, and other types do nothing.
                item ?: return@setOnClickListener
                when (item.type) {
                    1 -> {
                        SearchActivity.start(mContext,
                                4,
                                kindToType(item.kind),
                                parseSearchRequest(item.keywordsJson,
                                        item.type!!, item.kind!!, item.isNotShowChina!!).keywords,
                                item.isNotShowChina!!)

                    }
                    2 -> {
                        GlobalPowerSearchActivity.launchWithRequest(mContext,
                                parseSearchRequest(item.keywordsJson,
                                        item.type!!, item.kind!!, item.isNotShowChina!!))
                    }
                }
            }

            getView<TextView>(R.id.tv_keyword_cancel).setOnClickListener {
                item?.apply {
                    // Deletion is delegated to the presenter; this adapter does not remove the row
                    // itself.
                    presenter.deleteKeyword(keyword_Id)
                }
            }
        }
    }

    /**
     * Plays common_expand on the icon and swaps in the dropdown drawable when it ends, so the icon
     * stays in the expanded state.
     */
    private fun createExpandAnimation(imageView: ImageView): Animation {
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.common_expand)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                imageView.setImageDrawable(mContext.resources.getDrawable(R.drawable.res_icon_bar_dropdown_deep))
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        return animation
    }

    /**
     * Counterpart of the expand animation: plays common_up and restores the collapse drawable when
     * it ends.
     */
    private fun createCollapseAnimation(imageView: ImageView): Animation {
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.common_up)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                imageView.setImageDrawable(mContext.resources.getDrawable(R.drawable.res_icon_bar_collapse_deep))
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        return animation
    }

    /**
     * Empty keywords give empty text, and an empty filter gives the plain keywords; otherwise
     * TextHighLight marks the matches. Any exception is logged and the plain keywords are shown
     * instead.
     */
    private fun highlightKeyword(keywords: String?, subKeywords: String?): SpannableStringBuilder {
        return try {
            when {
                TextUtils.isEmpty(keywords) -> SpannableStringBuilder("")
                TextUtils.isEmpty(subKeywords) -> SpannableStringBuilder(keywords)
                else -> TextHighLight.highlight(keywords!!, subKeywords!!)
            }
        } catch (e: Exception) {
            GoLog.log(e)
            SpannableStringBuilder(keywords)
        }
    }

    /**
     * Gson builds the request from the stored JSON, then the row's own type, kind and China flag
     * overwrite those fields. For example, type 2 is stored as the string "2".
     */
    private fun parseSearchRequest(keywordsJson: String?, type: Int, kind: Int, isNotShowChina: Int): GlobalSearchRequest {
        return GsonUtil.getInstance().fromJson(keywordsJson, GlobalSearchRequest::class.java).apply {
            this.type = type.toString()
            this.kind = kind
            this.is_not_show_china = isNotShowChina
        }
    }

    /**
     * Kind 1 maps to search type 6, and any other kind, such as 2, maps to 5.
     */
    private fun kindToType(kind: Int): Int {
        return when (kind) {
            1 -> 6
            else -> 5
        }
    }

}
