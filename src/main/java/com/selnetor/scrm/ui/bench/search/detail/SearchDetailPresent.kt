/*
 * Presenter for a search-detail screen that sends two kinds of requests and builds contact rows.
 * Each request shows a loading indicator, registers its subscription with the base presenter, and
 * reports through one shared callback that hides loading, refreshes the view on success or shows
 * the failure message. The view-building helpers turn a comma-separated string into one TextView
 * per value inside a LinearLayout. Real values are coloured and clickable, opening an email editor
 * or a phone call depending on the type code, while a "-" placeholder stays inert.
 */
package com.selnetor.scrm.ui.bench.search.detail

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.selnetor.goengine.http.GoHttp
import com.selnetor.goengine.http.core.ApiTransformer
import com.selnetor.goengine.mvp.BasePresenter
import com.selnetor.gosdk.net.ApiCallBack
import com.selnetor.scrm.R
import com.selnetor.scrm.net.ApiStore
import com.selnetor.scrm.ui.email.ui.edit.WriteEmailActivity
import com.selnetor.scrm.utils.DialogUtils

class SearchDetailPresent(view: SearchDetailsView) : BasePresenter<SearchDetailsView>(view) {

    /**
     * Created on first use and then shared by both request methods.
     */
    private val apiStore by lazy { GoHttp.h().a(ApiStore::class.java) }

    fun searchWebsites(name: String, wesites: String, source: String = "app") {
        mView.showLoading()
        apiStore.e(name, wesites, source)
                .doOnSubscribe {
                    // The subscription goes to addDispose so that the base presenter keeps track
                    // of the pending request.
                    addDispose(it)
                }
                .compose(ApiTransformer.a<Any>())
                .subscribe(createCallback())
    }

    fun submitDatas(datas: String) {
        mView.showLoading()
        apiStore.m(datas)
                .doOnSubscribe {
                    addDispose(it)
                }
                .compose(ApiTransformer.a<Any>())
                .subscribe(createCallback())
    }

    /**
     * One factory serves both requests. finish is where the loading shown by the caller is hidden,
     * and a null failure message is dropped without notice.
     */
    private fun <T> createCallback(): ApiCallBack<T> {
        return object : ApiCallBack<T>() {
            override fun finish() {
                mView.hideLoading()
            }

            override fun onSuccess(t: T) {
                // The response body is ignored; the view only learns that the call succeeded.
                mView.viewUpdate()
            }

            override fun onFail(code: Long, msg: String?) {
                msg?.let {
                    mView.showMessage(it)
                }
            }

        }
    }

    fun showDialog(context: Context, tips: String) {
        val dialog = DialogUtils.a(context, context.getString(R.string.prompt),
                tips,
                context.getString(R.string.textSure),
                "", DialogUtils.SingleButtonCallback { _, _ ->

        })
        dialog.show()
    }

    /**
     * create link ui
     */
    fun createLinkView(context: Context, text: String, name: String = "", type: Int): TextView {
        val tv = createTextView(context)
        setViewText(tv, text)

        // The text is compared after it has been set, so a "-" placeholder never gets a click
        // listener. The listener reads tv.text when it is tapped.
        if (!TextUtils.equals("-", tv.text)) {
            tv.setOnClickListener {
                // 833: e-mail address
                if (type == 833)
                    WriteEmailActivity.writeEmailWithExtras(context, name, tv.text.toString(), "", "")
                // 834: phone number
                if (type == 834)
                    mView.callPhone(tv.text.toString())
            }
        }

        return tv
    }

    private fun createTextView(context: Context, large: Boolean = false): TextView {
        val tv = TextView(context)
        tv.setTextColor(ContextCompat.getColor(context, R.color.title))
        // Only vertical padding is set, using dp_12 on top and bottom for large rows and dp_6
        // otherwise.
        tv.setPadding(0, context.resources.getDimensionPixelOffset(if (large) R.dimen.dp_12 else R.dimen.dp_6),
                0, context.resources.getDimensionPixelOffset(if (large) R.dimen.dp_12 else R.dimen.dp_6))
        tv.gravity = Gravity.CENTER_VERTICAL
        return tv
    }


    fun fillLayout(context: Context, text: String, layout: LinearLayout, type: Int, name: String = "", large: Boolean = false) {
        if (TextUtils.isEmpty(text)) {
            addItemView(context, "-", layout, type, name, large)
        } else if (text.contains(",")) {
            val mTexts = text.split(",")
            for (str in mTexts) {
                addItemView(context, str, layout, type, name, large)
            }
        } else {
            addItemView(context, text, layout, type, name, large)
        }
    }

    private fun addItemView(context: Context, text: String, layout: LinearLayout, type: Int, name: String, large: Boolean) {
        val view = createTextView(context, large)
        // Placeholders keep the title colour, and real values use the primary colour.
        if (TextUtils.equals(text, "-")) {
            view.setTextColor(ContextCompat.getColor(context, R.color.title))
        } else {
            view.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
        view.text = text
        layout.addView(view)
        // masked values (containing "*") are not clickable
        if (!text.toLowerCase().contains("*") && !TextUtils.equals(text, "-"))
            // The listener captures the text passed in, not whatever the view shows later.
            view.setOnClickListener {
                if (type == 833)
                    WriteEmailActivity.writeEmailWithExtras(context, name, text, "", "")
                if (type == 834)
                    mView.callPhone(text)
            }
    }

    companion object
}
