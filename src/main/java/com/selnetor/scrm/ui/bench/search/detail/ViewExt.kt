/*
 * Extension helpers that fill detail-screen views from possibly empty strings or lists. When there
 * is nothing to show, they hide the view or show a dash. They also make an image open its link in
 * the in-app browser.
 */
package com.selnetor.scrm.ui.bench.search.detail

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnetor.scrm.R
import com.selnetor.scrm.ui.common.brower.BrowserWithTitleActivity
import com.selnetor.scrm.widgets.FlowTagLayout

fun ImageView.setImageLink(url: String) {
    if (TextUtils.isEmpty(url)) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        setOnClickListener {
            BrowserWithTitleActivity.start(context, addHttpPrefix(url), context.getString(R.string.loading))
        }
    }
}

private fun addHttpPrefix(link: String): String {
    return if (!link.startsWith("http")) {
        "http://$link"
    } else {
        link
    }
}

fun TextView.setTextOrDash(text: String) {
    this.text = if (TextUtils.isEmpty(text)) {
        "-"
    } else {
        text
    }
}

fun TextView.setTextOrHide(text: String) {
    if (TextUtils.isEmpty(text)) {
        visibility = View.GONE
    } else {
        this.text = text
        visibility = View.VISIBLE
    }
}

/**
 * Exactly one of this layout and emptyView ends up visible, and an empty keyword list shows
 * emptyView with a dash.
 */
fun FlowTagLayout.setKeywordTags(keyword: ArrayList<String>, emptyView: TextView) {
    if (keyword.isEmpty()) {
        visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        emptyView.text = "-"
    } else {
        visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        addTags(keyword)
    }
}
